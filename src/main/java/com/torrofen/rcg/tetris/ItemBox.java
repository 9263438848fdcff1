package com.torrofen.rcg.tetris;

/**
 * The falling item: stones[i][j] sits at column x+i and row y-j; null cells are empty.
 */
public class ItemBox {
	public int x;
	public int y;
	public int width;
	public int height;
	public int stoneCount;
	public TetrisStone[][] stones;

	public void setStones(TetrisStone[][] pStones) {
		stones = pStones;
		width = stones.length;
		height = stones[0].length;
		stoneCount = 0;
		for (int i = 0; i < width; i++)
			for (int j = 0; j < height; j++)
				if (stones[i][j] != null) stoneCount++;
	}
}
