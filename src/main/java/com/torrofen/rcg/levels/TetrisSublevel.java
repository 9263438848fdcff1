/*
 * A sublevel for the tetris game that adds item size, timing, line and type settings.
 */
package com.torrofen.rcg.levels;

public class TetrisSublevel extends Sublevel {

	public int heapUpMovingDuration;
	public int itemSizeMin;
	public int itemSizeMax;
	public int itemMovingDuration;
	public int itemType;
	public int initialLineCount;

	/**
	 * Always passes emptyMoveCount 0 and minus 0 to Sublevel; every parameter after scoreToWin is
	 * stored only in this class.
	 */
	public TetrisSublevel(int pId, SLStatus pStatus, int pXCount, int pYCount, int pColorCount, float pEmptyGemChance, float[] pTypeDistribution, long pTimeLimit , int pScoreToWin, int pItemSizeMin, int pItemSizeMax, int pItemMovingDuration, int pInitialLineCount, int pItemType, int pHeapUpMovingDuration) {
		// Game type 1: tetris mode
		super(pId, pStatus, 1, pXCount, pYCount, pColorCount, pEmptyGemChance, pTypeDistribution, pTimeLimit, pScoreToWin, 0, 0);
		itemSizeMin = pItemSizeMin;
		itemSizeMax = pItemSizeMax;
		itemMovingDuration = pItemMovingDuration;
		initialLineCount = pInitialLineCount;
		itemType = pItemType;
		heapUpMovingDuration = pHeapUpMovingDuration;
	}

}
