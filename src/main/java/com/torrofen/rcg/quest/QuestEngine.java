/*
 * Runs the quest puzzle: a grid of stones, each with a coloured or empty gem on each of its four
 * sides, which are swapped and rotated until facing gems match. updateLinkedStones finds the
 * matching sides, marks stones with at least two matches, and spreads the marks through neighbours
 * and star stones. normalize then removes one marked run in each column half on either side of
 * separator, slides the remaining stones toward the gap and fills the freed cells with new stones.
 * The field, linkedGems, bridges and the linked grids are shared state that each
 * updateLinkedStones call rebuilds.
 */
package com.torrofen.rcg.quest;

import android.util.SparseIntArray;

import com.torrofen.rcg.BaseEngine;
import com.torrofen.rcg.levels.QuestSublevel;
import com.torrofen.rcg.levels.Sublevel;
import com.torrofen.rcg.util.GameResult;
import com.torrofen.rcg.util.Lists;
import com.torrofen.rcg.util.TwainInt;

import java.util.ArrayList;
import java.util.Arrays;

import org.andengine.util.math.MathUtils;

public class QuestEngine extends BaseEngine {

	// linkedStones[x][y]
	public boolean[][] linkedStonesMain;
	/**
	 * Main marks stones with two or more linked sides, plus the big stone's cells when it
	 * qualifies; All adds every stone that produceLinked reaches from them.
	 */
	public boolean[][] linkedStonesAll;
	// bridges[0][x][y] - color of the bridge to the right neighbour,
	// bridges[1][x][y] - color of the bridge to the lower neighbour, -1 if there is none
	public int[][][] bridges;
	// linkedGems[direction][x][y] - the gem of the stone in this direction is linked
	// with the gem of the neighbour stone
	protected boolean[][][] linkedGems;
	public boolean hasLinked;
	public boolean isDoubled;
	/**
	 * Per-cell shift written by normalize: negative above separator, positive below, 0 for cells
	 * that did not move.
	 */
	public int[][] normalizedStones;
	public ArrayList<TwainInt> normalizedBigStones;
	public QuestStone[][] field;
	/**
	 * Cell index of the top-left cell of the 2x2 big stone; 0 means no big stone is handled.
	 */
	public int bigStone = 0;

	/**
	 * Field initializers run after super() returns, so they read sublevel after the BaseEngine
	 * constructor has run; the cast requires a QuestSublevel.
	 */
	protected SparseIntArray initialStars = ((QuestSublevel) sublevel).initialStarsArray;
	protected int[][] initialField = ((QuestSublevel) sublevel).initialField;
	protected ArrayList<TwainInt> newQuestStones;

	public QuestEngine(Sublevel pSublevel) {
		super(pSublevel);
		bigStone = ((QuestSublevel) sublevel).bigStone;
		// The arrays are sized before generateField because it calls fixField, which fills
		// linkedGems and bridges.
		linkedGems = new boolean[4][xCount][yCount];
		newQuestStones = Lists.newArrayList();
		normalizedStones = new int[xCount][yCount];
		normalizedBigStones = Lists.newArrayList();
		bridges = new int[2][xCount][yCount];

		generateField();
	}
	
	@Override
	public void reset() {
		time = 0;
		points = 0;
		moves = sublevel.emptyMoveCount;
		trops = 0;
		
		generateField();
	}
	
    protected void generateField() {
		if(field == null) field = new QuestStone[xCount][yCount];
		for(int i = 0; i < xCount; i++)
		for(int j = 0; j < yCount; j++) {
			field[i][j] = generateQuestStone(i, j, true);
		}
		fixField();
    }

	public QuestStone generateQuestStone(int i, int j, boolean onStart) {
		QuestStone qs;
		// A negative initialField value marks one quarter of the big stone and is kept as that
		// stone's type.
		if(onStart && initialField != null && initialField[i][j] < 0) {
			qs = QuestStone.generateBigStone(sublevel.colorCount, initialField[i][j]);			
		} else {
			qs = new QuestStone(sublevel.colorCount, sublevel.emptyGemChance, sublevel.emptyGemCount, sublevel.typeDistribution);
			if(onStart) {
				if(initialField != null) qs.type = initialField[i][j];
				if(initialStars != null) {
					// initialStars is keyed by row-major cell index, so cell (2, 1) on a 6-wide
					// grid has key 8.
					int star = initialStars.get(xCount * j + i, 0);
					if (star > 0) qs.setStar(star);
				}
			} else {
				if (sublevel.starDistribution != null) {
					float r = MathUtils.RANDOM.nextFloat();
					// A stone made during play takes star k for the first k, counting from 1,
					// whose threshold exceeds the random value; index 0 is never chosen, and when
					// no threshold matches, star stays 0.
					for (int k = 1; k < sublevel.starDistribution.length; k++) {
						if (r < sublevel.starDistribution[k]) {
							qs.star = k;
							break;
						}
	
					}
				}
			}
		}
		return qs;
	}
	
