/*
 * Runs a falling-piece puzzle on a grid of TetrisStone cells indexed [x][y], where row 0 is the
 * top and yCount-1 the bottom. Each stone has four gems indexed by side: 0 up, 1 right, 2 down, 3
 * left. Neighbours whose facing gems match are linked. createItemBox builds a piece, which
 * stepDown, moveItem, moveItemDown and rotateItem move under itemLock, and attachItem then writes
 * it into the field. updateLinkedStones computes links, fixField passes matched sides of new
 * stones to initGem, and normalize and normalizeGaps shift columns down, recording each row's
 * shift in normalizedStones.
 */
package com.torrofen.rcg.tetris;

import com.torrofen.rcg.BaseEngine;
import com.torrofen.rcg.levels.Sublevel;
import com.torrofen.rcg.levels.TetrisSublevel;
import com.torrofen.rcg.util.GameResult;

import java.util.Arrays;

import org.andengine.util.math.MathUtils;

public class TetrisEngine extends BaseEngine{
	
	public TetrisStone[][] field;
	public ItemBox itemBox;
	
	public int itemRotationType;
	
	public int initialLineCount = 2;
	
	/**
	 * For each side k and cell, records whether that side's gem matches the neighbour it faces;
	 * filled by updateLinkedStones.
	 */
	boolean[][][] linkedGems;
	public boolean[][] linkedStonesMain;
	public boolean[][] linkedStonesAll;
	public boolean hasLinked;
	
	/**
	 * bridges[0] holds the gem shared between a cell and its right neighbour, bridges[1] the gem
	 * shared with the cell below, and -1 marks no link.
	 */
	public int[][][] bridges;
	/**
	 * Holds the shift each cell got in the last normalize or normalizeGaps: minus the number of
	 * rows its stone came down, or 0 if unmoved.
	 */
	public int[][] normalizedStones;
	
	public boolean isDoubled;
	
	public int itemSizeMin;
	public int itemSizeMax;
	public int itemMovingDuration;
	public int itemType;
	public int heapUpMovingDuration;
		
	/**
	 * The sublevel must be a TetrisSublevel. The arrays are sized from xCount and yCount before
	 * generateField runs, since it needs them.
	 */
	public TetrisEngine(Sublevel pSublevel) {
		
		super(pSublevel);
		
		linkedGems = new boolean[4][xCount][yCount];
		bridges = new int[2][xCount][yCount];
		
		normalizedStones = new int[xCount][yCount];
		
		itemSizeMin = ((TetrisSublevel) pSublevel).itemSizeMin;
		itemSizeMax = ((TetrisSublevel) pSublevel).itemSizeMax;
		itemMovingDuration = ((TetrisSublevel) pSublevel).itemMovingDuration;
		itemType = ((TetrisSublevel) pSublevel).itemType;
		heapUpMovingDuration = ((TetrisSublevel) pSublevel).heapUpMovingDuration;
		initialLineCount = ((TetrisSublevel) pSublevel).initialLineCount;
		
		generateField();
		
	}
	
	/**
	 * Clears the counters, starts moves at the sublevel's emptyMoveCount, and builds a new field
	 * in the existing array.
	 */
	@Override
	public void reset() {
		time = 0;
		points = 0;
		moves = sublevel.emptyMoveCount;
		trops = 0;
		generateField();
	}
	
	/**
	 * The field array is reused across resets and only cleared. Example with yCount 10 and
	 * initialLineCount 2: rows 9 and 8 are filled in every column, and each column's row 7 gets a
	 * stone on a coin flip.
	 */
	protected void generateField(){
		
		if (field == null) field = new TetrisStone[xCount][yCount];
		else
			for(int i = 0; i < xCount; i++)
				Arrays.fill(field[i], null);
		
		for(int i = 0; i < xCount; i++){
			for(int j = yCount - 1; j >= yCount - 1 - initialLineCount; j--){
				if (j == yCount - 1 - initialLineCount){
					if (MathUtils.RANDOM.nextBoolean()) field[i][j] = generateTetrisStone();
				}
				else{
					field[i][j] = generateTetrisStone();
				}
			}
		}
		fixField(false);
	}
	
	public void fixField(boolean lastRowOnly){
		// The true argument computes links without marking linkedStonesAll. With lastRowOnly set,
		// only the bottom row goes through fixStone; this is the row moveHeapUp has just
		// generated.
		updateLinkedStones(true);
		for(int i = 0; i < xCount; i++){
			if (lastRowOnly) fixStone(i, yCount - 1);
			else{
				for(int j = 0; j < yCount; j++){
					fixStone(i, j);
				}
			}
		}
	}
	
