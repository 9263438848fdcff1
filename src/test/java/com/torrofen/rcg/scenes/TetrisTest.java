/*
 * Plays Tetris mode by tapping fixed pad coordinates and then inspects the TetrisEngine fields.
 * open saves results for Blue 1-1 to 1-7, taps through the menu to a tile, and keeps the engine.
 * blue3 also closes the hint. drop steers the falling item, overwrites its top stone's four gems
 * and drops it. The tests cover the starting rows, fall timing, rotation and walls, link and chain
 * scoring, restart with a pending blast, the rising heap, and the saved end result.
 */
package com.torrofen.rcg.scenes;

import static org.junit.Assert.*;

import com.torrofen.rcg.Game;
import com.torrofen.rcg.levels.TetrisSublevel;
import com.torrofen.rcg.tetris.TetrisEngine;
import com.torrofen.rcg.tetris.TetrisStone;
import com.torrofen.rcg.util.GameResult;

import java.util.Arrays;

import org.andengine.util.math.MathUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Tetris mode played through the screen at 480x800: pad buttons at y 400-700. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port")
public class TetrisTest {
	/**
	 * Tap points in screen coordinates at 480x800, one for each pad button.
	 */
	static final float[] CCW = { 50, 450 }, CW = { 430, 450 }, DROP = { 240, 500 }, LEFT = { 50, 600 }, RIGHT = { 430, 600 };
	/**
	 * Four -1 gems, written over stones so that they cannot link.
	 */
	static final int[] BLANK = { -1, -1, -1, -1 };
	Game g;
	TetrisEngine e;

	/** Saves results for Blue 1-1..1-7 with the given trops as the game does, then taps menu -> Play -> world -> tile. */
	void open(int trops, String world, String tile) {
		g = Game.start();
		for (int i = 0; i < 7; i++) {
			g.activity.levelsManager.setCurrentSublevelNum(i);
			// Blue3 passes 0 trops and heapRises passes 3. 7 sublevels at 3 make 21, enough for
			// world 3.
			g.activity.levelsManager.saveGameResult(new GameResult(trops, 0, 0, 0, 0L));
		}
		g.tap("Play");
		g.waitS(1);
		g.tap(world);
		g.waitS(1);
		// Seeded right before the tile tap, so the board and items made at level start are the
		// same on every run.
		MathUtils.RANDOM.setSeed(1);
		g.tap(tile);
		g.waitS(1);
		assertEquals("GAME", g.scene());
		e = ((SceneGameTetris) g.activity.sceneGame).tEngine;
	}

	/** Blue 1-3 (id 40) past its hint. */
	void blue3() {
		open(0, "1", "1-3");
		assertEquals(40, e.sublevel.id);
		assertEquals("SceneDialogHint", g.dialog());
		g.tap("Play");
		g.waitS(0.1);
		assertNull(g.dialog());
	}

	void tap(float[] p) {
		g.tap(p[0], p[1]);
	}

	/** Moves the falling item to column x with the pad, gives its stone these gems, drops it. */
	TetrisStone drop(int x, int... gems) {
		while (e.itemBox.x < x) tap(RIGHT);
		while (e.itemBox.x > x) tap(LEFT);
		TetrisStone s = e.itemBox.stones[0][0];
		// Exactly four gems are copied; fewer arguments make arraycopy throw.
		System.arraycopy(gems, 0, s.gems, 0, 4);
		tap(DROP);
		g.waitS(0.2);
		return s;
	}

	@Test
	public void boardStartsWithItsLines() {
		blue3();
		assertEquals(1, ((TetrisSublevel) e.sublevel).initialLineCount);
		int full = 0;
		for (int j = 0; j < e.yCount; j++) {
			int n = 0;
			for (int i = 0; i < e.xCount; i++) if (e.field[i][j] != null) n++;
			if (n == e.xCount) full++;
			if (j < e.yCount - 2) assertEquals("row " + j + " empty", 0, n);
			else if (j == e.yCount - 1) assertEquals("bottom row full", e.xCount, n);
		}
		assertEquals("full rows", 1, full);
	}

	@Test
	public void itemAppearsAndFalls() {
		blue3();
		assertEquals(2, e.itemBox.x);
		assertEquals(0, e.itemBox.y);
		assertEquals(1, e.itemBox.stoneCount);
		// The first row takes at most 0.6 s. After that, 10.1 s of waiting still leaves y at 1,
		// and 10.6 s reaches 2.
		g.waitS(0.6);
		assertEquals("quick first row", 1, e.itemBox.y);
		g.waitS(9.5);
		assertEquals("10 s per row", 1, e.itemBox.y);
		g.waitS(0.5);
		assertEquals(2, e.itemBox.y);
	}

	@Test
	public void buttonsRotateMoveAndDrop() {
		blue3();
		int[] gems = e.itemBox.stones[0][0].gems, start = gems.clone();
		tap(CCW);
		// CCW shifts the gems down one index, wrapping the first to the end.
		assertArrayEquals("ccw", new int[] { start[1], start[2], start[3], start[0] }, gems);
		g.waitS(0.2);
		tap(CW);
		assertArrayEquals("cw back", start, gems);
		g.waitS(0.2);
		tap(RIGHT);
		assertEquals(3, e.itemBox.x);
		tap(RIGHT);
		assertEquals("wall", 3, e.itemBox.x);
		tap(LEFT);
		assertEquals(2, e.itemBox.x);
		TetrisStone s = e.itemBox.stones[0][0];
		tap(DROP);
		// The item lands in row 4, on top of the full bottom row 5 made at start.
		assertSame("dropped on the heap", s, e.field[2][4]);
	}

