/*
 * Defines the "Yellow" level. The constructor sets the tropus threshold outside dev builds and a
 * texture index, then calls reset(). reset() rebuilds the ordered list of quest and tetris
 * sublevels and attaches preset fields, initial stars, star distributions and hints to some of
 * them. Only the first sublevel starts OPENED. The level itself is marked LOCKED before Level's
 * own reset runs.
 */
package com.torrofen.rcg.levels;

import android.util.SparseIntArray;

import com.torrofen.rcg.Quatropus;
import com.torrofen.rcg.R;
import com.torrofen.rcg.RCGActivity;

import java.util.ArrayList;
import java.util.Arrays;

public class LevelYellowB extends Level {
	public LevelYellowB(RCGActivity context) {
		super(context, "Yellow");

		// Outside dev mode the level needs 10 stored tropus before LevelsManager opens it; in dev
		// mode minTropusCount is left unchanged here.
		if (!((Quatropus) context.getApplication()).is_dev) {
			minTropusCount = 10;
		}
		texture = 1;

		// reset() must run here because LevelsManager.initLevels reads level.sublevels right after
		// constructing each level.
		reset();
	}

	@Override
	public void reset() {
		// List position, not id, sets play order, since LevelsManager opens the sublevel that
		// follows in the list. The arguments are in constructor order: quest takes id, status,
		// gameType, xCount, yCount, colorCount, emptyGemChance, typeDistribution, timeLimit,
		// scoreToWin, emptyMoveCount, minus. Tetris drops gameType and takes itemSizeMin,
		// itemSizeMax, itemMovingDuration, initialLineCount, itemType and heapUpMovingDuration
		// after scoreToWin.
		this.sublevels = new ArrayList<Sublevel>(Arrays.asList(new Sublevel[] {
				new QuestSublevel(30, Sublevel.SLStatus.OPENED,			0, 4, 4, 5, 0.2f, new float[] {0f, 1f}, 3*MINUTE, 450, 99, -10),
				new QuestSublevel(31, Sublevel.SLStatus.LOCKED,			0, 4, 5, 6, 0.2f, new float[] {0.5f, 0.9f, 0.9f, 1f}, 3*MINUTE, 600, 99, -10),
				new TetrisSublevel(42, Sublevel.SLStatus.LOCKED,		6, 9, 5, 0, new float[] {1f, 1f}, 2*MINUTE, 500, 2, 2, 8, 2, 0, 0),
				new TetrisSublevel(43, Sublevel.SLStatus.LOCKED,		6, 9, 6, 0, new float[] {1f, 1f}, 2*MINUTE+30*1000, 600, 2, 2, 7, 2, 1, 0),
				new TetrisSublevel(44, Sublevel.SLStatus.LOCKED,		6, 10, 6, 0, new float[] {1f, 1f}, 3*MINUTE, 700, 2, 3, 6, 2, 0, 0),
				new TetrisSublevel(45, Sublevel.SLStatus.LOCKED,		6, 10, 6, 0, new float[] {1f, 1f},3*MINUTE, 800, 1, 2, 6, 2, 5, 0),
				new QuestSublevel(32, Sublevel.SLStatus.LOCKED,			0, 4, 4, 6, 0.3f, new float[] {0.8f, 0.8f, 1f}, 3*MINUTE, 700, 99, -10),
				new QuestSublevel(33, Sublevel.SLStatus.LOCKED,			0, 4, 6, 7, 0.2f, new float[] {0.5f, 1f}, 4*MINUTE, 1200, 99, -40),
				new QuestSublevel(8, Sublevel.SLStatus.LOCKED,			0, 4, 5, 5, 0.2f, new float[] {1f, 1f}, 10*MINUTE, 1400, 12, -20)
		}));

		QuestSublevel questSublevel;

		questSublevel = (QuestSublevel) sublevels.get(0);
		questSublevel = (QuestSublevel) sublevels.get(1);
		// The field is indexed [x][y] and sized 4 by 5 to match sublevel 31's xCount 4 and yCount
		// 5; x % 2 fills the columns with 0, 1, 0, 1.
		int[][] initialField = new int[4][5];
		for (int x = 0; x < 4; x++) {
			for (int y = 0; y < 5; y++) {
				initialField[x][y] = x % 2;
			}
		}
		questSublevel.setInitialField(initialField);
		SparseIntArray starsArray = new SparseIntArray();
		// Keys are appended in ascending order (2, then 17), which is the order
		// SparseIntArray.append handles without re-sorting.
		starsArray.append(2, 3);
		starsArray.append(17, 1);
		questSublevel.setInitialStars(starsArray);
		// This star distribution has four entries; the one for sublevel 8 below has three.
		questSublevel.starDistribution = new float[] {0, 0.02f, 0.03f, 0.05f};

		// Index 6 is sublevel 32 (4 by 4). Only the centre 2 by 2 block is set to 2; every other
		// cell keeps Java's default 0.
		questSublevel = (QuestSublevel) sublevels.get(6);
		initialField = new int[4][4];
		initialField[1][1] = 2;
		initialField[1][2] = 2;
		initialField[2][1] = 2;
		initialField[2][2] = 2;
		questSublevel.setInitialField(initialField);
		questSublevel.hint = new Hint(
				context.getResources().getString(R.string.hint_swap2),
				new HintImage(HintImage.Image.CROSS2));

		// Index 7 is sublevel 33 (4 by 6). Every cell is filled with 1 first, so only the four
		// cells overwritten below differ.
		questSublevel = (QuestSublevel) sublevels.get(7);
		initialField = new int[4][6];
		for (int x = 0; x < 4; x++) {
			for (int y = 0; y < 6; y++) {
				initialField[x][y] = 1;
			}
		}
		// Negative cells mark the big stone's pieces
		initialField[1][2] = -1;
		// The four negative values go round the 2 by 2 block at x 1–2, y 2–3 in the order (1,2),
		// (2,2), (2,3), (1,3).
		initialField[2][2] = -2;
		initialField[2][3] = -3;
		initialField[1][3] = -4;
		questSublevel.setInitialField(initialField);
		questSublevel.bigStone = 9;

		// Index 8 is sublevel 8, built with emptyMoveCount 12, so the hint text is formatted with
		// the same 12.
		questSublevel = (QuestSublevel) sublevels.get(8);
		questSublevel.hint = new Hint(
				String.format(context.getResources().getString(R.string.hint_empty_moves), 12),
				new HintImage(HintImage.Image.EMPTY_MOVES));
		starsArray = new SparseIntArray();
		starsArray.append(1, 1);
		starsArray.append(18, 2);
		questSublevel.setInitialStars(starsArray);
		questSublevel.starDistribution = new float[] {0, 0.02f, 0.03f};

		// The level is re-locked on every reset. LevelsManager reopens it once totalTropus reaches
		// minTropusCount.
		this.status = Level.LStatus.LOCKED;
		super.reset();
	}
}