	// new gems are saved in stone
	public QuestStone generateQuestStoneFixed(int i, int j) {
		field[i][j].initGems();
		field[i][j].angle = 0; // new stone always must not be rotated
		fixStone(i, j);
		
		return field[i][j];
	}
	
	// re-rolls the gems of the stone field[i][j] which match the gems of the neighbour stones
	public void fixStone(int i, int j) {
		// When there are at least two colours, initGem picks a colour other than the current one,
		// so a re-rolled side no longer matches the neighbour it was compared with; empty gems
		// (-1) are left alone.
		if(i > 0 && field[i][j].gems[3] >= 0 &&
				field[i - 1][j].gems[1] == field[i][j].gems[3])
			field[i][j].initGem(3);
		if(i < xCount - 1 && field[i][j].gems[1] >= 0 &&
				field[i + 1][j].gems[3] == field[i][j].gems[1])
			field[i][j].initGem(1);
		if(j > 0 && field[i][j].gems[0] >= 0 &&
				field[i][j - 1].gems[2] == field[i][j].gems[0])
			field[i][j].initGem(0);
		if(j < yCount - 1 && field[i][j].gems[2] >= 0 &&
				field[i][j + 1].gems[0] == field[i][j].gems[2])
			field[i][j].initGem(2);
	}

	/**
	 * Directions 0 to 3 are the four sides in gem order and 4 to 7 are the diagonals. No bounds
	 * are checked, so the caller must keep the target cell inside the grid.
	 */
	public boolean swap(int i, int j, int direction) {
		QuestStone t = field[i][j];
		switch (direction) {
		case 0: // up
			field[i][j] = field[i][j - 1];
			field[i][j - 1] = t;
			break;
		case 1: // right
			field[i][j] = field[i + 1][j];
			field[i + 1][j] = t;
			break;
		case 2: // down
			field[i][j] = field[i][j + 1];
			field[i][j + 1] = t;
			break;
		case 3: // left
			field[i][j] = field[i - 1][j];
			field[i - 1][j] = t;
			break;
		case 4: // up right
			field[i][j] = field[i + 1][j - 1];
			field[i + 1][j - 1] = t;
			break;
		case 5: // down right
			field[i][j] = field[i + 1][j + 1];
			field[i + 1][j + 1] = t;
			break;
		case 6: // down left
			field[i][j] = field[i - 1][j + 1];
			field[i - 1][j + 1] = t;
			break;
		case 7: // up left
			field[i][j] = field[i - 1][j - 1];
			field[i - 1][j - 1] = t;
			break;
		}
		return true;
	}
	
	public void rotate(int x, int y, boolean cw) {
		field[x][y].rotate(cw);
	}

	@Override
	public GameResult getGameResult() {
		// The time bonus falls linearly from pointsToWin at time 0 to zero at timeLimit:
		// pointsToWin 1000, time 30 and limit 120 give 750. Past the limit the value turns
		// negative and is clamped to 0.
		int accuracy = calculateAccuracy(), timeBonus = (int) (pointsToWin * (1 - (float) time / sublevel.timeLimit));
		if (timeBonus < 0) {
			timeBonus = 0;
		}
		return new GameResult(trops, points + timeBonus + accuracy, points, accuracy, time); 
	}
	
	protected int calculateAccuracy() {
		// Each move used out of emptyMoveCount cuts accuracy by 10%, truncated: 100 points and two
		// used moves give 90, then 81. The loop stops once accuracy reaches 0.
		int accuracy = points, penaltyMoves = (sublevel.emptyMoveCount - moves);
		for (int i = 0; i < penaltyMoves; i++) {
			accuracy = (int) (accuracy * 0.9f);
			if (accuracy == 0) {
				accuracy = 0;
				break;
			}
		}
		return accuracy;
	}
	
    /**
     * Change a count of remained moves by one.
     * @return true if move was removed, false - if there wasn't any remained move.
     */
	public boolean removeMove() {
		if (moves <= 0) {
			return false;
		} else {
			moves--;
			return true;
		}
	}

    public void fixField() {
        // mainOnly skips produceLinked, so only stones with two or more matching sides get their
        // matching gems re-rolled.
        updateLinkedStones(true);

        for(int i = 0; i < xCount; i++)
        for(int j = 0; j < yCount; j++) {
            if(!linkedStonesMain[i][j]) continue;
            if(i > 0 && field[i][j].gems[3] >= 0 &&
                    field[i - 1][j].gems[1] == field[i][j].gems[3])
                field[i][j].initGem(3);
            if(i < xCount - 1 && field[i][j].gems[1] >= 0 &&
                    field[i + 1][j].gems[3] == field[i][j].gems[1])
                field[i][j].initGem(1);
            if(j > 0 && field[i][j].gems[0] >= 0 &&
                    field[i][j - 1].gems[2] == field[i][j].gems[0])
                field[i][j].initGem(0);
            if(j < yCount - 1 && field[i][j].gems[2] >= 0 &&
                    field[i][j + 1].gems[0] == field[i][j].gems[2])
                field[i][j].initGem(2);
        }
	}
    
