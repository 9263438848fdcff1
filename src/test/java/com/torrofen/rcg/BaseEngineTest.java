/*
 * Runs one addPoints call per row of steps on a stub engine, checks each return value and trop
 * count, and then checks the final point total.
 */
package com.torrofen.rcg;

import static org.junit.Assert.assertEquals;

import com.torrofen.rcg.levels.Sublevel;
import com.torrofen.rcg.util.GameResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** BaseEngine.addPoints: trops 0..3 at pointsToWin/4, /2 and pointsToWin, reported only on change; points never below 0. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port")
public class BaseEngineTest {

	@Test
	public void tropThresholds() {
		Sublevel sl = new Sublevel(0, Sublevel.SLStatus.OPENED);
		sl.scoreToWin = 262; // integer thresholds 65, 131, 262
		BaseEngine e = new BaseEngine(sl) {
			// The anonymous subclass stubs reset and getGameResult, so only addPoints's own
			// bookkeeping is exercised.
			public void reset() {
			}

			public GameResult getGameResult() {
				return null;
			}
		};
		// {addition, expected return, expected trops}
		int[][] steps = { { 64, -1, 0 }, { 1, 1, 1 }, { 65, -1, 1 }, { 1, 2, 2 }, { 130, -1, 2 }, { 1, 3, 3 }, { 100, -1, 3 },
				{ -300, 0, 0 }, { -100, -1, 0 }, { 65, 1, 1 } };
		// Trace: 64 stays under 65 (-1) and +1 reaches it (1); 130 and 131 do the same for trop 2,
		// and 261 and 262 for trop 3. Then -300 from 362 leaves 62, so trops drop to 0 (return 0);
		// -100 clamps at 0; +65 climbs back to trop 1.
		for (int[] s : steps) {
			assertEquals("after " + s[0], s[1], e.addPoints(s[0]));
			assertEquals("trops after " + s[0], s[2], e.trops);
			if (s[0] == -100) assertEquals("never below 0", 0, e.points);
		}
		assertEquals(65, e.points);
	}
}
