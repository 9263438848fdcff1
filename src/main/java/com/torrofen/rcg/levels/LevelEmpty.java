/*
 * Builds a locked placeholder level with one locked Sublevel made from 1000, a minTropusCount of
 * 200 and texture 0.
 */
package com.torrofen.rcg.levels;

import com.torrofen.rcg.RCGActivity;
import com.torrofen.rcg.levels.Sublevel.SLStatus;

import java.util.ArrayList;
import java.util.Arrays;

public class LevelEmpty extends Level {

	public LevelEmpty(RCGActivity context) {
		super(context, "Empty");

		sublevels = new ArrayList<Sublevel>(
			Arrays.asList(
				new Sublevel(1000, SLStatus.LOCKED)
				));
		
		status = LStatus.LOCKED;
		minTropusCount = 200;
		
		texture = 0;
	}

}
