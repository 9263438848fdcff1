/*
 * Tests links, blasts, scoring and refill in two ways: through the screen, with QuestMovesTest's
 * enter, clear and swipe, and directly on a QuestEngine that newEngine builds from a
 * QuestSublevel. On an engine, link sets a pair of facing gems, updateLinkedStones fills bridges,
 * the main and all-linked masks, hasLinked and isDoubled, and normalize moves and refills the
 * field. marked turns a mask into text so one assertion can check a whole board.
 */
package com.torrofen.rcg;

import static com.torrofen.rcg.QuestMovesTest.*;
import static org.junit.Assert.*;

import com.torrofen.rcg.levels.QuestSublevel;
import com.torrofen.rcg.levels.Sublevel;
import com.torrofen.rcg.quest.QuestEngine;
import com.torrofen.rcg.quest.QuestStone;

import java.util.Arrays;
import java.util.List;

import org.andengine.util.math.MathUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** Quest links, blast, points and refill, the UFO and QuestEngine's link, bomb and refill rules. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port")
public class QuestLinksTest {

	@Test
	public void linkBlastsScoresAndRefills() throws Exception {
		Game g = enter(0, 0);
		QuestEngine e = clear(g);
		QuestStone[][] f = e.field;
		// old is column-major, so index i*3+j holds f[i][j]: index 0 is (0,0) and index 6 is
		// (2,0).
		List<QuestStone> old = new java.util.ArrayList<>();
		for (QuestStone[] col : f) old.addAll(List.of(col));
		f[1][1].gems = new int[] { 0, 1, 2, 1 };
		f[1][0].gems[2] = 1;
		f[0][1].gems[1] = 2;
		swipe(g, 1, 1, 60, 0);
		g.waitS(1.5);
		assertEquals("main 20 + 2 x 10", 40, e.points);
		assertEquals(0, e.trops);
		assertEquals("no move spent", 99, e.moves);
		assertTrue(g.texts().contains("0040"));
		assertTrue(ShadowLog.getLogsForTag("audio").stream().anyMatch(l -> l.msg.contains("blast")));
		// Column 0 lost (0,1), so its stone from row 0 fell to row 1.
		assertSame("column 0 fell a row", old.get(0), f[0][1]);
		// Column 2 lost nothing, so its stones keep their places.
		assertSame(old.get(6), f[2][0]);
		// The new stones fill the cells left empty: the top of column 0, and rows 0 and 1 of
		// column 1, which lost two stones.
		for (int[] c : new int[][] { { 0, 0 }, { 1, 0 }, { 1, 1 } }) {
			QuestStone n = f[c[0]][c[1]];
			assertTrue("new stone", !old.contains(n) && n.gems[0] >= 0);
			assertArrayEquals("sprite shows it", n.gems, gems(g, c[0], c[1]));
		}
	}

	/** A doubled link adds what its stones show: main 40 + 2 x 20. */
	@Test
	public void doubledLinkAddsWhatItShows() throws Exception {
		Game g = enter(0, 0);
		QuestEngine e = clear(g);
		QuestStone[][] f = e.field;
		f[1][1].gems = new int[] { 0, 1, 2, 1 };
		f[1][0].gems[2] = 1;
		f[0][1].gems[1] = 2;
		// A star of 1 on a linked stone doubles the link, giving 80 instead of 40.
		f[1][0].star = 1;
		swipe(g, 1, 1, 60, 0);
		g.waitS(1.5);
		assertEquals(80, e.points);
		assertTrue(g.texts().contains("0080"));
	}

	static int[] gems(Game g, int i, int j) throws Exception {
		// The stone sprite's four gem sprites carry their gem colour as the tag, so reading the
		// tags shows what is drawn.
		Object[] sprites = (Object[]) get(field(g).stones[i][j], "gems");
		int[] r = new int[4];
		for (int k = 0; k < 4; k++) r[k] = ((org.andengine.entity.IEntity) sprites[k]).getTag();
		return r;
	}