    protected boolean isBigStoneLinked(boolean[][][] linkedGems) {
		// The big stone counts as linked when its cells, which have negative types, have more than
		// one matching side in total.
		if(bigStone == 0) return false;
		int bridgeCount = 0;
		for(int i = 0; i < xCount; i++)
		for(int j = 0; j < yCount; j++) {
			if(field[i][j].type >= 0) continue;
			for(int d = 0; d < 4; d++)
				if(linkedGems[d][i][j]) bridgeCount++;
		}
    	return bridgeCount > 1;
    }

	public void updateLinkedStones(boolean mainOnly) {
		int i, j, d;

		// Both grids are cleared first so that only the matches found now are set; -1 in bridges
		// means no bridge.
		for(i = 0; i < xCount; i++)
		for(d = 0; d < 4; d++)
			Arrays.fill(linkedGems[d][i], false);

		for(i = 0; i < xCount; i++)
		for(d = 0; d < 2; d++)
			Arrays.fill(bridges[d][i], -1);
		
		for(i = 0; i < xCount; i++)
		for(j = 0; j < yCount; j++) {
			int gemRight = field[i][j].gems[1];
			// Each match is found from the left or upper cell and mirrored onto the neighbour, so
			// each shared side is checked once.
			if(gemRight >= 0 && i < xCount - 1 && gemRight == field[i + 1][j].gems[3]) {
				linkedGems[1][i][j] = true;
				linkedGems[3][i + 1][j] = true;
				bridges[0][i][j] = gemRight;
			}
			int gemDown = field[i][j].gems[2];
			if(gemDown >= 0 && j < yCount - 1 && gemDown == field[i][j + 1].gems[0]) {
				linkedGems[2][i][j] = true;
				linkedGems[0][i][j + 1] = true;
				bridges[1][i][j] = gemDown;
			}
		}
		
		boolean isBigStoneLinked = isBigStoneLinked(linkedGems);
		
		linkedStonesMain = new boolean[xCount][yCount];
		linkedStonesAll = new boolean[xCount][yCount];
		hasLinked = false;
		isDoubled = false;
		for(i = 0; i < xCount; i++)
			for(j = 0; j < yCount; j++) {
				int linksCount = 0;
				for(d = 0; d < 4; d++) {
					if(linkedGems[d][i][j]) linksCount++;
				}
				// A single match is not enough; a stone needs matches on two sides or more. All
				// big-stone cells qualify together once the big stone is linked.
				if(linksCount > 1 || isBigStoneLinked &&  field[i][j].type < 0) {
					hasLinked = true;
					linkedStonesMain[i][j] = true;
					if(mainOnly) continue;
					produceLinked(i, j);
					for (d = 0; d < 4; d++) {
						if (linkedGems[d][i][j]) {
							switch (d) {
							case 0:
								produceLinked(i, j - 1);
								break;
							case 1:
								produceLinked(i + 1, j);
								break;
							case 2:
								produceLinked(i, j + 1);
								break;
							case 3:
								produceLinked(i - 1, j);
								break;
							}
						}
					}
				}
			}
		if(!mainOnly && bigStone > 0) updateLinkedBigStone();
	}

	protected void produceLinked(int x, int y) {
		// The early return stops star-2 spreading from looping when neighbouring star stones reach
		// each other.
		if (linkedStonesAll[x][y]) return;
		
		linkedStonesAll[x][y] = true;
		int star = field[x][y].star;
		if (star == 1) {
			isDoubled = true;
		} else if (star == 2) {
			if (x > 0) {
				if(y > 0) produceLinked(x - 1, y - 1);
				produceLinked(x - 1, y); 
				if(y < yCount - 1) produceLinked(x - 1, y + 1);
			}
			if(y > 0) produceLinked(x, y - 1);
			if(y < yCount - 1) produceLinked(x, y + 1);
			if (x < xCount - 1) {
					if(y > 0) produceLinked(x + 1, y - 1);
				produceLinked(x + 1, y); 
				if(y < yCount - 1) produceLinked(x + 1, y + 1);
			}
		}
	}

