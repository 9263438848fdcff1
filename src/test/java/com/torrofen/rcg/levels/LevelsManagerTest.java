/*
 * Tests LevelsManager and DatabaseHelper directly, without the screen. Each test builds an
 * activity object that is never created and a fresh LevelsManager on it. save sets the current
 * world and sublevel, saves a result, and reads back the trops stored for that sublevel's id.
 * statusesOf takes a snapshot of the four world statuses.
 */
package com.torrofen.rcg.levels;

import static com.torrofen.rcg.levels.Level.LStatus.*;
import static com.torrofen.rcg.levels.Sublevel.SLRestrictedStatus.*;
import static org.junit.Assert.*;

import android.database.DatabaseUtils;

import com.torrofen.rcg.Quatropus;
import com.torrofen.rcg.levels.Level.LStatus;
import com.torrofen.rcg.RCGActivity;
import com.torrofen.rcg.util.GameResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Rules: LevelsManager's unlocking and restriction, DatabaseHelper's best-result rule. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port")
public class LevelsManagerTest {
	RCGActivity activity;
	LevelsManager lm;

	@Before
	public void setUp() {
		// get() returns the activity without running its lifecycle; only the LevelsManager below
		// is built on it.
		activity = Robolectric.buildActivity(RCGActivity.class).get();
		lm = new LevelsManager(activity);
	}

	/** Saves a result for world w, sublevel s as the game does; returns the stored trops. */
	int save(int w, int s, int trops, int finalScore) {
		lm.setCurrentLevelNum(w);
		lm.setCurrentSublevelNum(s);
		lm.saveGameResult(new GameResult(trops, finalScore, 0, 0, 0));
		// Reads from the database by sublevel id, so it returns what was kept, which may differ
		// from what was passed.
		return lm.databaseHelper.getTropusCount(lm.getCurrentSublevel().id);
	}

	LStatus[] statuses() {
		return statusesOf(lm);
	}

	@Test
	public void thresholds() {
		// Trace: 9 trops leave world 2 locked and 10 open it. Saves 4 to 6 reach 19. Saving 1-7
		// again at 3 adds nothing, and raising 1-4 from 1 to 2 makes 20, which opens world 3. Then
		// 1-8, 1-9 and 2-1 make 29, and 2-2 at 1 makes 30, which opens world 4.
		assertArrayEquals(new LStatus[] {OPENED, LOCKED, LOCKED, LOCKED}, statuses());
		for (int s = 0; s < 3; s++) save(0, s, 3, 0);
		assertEquals(9, lm.totalTropus);
		assertEquals(LOCKED, lm.getLevel(1).status);
		save(0, 3, 1, 0);
		assertArrayEquals(new LStatus[] {OPENED, OPENED, LOCKED, LOCKED}, statuses());
		save(0, 4, 3, 0);
		save(0, 5, 3, 0);
		save(0, 6, 3, 0);
		assertEquals(19, lm.totalTropus);
		assertEquals(LOCKED, lm.getLevel(2).status);
		save(0, 6, 3, 0);
		save(0, 3, 2, 0);
		assertArrayEquals(new LStatus[] {OPENED, OPENED, OPENED, LOCKED}, statuses());
		save(0, 7, 3, 0);
		save(0, 8, 3, 0);
		save(1, 0, 3, 0);
		assertEquals(29, lm.totalTropus);
		assertEquals(LOCKED, lm.getLevel(3).status);
		save(1, 1, 1, 0);
		assertArrayEquals(new LStatus[] {OPENED, OPENED, OPENED, OPENED}, statuses());
		// the startup path opens from the stored total too
		assertArrayEquals(statuses(), statusesOf(new LevelsManager(activity)));
	}

	static LStatus[] statusesOf(LevelsManager m) {
		LStatus[] r = new LStatus[4];
		for (int i = 0; i < 4; i++) r[i] = m.getLevel(i).status;
		return r;
	}

	@Test
	public void sublevelUnlock() {
		Sublevel s1 = lm.getLevel(0).sublevels.get(1), s2 = lm.getLevel(0).sublevels.get(2);
		assertEquals(Sublevel.SLStatus.LOCKED, s1.status);
		save(0, 0, 0, 0);
		// A 0-trop result still opens the next sublevel.
		assertEquals("zero result opens the next", Sublevel.SLStatus.OPENED, s1.status);
		assertEquals(Sublevel.SLStatus.LOCKED, s2.status);
		assertEquals(2, save(0, 1, 2, 0));
		assertEquals(Sublevel.SLStatus.OPENED, s2.status);
		assertEquals(2, s1.tropusCount);
		assertEquals(2, lm.getLevel(0).totalTropus);
	}