	public void fixStone(int i, int j){
		// Only stones linked on two or more sides are handled, and such a cell is never empty.
		// Each side whose gem is non-negative and equals the neighbour's facing gem is passed to
		// initGem.
		if (linkedStonesMain[i][j]){
			// links
			if (i > 0 && field[i][j].gems[3] >= 0 && field[i - 1][j] != null
					&& field[i - 1][j].gems[1] == field[i][j].gems[3]){
				field[i][j].initGem(3);
			}
			if (i < xCount - 1 && field[i][j].gems[1] >= 0 && field[i + 1][j] != null
					&& field[i + 1][j].gems[3] == field[i][j].gems[1]){
				field[i][j].initGem(1);
			}
			if (j > 0 && field[i][j].gems[0] >= 0 && field[i][j - 1] != null
					&& field[i][j - 1].gems[2] == field[i][j].gems[0]){
				field[i][j].initGem(0);
			}
			if (j < yCount - 1 && field[i][j].gems[2] >= 0 && field[i][j + 1] != null
					&& field[i][j + 1].gems[0] == field[i][j].gems[2]){
				field[i][j].initGem(2);
			}
		}
	}
	
	/**
	 * With first false, each stone linked on two or more sides, and every neighbour it links to,
	 * is also marked in linkedStonesAll for normalize.
	 */
	public void updateLinkedStones(boolean first){
		for(int i = 0; i < xCount; i++){
			for(int k = 0; k < 4; k++){
				Arrays.fill(linkedGems[k][i], false);
			}
		}
		for(int i = 0; i < xCount; i++){
			for(int k = 0; k < 2; k++)
				Arrays.fill(bridges[k][i], -1);
		}
		for(int i = 0; i < xCount; i++){
			for(int j = 0; j < yCount; j++){
				if (field[i][j] == null) continue;
				int gem = field[i][j].gems[1];
				// Only the right and lower neighbours are checked, so each pair of cells is
				// compared once and both sides get marked; a negative gem never links.
				if (gem >= 0 && i < xCount - 1 && field[i + 1][j] != null){
					if (gem == field[i + 1][j].gems[3]){
						linkedGems[1][i][j] = true;
						linkedGems[3][i + 1][j] = true;
						bridges[0][i][j] = gem;
					}
				}
				gem = field[i][j].gems[2];
				if (gem >= 0 && j < yCount - 1 && field[i][j + 1] != null){
					if (gem == field[i][j + 1].gems[0]){
						linkedGems[2][i][j] = true;
						linkedGems[0][i][j + 1] = true;
						bridges[1][i][j] = gem;
					}
				}
			}
		}
		
		// Fresh arrays are made on each call, so references taken earlier keep the previous
		// result.
		linkedStonesMain = new boolean[xCount][yCount];
		linkedStonesAll = new boolean[xCount][yCount];
		hasLinked = false;
		int count;
		for(int i = 0; i < xCount; i++){
			for(int j = 0; j < yCount; j++){
				count = 0;
				for(int k = 0; k < 4; k++){
					if (linkedGems[k][i][j]) count ++;
				}
				// A single match is not enough: a stone counts only when at least two of its sides
				// are linked.
				if (count > 1){
					hasLinked = true;
					linkedStonesMain[i][j] = true;
					if (!first){
						produceLinked(i, j);
						for(int k = 0; k < 4; k++){
							if (linkedGems[k][i][j]){
								switch (k) {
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
			}
		}
	}
	
	protected void produceLinked(int i, int j){
		linkedStonesAll[i][j] = true;
	}
	
	/**
	 * For each column, scans up from the bottom for the lowest empty cell and the first stone
	 * above it, then moves everything from that cell up down by that distance. Example with yCount
	 * 10: row 9 filled, rows 8 and 7 empty and row 6 filled give gapStart 8 and gapStop -2, so row
	 * 8 takes row 6 and rows 1 and 0 become null. Only the lowest gap is closed, and an empty row
	 * 0 counts as no gap.
	 */
	public int[][] normalizeGaps(){
		for(int i = 0; i < xCount; i++){
			Arrays.fill(normalizedStones[i], 0);
		}
		
		int gapStart;
		int gapStop;
		for(int i = 0; i < xCount; i++){
			gapStart = 0;
			gapStop = 0;
			for(int j = yCount - 1; j >= 0; j--){
				if (field[i][j] == null && gapStart == 0) gapStart = j;
				else if (field[i][j] != null && gapStart > 0 && gapStop == 0){
					gapStop = j - gapStart;
				}
			}
			if (gapStop < 0){
				for(int j = gapStart; j >= 0; j--){
					if (j + gapStop >= 0){
						field[i][j] = field[i][j + gapStop];
					}
					else field[i][j] = null; 
					normalizedStones[i][j] = gapStop;
				}
			}
		}
		
		return normalizedStones;
	}
	
	/**
	 * Marks linked stones through updateLinkedStones(false), then removes the lowest run of marked
	 * cells in each column by shifting the stones above down over it. Example: marked rows 8 and 7
	 * give shift -2, so row 8 takes row 6 and the top two rows become null. Setting j to 0 ends
	 * the scan at the first unmarked row, so any higher run stays in place.
	 */
	public int[][] normalize(){
		
		updateLinkedStones(false);
		
		for(int i = 0; i < xCount; i++)
			Arrays.fill(normalizedStones[i], 0);
		
		int gapStart = 0;
		int gapStop = 0;
		
		for(int i = 0; i < xCount; i++){
			boolean inGap = false;
			for(int j = yCount - 1; j >= 0; j--){
				if (!inGap && linkedStonesAll[i][j]){
					inGap = true;
					gapStart = j;
					gapStop = j;
				}
				if (inGap){
					if (linkedStonesAll[i][j]) gapStop = j;
					else j = 0;
				}
			}
			if (inGap){
				int shift = gapStop - gapStart - 1;
				for(int j = gapStart; j >= 0; j--){
					if (j + shift >= 0){
						field[i][j] = field[i][j + shift];
					}
					else field[i][j] = null; 
					normalizedStones[i][j] = shift;
				}
			}
		}

		return normalizedStones;
	}
	
	public TetrisStone generateTetrisStone(){
		return new TetrisStone(sublevel.colorCount, sublevel.emptyGemChance);
	}
	
	@Override
	public GameResult getGameResult() {
		// The bonus scales the points, capped at pointsToWin, by the share of the time limit left,
		// and is clamped to 0 past the limit. Example: points 500, pointsToWin 400, time 30 and
		// timeLimit 120 give 400 * 0.75 = 300, so 800 is passed along with the raw 500.
		int timeBonus = (int)(Math.min(pointsToWin, points) * (1 - (float)time/sublevel.timeLimit));
		if (timeBonus < 0) timeBonus = 0;
		return new GameResult(trops, points + timeBonus, points, 0, time);		
	}
	
	/**
	 * Reuses one ItemBox and starts the piece at the middle column with y -1, above the top row;
	 * the size is drawn uniformly from itemSizeMin to itemSizeMax inclusive.
	 */
	public ItemBox createItemBox() {
		if (itemBox == null) itemBox = new ItemBox();
		int x = xCount / 2;
		int y = -1;
		
		int range = itemSizeMax - itemSizeMin;
		int size = itemSizeMin + (range > 0 ? MathUtils.RANDOM.nextInt(range + 1) : 0);
		
		int type = itemType;
		
		// Values 5 to 7 pick a shape at random: 5 gives type 2 or 3, 6 gives 1 to 3 with type 1
		// fixed at size 3, and 7 gives any of 0 to 4. Other values are used as the type directly.
		switch (itemType) {
		case 5:
			type = MathUtils.RANDOM.nextInt(2)+2;
			break;
		case 6:
			type = MathUtils.RANDOM.nextInt(3) + 1;
			if (type == 1) size = 3;
			break;
		case 7:
			type = MathUtils.RANDOM.nextInt(5);
			break;
		default:
			break;
		}
		
		itemBox.setStones(generateItemBoxStones(type, size));
		itemBox.x = x;
		itemBox.y = y;
		return itemBox;
	}
	
	/**
	 * As attachItem places them, the first index is the column offset and the second the row
	 * offset upward from itemBox.y. Types 2 and 3 fill one second-index line and add one stone at
	 * a random first index in the other, and type 4 fills both. An unknown type returns null.
	 * Types 2 and 3 need a positive size, since nextInt needs a positive bound.
	 */
	public TetrisStone[][] generateItemBoxStones(int type, int size){
		TetrisStone[][] stones = null;
		
		switch (type) {
		case 0: //horiz
			stones = new TetrisStone[1][size];
			for(int i = 0; i < size; i++){
				stones[0][i] = generateTetrisStone();
			}
			break;
		case 1: //vert
			stones = new TetrisStone[size][1];
			for(int i = 0; i < size; i++){
				stones[i][0] = generateTetrisStone();
			}
			break;
		case 2: //small & big
			stones = new TetrisStone[size][2];
			for(int i = 0; i < size; i++){
				stones[i][1] = generateTetrisStone();
			}
			stones[MathUtils.RANDOM.nextInt(size)][0] = generateTetrisStone();
			break;
		case 3: //big & small
			stones = new TetrisStone[size][2];
			for(int i = 0; i < size; i++){
				stones[i][0] = generateTetrisStone();
			}
			stones[MathUtils.RANDOM.nextInt(size)][1] = generateTetrisStone();
			break;
		case 4:
			stones = new TetrisStone[size][2];
			for(int i = 0; i < size; i++){
				for(int j = 0; j < 2; j++){
					stones[i][j] = generateTetrisStone();
				}
			}
			break;
		}
		
		return stones;
	}
	
	public boolean checkItem(int x, int y) {
		return field[x][y] == null;
	}
	
	/**
	 * Returns false without changes if row 0 has any stone. Otherwise every column moves up one
	 * row, the bottom row is refilled with new stones, and only that row goes through fixStone.
	 */
	public boolean moveHeapUp(){
		boolean res = false;
		// the top row must be empty
		for(int i = 0; i < xCount; i++){
			if (field[i][0] != null) return res;
		}
		
		for(int i = 0; i < xCount; i++){
			for(int j = 0; j < yCount-1; j++){
				field[i][j] = field[i][j + 1];
			}
		}
		for(int i = 0; i < xCount; i++){
			field[i][yCount-1] = generateTetrisStone();
		}
		fixField(true);
		res = true;
		return res;
	}
	
	Object itemLock = new Object();
	
	/**
	 * Only rotation type 0 is handled, and it rotates each stone in place without moving any;
	 * other values leave the piece unchanged.
	 */
	public void rotateItem(boolean cw) {
		synchronized (itemLock) {
			switch (itemRotationType) {
			case 0:
				for (int i = 0; i < itemBox.width; i++) {
					for (int j = 0; j < itemBox.height; j++) {
						if (itemBox.stones[i][j] == null) continue;
						itemBox.stones[i][j].rotate(cw);
					}
				}
				break;
			}
		}
	}
	
	/**
	 * Cells land at column x+i and row y-j, so the caller must place the piece where all of these
	 * fall inside the field.
	 */
	public void attachItem(){
		synchronized (itemLock) {
			for (int i = 0; i < itemBox.width; i++) {
				for (int j = 0; j < itemBox.height; j++) {
					if (itemBox.stones[i][j] == null) continue;
					field[itemBox.x + i][itemBox.y - j] = itemBox.stones[i][j];
				}
			}
		}
	}
	
	/**
	 * Scans the rows below for the first y at which any stone of the piece would overlap the
	 * field, and lands one row above it, or at the bottom row if nothing blocks. Cells still above
	 * row 0 are skipped. Example: a piece at y -1 over a column whose first stone is at row 7
	 * lands at 6.
	 */
	public int moveItemDown(){
		synchronized (itemLock) {
			int landingY = yCount - 1;
			for (int k = itemBox.y + 1; k < yCount; k++) {
				boolean isBusy = false;
				for (int i = 0; i < itemBox.width; i++) {
					for (int j = 0; j < itemBox.height; j++) {
						if ((k - j < 0) || (itemBox.stones[i][j] == null)
								|| (field[itemBox.x + i][k - j] == null)) continue;
						isBusy = true;
						break;
					}
					if (isBusy) break;
				}
				
				if (isBusy){
					landingY = k - 1;
					break;
				}
			}
			itemBox.y = landingY;
			return itemBox.y;
		}
	}
	
	/**
	 * Moves the piece down one row unless it is at the bottom or a stone would overlap, and
	 * returns whether it moved.
	 */
	public boolean stepDown(){
		boolean isBusy = false;
		synchronized (itemLock) {
			isBusy = false;
			int newY = itemBox.y+1;
			if (newY >= yCount) return false;
			for (int i = 0; i < itemBox.width; i++) {
				for (int j = 0; j < itemBox.height; j++) {
					if (newY - j < 0) continue;
					if (itemBox.stones[i][j] == null) continue;
					if (field[itemBox.x + i][newY - j] != null){
						isBusy = true;
						break;
					} 
				}
				if (isBusy){
					break;
				}
			}
			
			if (!isBusy) itemBox.y = newY;
		}
		return !isBusy;
	}
	
	/**
	 * direction is added to x, so -1 and 1 step left and right. The move fails if the piece would
	 * leave the field or hit a stone in its current rows, and the method returns whether it moved.
	 */
	public boolean moveItem(int direction){
		boolean isBusy = false;
		synchronized (itemLock) {
			isBusy = false;
			int newX = itemBox.x + direction;
			if (newX < 0 || (newX + itemBox.width > xCount)
					) return false;
			for (int i = 0; i < itemBox.width; i++) {
				for (int j = 0; j < itemBox.height; j++) {
					if (itemBox.y - j < 0) continue;
					if (itemBox.stones[i][j] == null) continue;
					if (field[newX + i][itemBox.y - j] != null){
						isBusy = true;
						break;
					} 
				}
				if (isBusy){
					break;
				}
			}
			
			if (!isBusy){
				itemBox.x = newX;
			}
		}
		return !isBusy;
	}
	
}