	@Test
	public void ufoShootsAStoneInItsRow() throws Exception {
		Game g = enter(3, 0);
		QuestEngine e = engine(g);
		int[][] before = board(e);
		// Polls every 0.1 s for up to 40 steps (4 s) until the UFO's shot changes some cell.
		for (int i = 0; i < 40 && Arrays.deepEquals(before, board(e)); i++) g.waitS(0.1);
		int[][] after = board(e);
		// The field's next UFO row must be the row of the one changed cell.
		int row = (Integer) get(field(g), "nextUfoPosition"), changed = 0;
		for (int i = 0; i < e.xCount; i++) for (int j = 0; j < e.yCount; j++) {
			if (before[i][j] != after[i][j]) {
				changed++;
				assertEquals("shot row", row, j);
			}
		}
		assertEquals("one stone changed", 1, changed);
		assertEquals(0, e.points);
		assertEquals(99, e.moves);
	}

	/** type * 10 + star of each cell */
	static int[][] board(QuestEngine e) {
		int[][] b = new int[e.xCount][e.yCount];
		// Packs type and star into one int, for example type 1 with star 2 gives 12, so a single
		// deep comparison catches either change while star stays below 10.
		for (int i = 0; i < e.xCount; i++) for (int j = 0; j < e.yCount; j++) b[i][j] = e.field[i][j].type * 10 + e.field[i][j].star;
		return b;
	}

	/** An engine over an x*y board of 3 colours whose gems are all empty. */
	static QuestEngine newEngine(int x, int y, int[][] initial, int bigStone) {
		QuestSublevel sl = new QuestSublevel(0, Sublevel.SLStatus.OPENED, 0, x, y, 3, 0f, new float[] { 1f, 1f }, 180000, 260, 99, 0);
		// A null initial field gives plain stones, and negative entries mark the cells of a big
		// stone, as bigStoneLinksWithTwoBridges uses them.
		sl.setInitialField(initial);
		sl.bigStone = bigStone;
		QuestEngine e = new QuestEngine(sl);
		for (QuestStone[] col : e.field) for (QuestStone s : col) Arrays.fill(s.gems, -1);
		return e;
	}

	static void link(QuestEngine e, int i, int j, int dir, int colour) {
		e.field[i][j].gems[dir] = colour;
		// Directions run 0 up (j-1), 1 right (i+1), 2 down (j+1), 3 left (i-1), and the
		// neighbour's facing gem is (dir+2)%4: link(e,0,0,1,2) sets (0,0).gems[1] and
		// (1,0).gems[3] to 2.
		int k = dir == 1 ? i + 1 : dir == 3 ? i - 1 : i, m = dir == 2 ? j + 1 : dir == 0 ? j - 1 : j;
		e.field[k][m].gems[(dir + 2) % 4] = colour;
	}

	static String marked(boolean[][] m) {
		StringBuilder b = new StringBuilder();
		// Prints one row per '/' segment with columns left to right, where x is a marked cell.
		for (int j = 0; j < m[0].length; j++) {
			for (boolean[] col : m) b.append(col[j] ? 'x' : '.');
			b.append('/');
		}
		return b.toString();
	}

	@Test
	public void linksNeedEqualFacingGemsAndTwoSidesForAMain() {
		QuestEngine e = newEngine(3, 3, null, 0);
		link(e, 0, 0, 1, 2);
		e.field[1][1].gems[0] = 0;
		e.field[1][0].gems[2] = 1;
		// As the assertions read it, bridges[0][i][j] joins (i,j) to its right neighbour and
		// bridges[1][i][j] joins it to the one below, holding the shared colour or -1.
		e.updateLinkedStones(false);
		assertEquals("right bridge", 2, e.bridges[0][0][0]);
		assertEquals("unequal gems", -1, e.bridges[1][1][0]);
		assertFalse("one side is no main", e.hasLinked);
		// Setting (1,0)'s down gem to 0 matches (1,1)'s up gem, so (1,0) has bridges on two sides
		// and becomes the main stone.
		e.field[1][0].gems[2] = 0;
		e.field[2][2].star = 1;
		e.updateLinkedStones(false);
		assertEquals(0, e.bridges[1][1][0]);
		assertTrue(e.hasLinked);
		assertEquals(".x./.../.../", marked(e.linkedStonesMain));
		assertEquals("xx./.x./.../", marked(e.linkedStonesAll));
		assertFalse("star off the links", e.isDoubled);
		e.field[1][1].star = 1;
		e.updateLinkedStones(false);
		assertTrue("doubler", e.isDoubled);
	}

