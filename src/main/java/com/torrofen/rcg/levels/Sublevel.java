/*
 * The per-sublevel settings and progress shared by quest and tetris sublevels. LevelsManager
 * updates status, restrictedStatus and tropusCount, and the constructors set the board size,
 * timing and scoring values.
 */
package com.torrofen.rcg.levels;

/**
 * Class Sublevel
 */
public class Sublevel {

	/**
	 * updateLevel skips EMPTY sublevels; a LOCKED one opens when the sublevel before it in the
	 * list has a stored result.
	 */
	public static enum SLStatus {EMPTY, LOCKED, OPENED};
	/**
	 * FREE is never changed by the premium sync; UNRESTRICTED and RESTRICTED are swapped depending
	 * on the premium flag.
	 */
	public static enum SLRestrictedStatus {FREE, UNRESTRICTED, RESTRICTED};

	public int id;
	public int tropusCount;
	public SLStatus status;
	public SLRestrictedStatus restrictedStatus;

	public int gameType;
	public int xCount;
	public int yCount;
	public int colorCount;

	public int separator;
	/**
	 * Neither constructor assigns this, so every sublevel starts with 1.
	 */
	public int emptyGemCount = 1;
	public float emptyGemChance;
	public float[] typeDistribution;

	public long timeLimit;
	public int scoreToWin;
	public int emptyMoveCount;

	public Hint hint;
	public float[] starDistribution;
	public int minus;


	/**
	 * Sublevel constructor
	 * @param pStatus - current status of Sublevel
	 */
	public Sublevel(int pId, SLStatus pStatus) {
		id = pId;
		status = pStatus;
		restrictedStatus = SLRestrictedStatus.FREE;

		gameType = 0;
		xCount = 4;
		yCount = 4;
		colorCount = 4;
		// Rounds half of yCount up: 4 gives 2 and 5 gives 3. It is computed once, so a later
		// change to yCount does not update it.
		separator = (yCount+1)/2;

		emptyGemChance = 0.1f;
		typeDistribution = new float[] {1f, 1f};

		// In milliseconds. minus stays 0 in this constructor.
		timeLimit =  Level.MINUTE;
		scoreToWin = 500;
		emptyMoveCount = 99;
	}

	/**
	 * Sublevel constructor
	 * @param pStatus - current status of Sublevel
	 * @param pGameType - type of game
	 */
	public Sublevel(int pId, SLStatus pStatus, int pGameType, int pXCount, int pYCount, int pColorCount, float pEmptyGemChance, float[] pTypeDistribution, long pTimeLimit , int pScoreToWin, int pEmptyMoveCount, int pMinus) {
		id = pId;
		status = pStatus;
		restrictedStatus = SLRestrictedStatus.FREE;

		gameType = pGameType;
		xCount = pXCount;
		yCount = pYCount;
		colorCount = pColorCount;
		separator = (yCount+1)/2;

		emptyGemChance = pEmptyGemChance;
		// The array is kept by reference, so changes made by the caller show up here.
		typeDistribution = pTypeDistribution;

		timeLimit = pTimeLimit;
		scoreToWin = pScoreToWin;
		emptyMoveCount = pEmptyMoveCount;
		minus = pMinus;
	}
}
