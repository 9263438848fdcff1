/*
 * Holds one level: its name, status, texture index, list of sublevels and the tropus counts. Every
 * constructor runs through the three-argument one, which starts the status at EMPTY and computes
 * maxTropus from whatever list it was given. Subclasses that build their list later call reset,
 * which zeroes totalTropus and recomputes maxTropus.
 */
package com.torrofen.rcg.levels;

import com.torrofen.rcg.RCGActivity;

import java.util.List;

public class Level {
	/**
	 * One minute in milliseconds, matching time limits such as 180000 for 3 min.
	 */
	public static final int MINUTE = 60000;

	protected RCGActivity context;
	
	protected String name;
	protected LStatus status;
	public int texture;
	protected List<Sublevel> sublevels;
	public int totalTropus;
	protected int minTropusCount;
	public int maxTropus;
	
	public Level(RCGActivity context) {
		this(context, "Unknown");
	}
	
	public Level(RCGActivity context, String name) {
		this(context, name, null);
	}
    
	public Level(RCGActivity context, String name, List<Sublevel> sublevels) {
		this.context = context;
		this.name = name;
		this.sublevels = sublevels;
		status = LStatus.EMPTY;
		updateMaxTropus();
	}
	
	/**
	 * Each non-null sublevel adds 3 and null slots add nothing, so seven sublevels and two nulls
	 * give 21.
	 */
	protected void updateMaxTropus() {
		maxTropus = 0;
		if (sublevels != null)
		for (Sublevel sublevel : sublevels) {
			if (sublevel != null) maxTropus += 3;
		}
	}

	/**
	 * Subclasses call this after replacing sublevels so maxTropus matches the new list.
	 */
	public void reset() {
		totalTropus = 0;
		updateMaxTropus();
	}

	public String getName() {
		return name;
	}
	
	public LStatus getStatus() {
		return status;
	}
	
	public List<Sublevel> getSublevels() {
		return sublevels;
	}
	
	/**
	 * sublevels is null after the one- and two-argument constructors until a subclass assigns it.
	 */
	public int getSublevelsCount() {
		return sublevels.size();
	}

	public int getMinTropusCount() {
		return minTropusCount;
	}

	public enum LStatus {
		EMPTY,
		LOCKED, 
		OPENED
	}

}
