/*
 * Places stones in TetrisEngine's field by hand, as field[column][row] with row 5 at the bottom,
 * then runs the engine's steps in game order and checks each result. One test has an item land,
 * attach and settle; the other has linked stones found, removed and filled in from above.
 */
package com.torrofen.rcg.tetris;

import static org.junit.Assert.*;

import com.torrofen.rcg.levels.Sublevel.SLStatus;
import com.torrofen.rcg.levels.TetrisSublevel;

import org.junit.Test;

/** TetrisEngine's rules on a 4x6 field set by the test: landing and links. */
public class TetrisEngineTest {
	final TetrisEngine e = new TetrisEngine(new TetrisSublevel(40, SLStatus.OPENED, 4, 6, 3, 0f, new float[] { 1f, 1f }, 180000, 300, 1, 1, 20, 1, 0, 0));

	/** A stone with gems up, right, down, left. */
	static TetrisStone st(int... gems) {
		TetrisStone s = new TetrisStone(3, 0f);
		s.gems = gems;
		return s;
	}

	TetrisStone put(int i, int j, int... gems) {
		return e.field[i][j] = st(gems);
	}

	void clear() {
		for (TetrisStone[] col : e.field) java.util.Arrays.fill(col, null);
	}

	@Test
	public void itemLandsOnHeapAndBottomAndGapsClose() {
		clear();
		for (int i = 0; i < 4; i++) put(i, 5, -1, -1, -1, -1);
		// item: upper row over columns 1-2, one lower stone under column 1
		TetrisStone low = st(-1, -1, -1, -1), ul = st(-1, -1, -1, -1), ur = st(-1, -1, -1, -1);
		e.itemBox = new ItemBox();
		// stones[c][k] lands at field[x+c][y-k], so k counts up from the item's bottom row y. With
		// x 1 and y 4, ul (stones[0][1]) goes to field[1][3].
		e.itemBox.setStones(new TetrisStone[][] { { low, ul }, { null, ur } });
		e.itemBox.x = 1;
		e.itemBox.y = -1;
		assertTrue(e.stepDown());
		assertEquals(0, e.itemBox.y);
		assertFalse("wall", e.moveItem(2));
		assertEquals(1, e.itemBox.x);
		// moveItemDown returns the row the item stops at. Here low rests on the full bottom row,
		// so y becomes 4.
		assertEquals("on the heap", 4, e.moveItemDown());
		assertFalse("blocked", e.stepDown());
		assertEquals(4, e.itemBox.y);
		e.attachItem();
		assertSame(low, e.field[1][4]);
		assertSame(ul, e.field[1][3]);
		assertSame(ur, e.field[2][3]);
		// shift is indexed by the cell a stone ends in. ur fell from row 3 to row 4, which gives
		// -1, and low, which did not move, gets 0.
		int[][] shift = e.normalizeGaps();
		assertSame("gap closed", ur, e.field[2][4]);
		assertNull(e.field[2][3]);
		assertEquals(-1, shift[2][4]);
		assertEquals(0, shift[1][4]);
		// a lone stone on an empty column falls to the bottom row
		e.field[3][5] = null;
		e.itemBox.setStones(new TetrisStone[][] { { st(-1, -1, -1, -1) } });
		e.itemBox.x = 3;
		e.itemBox.y = -1;
		assertEquals("bottom", 5, e.moveItemDown());
		assertFalse(e.stepDown());
	}

	@Test
	public void linkedStonesBlastAndStonesAboveFall() {
		clear();
		put(0, 5, -1, 1, -1, -1);
		TetrisStone a0 = put(0, 4, -1, -1, -1, -1);
		put(1, 5, 2, -1, -1, 1); // main: linked left and up
		put(1, 4, -1, -1, 2, -1);
		TetrisStone a1 = put(1, 3, -1, -1, -1, -1);
		TetrisStone s2 = put(2, 5, -1, 0, -1, -1), s3 = put(3, 5, -1, -1, -1, 0); // one link only
		put(2, 4, -1, -1, -1, -1); // -1 over -1 never links
		// Gems run up, right, down, left, and a bridge forms where facing gems match. (1,5) is
		// joined to (0,5) by 1 and to (1,4) by 2, and it is the only main stone.
		e.updateLinkedStones(false);
		assertTrue(e.hasLinked);
		assertTrue(e.linkedStonesMain[1][5]);
		assertFalse(e.linkedStonesMain[0][5] || e.linkedStonesMain[1][4] || e.linkedStonesMain[2][5]);
		assertTrue(e.linkedStonesAll[0][5] && e.linkedStonesAll[1][5] && e.linkedStonesAll[1][4]);
		assertFalse(e.linkedStonesAll[2][5] || e.linkedStonesAll[3][5] || e.linkedStonesAll[2][4]);
		// bridges[0] holds the gem joining a cell to its right neighbour, and bridges[1] the gem
		// joining it to the cell below. Each is -1 where there is no bridge.
		assertEquals(1, e.bridges[0][0][5]);
		assertEquals(2, e.bridges[1][1][4]);
		assertEquals(0, e.bridges[0][2][5]);
		assertEquals(-1, e.bridges[1][2][4]);
		// The stones in linkedStonesAll are removed. a1 drops two rows from (1,3) to (1,5), so its
		// shift is -2, while the lone pair stays put.
		int[][] shift = e.normalize();
		assertSame(a0, e.field[0][5]);
		assertNull(e.field[0][4]);
		assertSame(a1, e.field[1][5]);
		assertNull(e.field[1][4]);
		assertEquals(-1, shift[0][5]);
		assertEquals(-2, shift[1][5]);
		assertSame(s2, e.field[2][5]);
		assertSame(s3, e.field[3][5]);
		assertEquals(0, shift[2][5]);
		e.updateLinkedStones(false);
		assertFalse("no links left", e.hasLinked);
	}
}
