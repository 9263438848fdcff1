/*
 * Holds the four gem colors of a stone as plain data, with random colors from 0 to colorCount - 1
 * and -1 for an empty gem; rotate shifts the colors around the four slots.
 */
package com.torrofen.rcg.tetris;

import org.andengine.util.math.MathUtils;

public class TetrisStone {

	public int[] gems = new int[4];
	public int angle;

	protected int colorCount;
	protected float emptyGemChance;

	public TetrisStone(int colorCount, float emptyGemChance) {
		this.colorCount = colorCount;
		this.emptyGemChance = emptyGemChance;

		initGems();
	}

	public void initGems() {
		// prev is the color later gems must avoid; -2 matches no possible color, so nothing is
		// avoided until gem 1 or 2 repeats an earlier gem. Gems 2, 2 set prev to 2, and a later
		// draw of 2 becomes 3, or 0 when colorCount is 3.
		int prev = -2;
		boolean wasEmpty = false;
		int max = colorCount;
		for (int i = 0; i < 4; i++) {
			// at most one empty gem per stone
			boolean empty = false;
			if (!wasEmpty && MathUtils.RANDOM.nextFloat() < emptyGemChance) {
				empty = true;
			}

			int color;
			if (empty) {
				color = -1;
			} else {
				// nextInt throws when colorCount is 0, and at least three gems are always drawn,
				// so colorCount must be at least 1.
				color = MathUtils.RANDOM.nextInt(max);
			}

			if (color == prev) {
				color = (color + 1) % max;
			}

			gems[i] = color;

			if (color == -1) {
				wasEmpty = true;
			} else if (i == 1 || i == 2) {
				for (int j = 0; j < i; j++) {
					if (gems[j] == color) {
						prev = color;
					}
				}
			}
		}
	}

	/**
	 * Redraws gem i, stepping to the next color when the draw matches the current one, so with two
	 * or more colors the gem always changes; an empty gem becomes filled.
	 */
	public void initGem(int i) {
		int max = colorCount;
		int color = MathUtils.RANDOM.nextInt(max);
		if (color == gems[i]) {
			color = (color + 1) % max;
		}
		gems[i] = color;
	}

	/**
	 * Clockwise moves each color to the next slot, {a,b,c,d} becoming {d,a,b,c}; counter-clockwise
	 * gives {b,c,d,a}.
	 */
	public void rotate(boolean cw) {
		if (cw) {
			int z = gems[3];
			gems[3] = gems[2];
			gems[2] = gems[1];
			gems[1] = gems[0];
			gems[0] = z;
		} else {
			int z = gems[3];
			gems[3] = gems[0];
			gems[0] = gems[1];
			gems[1] = gems[2];
			gems[2] = z;
		}
	}

}