	@Test
	public void bigStoneLinksWithTwoBridges() {
		int[][] init = new int[4][4];
		init[1][1] = -1;
		init[2][1] = -2;
		init[2][2] = -3;
		init[1][2] = -4;
		QuestEngine e = newEngine(4, 4, init, 5);
		// The big stone's cell (1,1) gets one bridge up to (1,0), which is not enough for a link.
		link(e, 1, 1, 0, 1);
		e.updateLinkedStones(false);
		assertFalse("one bridge", e.hasLinked);
		// A second bridge, from big cell (2,2) right to (3,2), makes all four big cells main,
		// while only the two outside stones are linked.
		link(e, 2, 2, 1, 0);
		e.updateLinkedStones(false);
		assertEquals(".x../.xx./.xxx/..../", marked(e.linkedStonesAll));
		assertEquals("..../.xx./.xx./..../", marked(e.linkedStonesMain));
		assertTrue("big stone doubles", e.isDoubled);
	}

	@Test
	public void bombBlastsItsNeighboursAndChains() {
		QuestEngine e = newEngine(5, 5, null, 0);
		link(e, 0, 0, 1, 0);
		link(e, 0, 0, 2, 1);
		// Star 2 marks a bomb. Linked bomb (1,0) blasts its 3x3 block, which contains bomb (2,1),
		// whose own 3x3 block adds columns up to 3 and row 2; bomb (4,4) is never reached.
		e.field[1][0].star = 2;
		e.field[2][1].star = 2;
		e.field[4][4].star = 2;
		e.updateLinkedStones(false);
		assertEquals("x..../...../...../...../...../", marked(e.linkedStonesMain));
		assertEquals("xxxx./xxxx./.xxx./...../...../", marked(e.linkedStonesAll));
	}

	@Test
	public void refillDropsAboveAndRaisesBelowTheSeparator() {
		// A fixed seed makes the new gems repeatable, so the last check of this test always sees
		// the same refill.
		MathUtils.RANDOM.setSeed(3);
		QuestEngine e = newEngine(3, 5, null, 0);
		QuestStone[][] f = e.field;
		link(e, 1, 2, 0, 0);
		link(e, 1, 2, 3, 1);
		link(e, 2, 3, 2, 0);
		link(e, 2, 3, 3, 2);
		QuestStone[][] old = new QuestStone[3][];
		for (int i = 0; i < 3; i++) old[i] = f[i].clone();
		// Each entry counts the cells removed from its part of the column: rows 0-2 fall and are
		// negative, rows 3-4 rise and are positive. Column 1 lost rows 1, 2 and 3, giving -2 above
		// and 1 below.
		int[][] shift = e.normalize();
		assertEquals("[[-1, -1, -1, 0, 0], [-2, -2, -2, 1, 1], [0, 0, 0, 2, 2]]", Arrays.deepToString(shift));
		assertSame(old[0][1], f[0][2]);
		assertSame(old[0][0], f[0][1]);
		assertSame(old[1][0], f[1][2]);
		assertSame(old[1][4], f[1][3]);
		assertSame(old[0][4], f[0][4]);
		for (int[] c : new int[][] { { 0, 0 }, { 1, 0 }, { 1, 1 }, { 1, 4 }, { 2, 3 }, { 2, 4 } }) {
			QuestStone n = f[c[0]][c[1]];
			assertFalse("new at " + c[0] + c[1], List.of(old[0]).contains(n) || List.of(old[1]).contains(n) || List.of(old[2]).contains(n));
			for (int gem : n.gems) assertTrue(gem >= 0 && gem < 3);
			assertEquals(0, n.angle);
		}
		e.updateLinkedStones(false);
		// The new stones must form no bridge at all, which the fixed seed keeps true.
		for (int[][] b : e.bridges) for (int[] col : b) for (int v : col) assertEquals("new stones link nothing", -1, v);
	}
}