	// Removes the linked stones: stones above the separator fall down, stones below it
	// move up, and the freed cells get new stones. Returns the shift of every cell.
	public int[][] normalize() {
		// Links are recomputed with full spreading, and big-stone cells are rebuilt in place
		// before the columns move.
		updateLinkedStones(false);
		if (bigStone > 0) normalizeBigStone();
		
		for (int i = 0; i < xCount; i++) {
			Arrays.fill(normalizedStones[i], 0);
		}

		boolean mover = false;
		int from = 0;
		int to = 0;
		newQuestStones.clear();
		for (int i = 0; i < xCount; i++) {
			mover = false;
			// Scanning upward from the row just above separator, the first marked ordinary stone
			// starts the run, and to follows it upward while cells stay marked; only this one run
			// per column is removed.
			for (int j = separator-1; j >= 0; j--) {
				if (!mover && linkedStonesAll[i][j] && field[i][j].type >= 0) {
					mover = true;
					from = j;
					to = j;
				}
				if (mover) {
					if (linkedStonesAll[i][j]) {
						to = j;
					} else {
						break;
					}
				}
			}

			if (mover) {
				// step is minus the run length: from 5 and to 3 give -3, so cell 5 takes the stone
				// from cell 2, and cells 0 to 2 get new stones.
				int step = to - from - 1;
				for (int j = from; j >= 0; j--) {
					if (j + step >= 0) {
						field[i][j] = field[i][j + step];
					} else {
						field[i][j] = generateQuestStone(i, j, false);
						newQuestStones.add(new TwainInt(i, j));
					}
					normalizedStones[i][j] = step;
				}
			}

		}
		// New stones are compared with their side and lower neighbours so that they do not arrive
		// already matching.
		checkNewQuestStones(newQuestStones, true);
		
		mover = false;
		from = yCount-1;
		to = yCount-1;
		newQuestStones.clear();
		for (int i = 0; i < xCount; i++) {
			mover = false;
			for (int j = separator; j < yCount; j++) {
				if (!mover && linkedStonesAll[i][j] && field[i][j].type >= 0) {
					mover = true;
					from = j;
					to = j;
				}
				if (mover) {
					if (linkedStonesAll[i][j]) {
						to = j;
					} else {
						break;
					}
				}
			}

			if (mover) {
				// step is the run length: from 6 and to 7 on a 10-row grid give 2, so cells 6 and
				// 7 take the stones from 8 and 9, and cells 8 and 9 get new stones.
				int step = to - from + 1;
				for (int j = from; j < yCount; j++) {
					if (j + step < yCount) {
						field[i][j] = field[i][j + step];
					} else {
						field[i][j] = generateQuestStone(i, j, false);
						newQuestStones.add(new TwainInt(i, j));
					}
					normalizedStones[i][j] = step;
				}
			}

		}
		checkNewQuestStones(newQuestStones, false);

		return normalizedStones;
	}
	
	public void updateLinkedBigStone() {
		// With xCount 6, bigStone 14 gives column 2 and row 2, covering columns 2 to 3 and rows 2
		// to 3.
		int xBigStone = bigStone % xCount;
		int yBigStone = bigStone / xCount;
		
		for(int x = xBigStone; x <= xBigStone + 1; x++)
		for(int y = yBigStone; y <= yBigStone + 1; y++)
			if(linkedStonesAll[x][y]) isDoubled = true;
	}
	
	public void normalizeBigStone() {
		normalizedBigStones.clear();
		int xBigStone = bigStone % xCount;
		int yBigStone = bigStone / xCount;
		for(int x = xBigStone; x <= xBigStone + 1; x++)
		for(int y = yBigStone; y <= yBigStone + 1; y++)
			if(linkedStonesAll[x][y]) {
				// Removed big-stone cells are rebuilt from initialField, so the big stone stays in
				// place with a fresh gem.
				field[x][y] = QuestStone.generateBigStone(sublevel.colorCount, initialField[x][y]);
				normalizedBigStones.add(new TwainInt(x, y));
			}
	}
	
	public void checkNewQuestStones(ArrayList<TwainInt> newQuestStones, boolean down) {
		for (TwainInt twainInt : newQuestStones) {
			int i = twainInt.x;
			int j = twainInt.y;
			
			int gemRight = field[i][j].gems[1];
			if(gemRight >= 0 && i < xCount - 1 && gemRight == field[i + 1][j].gems[3])
				field[i][j].initGem(1);
			// New upper stones are checked against the stones below them, and new lower stones
			// against the stones above them.
			if (down) {
				int gemDown = field[i][j].gems[2];
				if(gemDown >= 0 && j < yCount - 1 && gemDown == field[i][j + 1].gems[0])
					field[i][j].initGem(2);
			} else {
				int gemUp = field[i][j].gems[0];
				if(gemUp >= 0 && j > 0 && gemUp == field[i][j - 1].gems[2])
					field[i][j].initGem(0);
			}
			int gemLeft = field[i][j].gems[3];
			if(gemLeft >= 0 && i > 0 && gemLeft == field[i - 1][j].gems[1])
				field[i][j].initGem(3);
		}
	}
}
