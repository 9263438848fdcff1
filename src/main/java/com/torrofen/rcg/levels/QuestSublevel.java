/*
 * A sublevel for the quest game that can also carry a preset field, initial stars, belts and extra
 * values. The setters store the given references without copying them.
 */
package com.torrofen.rcg.levels;

import android.util.SparseIntArray;

public class QuestSublevel extends Sublevel {

	public int[][] initialField;
	public SparseIntArray initialStarsArray;
	public SparseIntArray beltsArray;
	public float ufoFactor;
	public int ufo;
	public int bigStone;

	public QuestSublevel(int pId, SLStatus pStatus, int pGameType, int pXCount, int pYCount, int pColorCount, float pEmptyGemChance, float[] pTypeDistribution, long pTimeLimit , int pScoreToWin, int pEmptyMoveCount, int pMinus) {
		super(pId, pStatus, pGameType, pXCount, pYCount, pColorCount, pEmptyGemChance, pTypeDistribution, pTimeLimit, pScoreToWin, pEmptyMoveCount, pMinus);
		// ufo and bigStone keep 0 unless set afterwards; LevelYellowB sets bigStone on one
		// sublevel.
		ufoFactor = 2.0f;
	}

	public void setInitialField(int[][] pInitialField) {
		initialField = pInitialField;
	}

	public void setInitialStars(SparseIntArray pInitialStarsArray) {
		initialStarsArray = pInitialStarsArray;
	}

	public void setBelts(SparseIntArray pBeltsArray) {
		beltsArray = pBeltsArray;
	}

}
