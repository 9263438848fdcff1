/*
 * Builds the locked "Gray" level with seven plain sublevels, only the first of them open, plus two
 * null slots. It uses texture 2 and a minTropusCount of 40. If reset is called, maxTropus comes to
 * 21, because the null slots add nothing.
 */
package com.torrofen.rcg.levels;

import com.torrofen.rcg.RCGActivity;
import com.torrofen.rcg.levels.Sublevel.SLStatus;

import java.util.ArrayList;
import java.util.Arrays;

public class LevelGray extends Level {

	public LevelGray(RCGActivity context) {
		super(context, "Gray");

		sublevels = new ArrayList<Sublevel>(
			Arrays.asList(
				new Sublevel(61, SLStatus.OPENED),
				new Sublevel(62, SLStatus.LOCKED),
				new Sublevel(63, SLStatus.LOCKED),
				new Sublevel(64, SLStatus.LOCKED),
				new Sublevel(65, SLStatus.LOCKED),
				new Sublevel(66, SLStatus.LOCKED),
				new Sublevel(67, SLStatus.LOCKED),
				null, null
				));
		
		status = LStatus.LOCKED;
		minTropusCount = 40;
		
		texture = 2;
	}

}