	@Test
	public void restrictionFollowsPremium() {
		Quatropus q = (Quatropus) activity.getApplication();
		// 21 trops open worlds 2 and 3 but not 4. Playing 3-1 and 3-2 leaves 3-3 restricted, so
		// nextSublevel from 3-2 returns false.
		for (int s = 0; s < 7; s++) save(0, s, 3, 0);
		save(2, 0, 1, 0);
		save(2, 1, 1, 0);
		Level violet = lm.getLevel(2), orange = lm.getLevel(3);
		assertEquals(RESTRICTED, violet.sublevels.get(2).restrictedStatus);
		assertFalse("restricted blocks next", lm.nextSublevel());
		// After the flag is changed, updateLevels recomputes the restrictions. Then 3-3 opens
		// because 3-2 was played, while 3-4 stays locked.
		q.is_premium = true;
		lm.updateLevels();
		assertEquals(FREE, violet.sublevels.get(0).restrictedStatus);
		for (int i = 2; i < 9; i++) assertEquals("3-" + (i + 1), UNRESTRICTED, violet.sublevels.get(i).restrictedStatus);
		assertEquals(Sublevel.SLStatus.OPENED, violet.sublevels.get(2).status);
		assertEquals(Sublevel.SLStatus.LOCKED, violet.sublevels.get(3).status);
		assertTrue(lm.nextSublevel());
		assertEquals("locked world keeps it", RESTRICTED, orange.sublevels.get(2).restrictedStatus);
		// 9 more trops bring the total to 32, past the *30 threshold. Opening world 4 lifts its
		// restriction while premium is set.
		save(0, 7, 3, 0);
		save(0, 8, 3, 0);
		save(1, 0, 3, 0);
		assertEquals(OPENED, orange.status);
		for (int i = 2; i < 6; i++) assertEquals("4-" + (i + 1), UNRESTRICTED, orange.sublevels.get(i).restrictedStatus);
		// Clearing the flag and updating restricts 3-9 and 4-6 again, while 4-2 stays free.
		q.is_premium = false;
		lm.updateLevels();
		assertEquals(RESTRICTED, violet.sublevels.get(8).restrictedStatus);
		assertEquals(RESTRICTED, orange.sublevels.get(5).restrictedStatus);
		assertEquals(FREE, orange.sublevels.get(1).restrictedStatus);
	}

	@Test
	public void noRelockExceptReset() {
		for (int s = 0; s < 4; s++) save(0, s, 3, 0);
		assertEquals(OPENED, lm.getLevel(1).status);
		// Clears only the stored results. The total falls to 0, but world 2 keeps its OPENED
		// status.
		lm.databaseHelper.reset();
		save(0, 0, 0, 0);
		assertEquals(0, lm.totalTropus);
		assertEquals("never relocks", OPENED, lm.getLevel(1).status);
		// lm.reset relocks worlds and sublevels and leaves no stored row, so sublevel 0 reads -1.
		lm.reset();
		assertArrayEquals(new LStatus[] {OPENED, LOCKED, LOCKED, LOCKED}, statuses());
		assertEquals(0, lm.totalTropus);
		assertEquals(-1, lm.databaseHelper.getTropusCount(0));
		assertEquals(Sublevel.SLStatus.OPENED, lm.getLevel(0).sublevels.get(0).status);
		assertEquals(Sublevel.SLStatus.LOCKED, lm.getLevel(0).sublevels.get(1).status);
	}

	@Test
	public void bestResult() {
		DatabaseHelper db = lm.databaseHelper;
		assertEquals("first play stored", 0, save(0, 0, 0, 0));
		// More trops always replace the stored result. Fewer trops never do, whatever the score.
		// With equal trops, only a higher final score replaces it.
		assertEquals(2, save(0, 0, 2, 500));
		assertEquals("fewer trops kept out", 2, save(0, 0, 1, 900));
		assertEquals(500, db.getFinalScore(0));
		save(0, 0, 2, 400);
		assertEquals("equal trops, lower score", 500, db.getFinalScore(0));
		save(0, 0, 2, 600);
		assertEquals("equal trops, higher score", 600, db.getFinalScore(0));
		// The previous stored final score, 500, is read before the 600 is written.
		assertEquals("old final read first", 500, lm.lastGameResult.oldFinalScore);
		assertEquals(3, save(0, 0, 3, 100));
		assertEquals("more trops, lower score", 100, db.getFinalScore(0));
		// The same 3 trops and 100 with a fifth argument of 9 are not stored, so the time column
		// stays 0.
		lm.saveGameResult(new GameResult(3, 100, 0, 0, 9));
		assertEquals("equal result kept out", 0, DatabaseUtils.longForQuery(db.getReadableDatabase(), "SELECT time FROM sublevels WHERE id=0", null));
		assertEquals(3, db.getTotalTropus());
	}
}