	@Test
	public void landingLinksAndChain() {
		blue3();
		// Blanks every stone's gems so only those set below can link.
		for (TetrisStone[] col : e.field) for (TetrisStone s : col) if (s != null) System.arraycopy(BLANK, 0, s.gems, 0, 4);
		for (int i = 1; i < 4; i++) assertNull(e.field[i][4]);
		e.field[1][5].gems[0] = 0;
		e.field[2][5].gems[0] = 2;
		TetrisStone c = drop(3, -1, -1, -1, 0);
		assertSame("lands on the bottom row", c, e.field[3][4]);
		drop(2, -1, -1, -1, 1);
		TetrisStone a2 = drop(2, -1, 0, 2, -1);
		assertSame("lands on the item", a2, e.field[2][3]);
		assertEquals(0, e.points);
		// links down and right: 20 + 2 * 10; the fall of a2 then links it down and right: 10 + 2 * 5
		TetrisStone b = drop(1, -1, 1, 0, -1);
		g.waitS(0.5);
		// The 40 from the first blast shows 0.5 s after b lands. The chain that follows a2's fall
		// brings the points to 60 by 2 s later.
		assertEquals("blast", 40, e.points);
		assertSame("a2 fell", a2, e.field[2][4]);
		g.waitS(2);
		assertEquals("chain", 60, e.points);
		assertTrue(g.texts().contains("0060"));
		for (int i = 1; i < 3; i++) assertEquals(Arrays.asList(new TetrisStone[6]), Arrays.asList(e.field[i]));
		assertNull(e.field[3][4]);
		assertNotNull(e.field[3][5]);
		assertNotSame("next item", b, e.itemBox.stones[0][0]);
	}

	/** Restart in the pause dialog while a landing's blast is pending: a fresh board at 0000 and 03:00. */
	@Test
	public void restartDuringPendingBlast() {
		blue3();
		for (TetrisStone[] col : e.field) for (TetrisStone s : col) if (s != null) System.arraycopy(BLANK, 0, s.gems, 0, 4);
		e.field[2][5].gems = new int[] { 0, 1, -1, -1 };
		e.field[3][5].gems[3] = 1;
		TetrisStone s = drop(2, -1, -1, 0, -1);
		// The link is recorded on landing, but its blast and points come later, so restart hits it
		// while pending.
		assertTrue("links, blast pending", e.hasLinked);
		g.back();
		assertEquals("SceneDialogPause", g.dialog());
		g.tap("Restart");
		g.waitS(0.1);
		assertNull(g.dialog());
		assertTrue(g.texts().toString(), g.texts().containsAll(Arrays.asList("0000", "03:00")));
		g.waitS(0.3);
		assertEquals("no blast after the restart", 0, e.points);
		assertFalse("fresh board", Arrays.asList(e.field[2]).contains(s));
	}

	@Test
	public void heapRises() {
		open(3, "3", "3-1");
		assertEquals(47, e.sublevel.id);
		for (int k = 0; k < 4; k++) {
			// Drops each item with its own gems, and the 3 s wait lets blasts and rises settle.
			drop(k + 1, e.itemBox.stones[0][0].gems.clone());
			g.waitS(3);
		}
		TetrisStone[][] exp = new TetrisStone[e.xCount][];
		for (int i = 0; i < e.xCount; i++) exp[i] = e.field[i].clone();
		// Expects the item to stack above the top stone of its column. Blanking its gems affects
		// the same stone objects, so it cannot link when it lands.
		int x = e.itemBox.x, top = 0;
		while (exp[x][top] == null) top++;
		for (int j = 0; j < e.itemBox.height; j++) {
			exp[x][top - 1 - j] = e.itemBox.stones[0][j];
			System.arraycopy(BLANK, 0, exp[x][top - 1 - j].gems, 0, 4);
		}
		tap(DROP);
		g.waitS(0.2);
		for (int i = 0; i < e.xCount; i++) {
			// The landing pushes every column up one row. Expected rows 1 and up must match field
			// rows 0 to yCount-2, and each bottom row holds a new stone.
			assertEquals("column " + i, Arrays.asList(exp[i]).subList(1, e.yCount), Arrays.asList(e.field[i]).subList(0, e.yCount - 1));
			assertFalse("new stone", Arrays.asList(exp[i]).contains(e.field[i][e.yCount - 1]));
		}
	}

	@Test
	public void endSavesResult() {
		blue3();
		g.waitS(1);
		e.addPoints(400);
		drop(2, BLANK);
		g.waitS(1);
		assertEquals("WIN", g.scene());
		GameResult r = g.activity.levelsManager.lastGameResult;
		assertEquals(3, r.trops);
		assertEquals(400, r.score);
		assertTrue(e.time > 0 && e.time < 3000);
		// Time is in ms over 180000, so 1800 ms gives 400 + (int)(300 * 0.99) = 697.
		assertEquals("bonus on 300 of 400", 400 + (int) (300 * (1 - e.time / 180000f)), r.finalScore);
		assertEquals(r.finalScore, g.activity.levelsManager.databaseHelper.getFinalScore(40));
		assertEquals(3, g.activity.levelsManager.databaseHelper.getTropusCount(40));
	}
}
