/*
 * Builds the "Blue" level, which opens as soon as it is reset: nine sublevels, seven quest and two
 * tetris (indices 2 and 6). reset creates a new list of fresh sublevel objects and then, by index,
 * adds hints, initial stars, preset fields, belts and big stones. The casts by index rely on the
 * list order, so reordering the list means changing the set-up code below it too. super.reset at
 * the end sets maxTropus to 27, three for each of the nine sublevels.
 */
package com.torrofen.rcg.levels;

import android.util.SparseIntArray;

import com.torrofen.rcg.R;
import com.torrofen.rcg.RCGActivity;
import com.torrofen.rcg.levels.HintImage.Image;
import com.torrofen.rcg.levels.Sublevel.SLStatus;

import java.util.ArrayList;
import java.util.Arrays;

import org.andengine.util.math.MathUtils;

public class LevelBlueB extends Level {

	/**
	 * The base constructor sees no list and sets maxTropus to 0; the reset call below builds the
	 * list and recomputes it.
	 */
	public LevelBlueB(RCGActivity context) {
		super(context, "Blue");
		texture = 0;
		minTropusCount = 0;
		reset();
	}

	@Override
	public void reset() {
		sublevels = new ArrayList<Sublevel>(
			Arrays.asList(
				new QuestSublevel(
					0, 
					SLStatus.OPENED,
					0,
					3, 3, 3, 
					0f,
					new float[] { 1f, 1f },
					180000, //3 min
					260,
					99,
					0),
				new QuestSublevel(
					12, 
					SLStatus.LOCKED,
					0,
					4, 3, 4, 
					0.30f,
					new float[] { 1f, 1f },
					180000, //3 min
					450,
					99,
					-10),
				new TetrisSublevel(
					40,
					SLStatus.LOCKED,
					4, 6, 3,
					0f,
					new float[] { 1f, 1f },
					180000, //3 min
					300,
					1, 1, 20, 1, 0, 0),
				new QuestSublevel(
					13, 
					SLStatus.LOCKED,
					0,
					4, 4, 5, 
					0.30f,
					new float[] { 1f, 1f },
					180000, //3 min
					550,
					99,
					-10),
				new QuestSublevel(
					14, 
					SLStatus.LOCKED,
					0,
					4, 4, 5, 
					0.30f,
					new float[] { 0.8f, 1f },
					180000, //3 min
					450,
					99,
					-10),
				new QuestSublevel(
					15, 
					SLStatus.LOCKED,
					0,
					4, 4, 6, 
					0.30f,
					new float[] { 0.7f, 1f },
					180000, //3 min
					300,
					99,
					-10),
				new TetrisSublevel(
					41,
					SLStatus.LOCKED,
					5, 7, 4,
					0f,
					new float[] { 1f, 1f },
					180000, //3 min
					400,
					1, 2, 16, 2, 0, 0),
				new QuestSublevel(
					6, 
					SLStatus.LOCKED,
					0,
					4, 4, 6, 
					0.10f,
					new float[] { 1f, 1f },
					180000, //3 min
					1200,
					99,
					-20),
				new QuestSublevel(
					17, 
					SLStatus.LOCKED,
					0,
					4, 6, 6, 
					0.30f,
					new float[] { 0.7f, 1f },
					240000, //4 min
					1200,
					99,
					-20)
					));

		QuestSublevel sl = ((QuestSublevel) sublevels.get(0));
		sl.hint = new Hint(context.getResources().getString(R.string.hint_rotate), new HintAnimationStart());
				
		SparseIntArray initialStars = new SparseIntArray();
		sl = ((QuestSublevel) sublevels.get(1));
		initialStars = new SparseIntArray();
		// Keys are given in ascending order, which lets SparseIntArray.append add each one at the
		// end without a search.
		initialStars.append(1, 1);
		initialStars.append(10, 3);
		sl.setInitialStars(initialStars);
		sl.starDistribution = new float[] { 0f, 0.035f, 0.035f, 0.07f };
		sl.hint = new Hint(context.getResources().getString(R.string.hint_stars), new HintImage(Image.STARS));
				
		TetrisSublevel tsl = ((TetrisSublevel) sublevels.get(2));
		tsl.hint = new Hint(context.getResources().getString(R.string.hint_tetris), new HintTetrisButtons());
		
		sl = ((QuestSublevel) sublevels.get(3));
		sl.hint = new Hint(context.getResources().getString(R.string.hint_bomb_frozen), new HintImage(Image.BOMB_FROZEN));
				
		initialStars = new SparseIntArray();
		initialStars.append(4, 2);
		initialStars.append(10, 1);
		sl.setInitialStars(initialStars);
		// Only two opposite corners of the 4 by 4 field are set to 3; every other cell keeps the
		// array default of 0.
		int[][] initialField = new int[4][4];
		initialField[3][0] = 3;
		initialField[0][3] = 3;
		sl.setInitialField(initialField);
		sl.starDistribution = new float[] { 0f, 0.035f, 0.05f, 0.07f };

		sl = ((QuestSublevel) sublevels.get(4));
		sl.hint = new Hint(context.getResources().getString(R.string.hint_swap), new HintImage(Image.CROSS));
				
		// A 2 by 2 block in the centre of the 4 by 4 field is set to 1.
		initialField = new int[4][4];
		initialField[1][1] = 1;
		initialField[1][2] = 1;
		initialField[2][1] = 1;
		initialField[2][2] = 1;
		sl.setInitialField(initialField);
		
		sl = ((QuestSublevel) sublevels.get(5));
		initialField = new int[4][4];
		initialField[1][0] = 1;
		initialField[1][1] = 1;
		initialField[1][2] = 1;
		initialField[1][3] = 1;
		sl.setInitialField(initialField);
		// The pairs 1 and 2, and 13 and 14, are each mapped both ways, so each key of a pair
		// points to the other.
		SparseIntArray belts = new SparseIntArray();
		belts.append(1, 2);
		belts.append(2, 1);
		belts.append(13, 14);
		belts.append(14, 13);
		sl.setBelts(belts);
		sl.hint = new Hint(context.getResources().getString(R.string.hint_belt), new HintImage(Image.BELT));
				
		tsl = ((TetrisSublevel) sublevels.get(6));
		tsl.hint = new Hint(context.getResources().getString(R.string.hint_tetris_again), new HintTetrisButtons());
		
		sl = ((QuestSublevel) sublevels.get(7));
		sl.hint = new Hint(context.getResources().getString(R.string.hint_big_stone), new HintImage(Image.BIG_STONE));
				
		// Each cell of the central 2 by 2 block gets its own value from -1 to -4, and bigStone is
		// set to 5 below.
		initialField = new int[4][4];
		initialField[1][1] = -1;
		initialField[2][1] = -2;
		initialField[2][2] = -3;
		initialField[1][2] = -4;
		sl.setInitialField(initialField);
		sl.bigStone = 5;
		sl.starDistribution = new float[] { 0f, 0.03f, 0.03f, 0.05f };
				
		sl = ((QuestSublevel) sublevels.get(8));
		// Each of the 24 cells is 0 when the random float is at most 0.65, otherwise 1, so this
		// field differs on every reset.
		initialField = new int[4][6];
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 6; j++)
				initialField[i][j] = MathUtils.RANDOM.nextFloat() <= 0.65 ? 0 : 1;
		// The fixed 2 by 2 block is written after the random fill so the fill cannot overwrite it.
		initialField[1][2] = -1;
		initialField[2][2] = -2;
		initialField[2][3] = -3;
		initialField[1][3] = -4;
		sl.setInitialField(initialField);
		sl.bigStone = 9;
		sl.starDistribution = new float[] { 0f, 0.03f, 0.03f, 0.05f };

		status = LStatus.OPENED;
		// Must come after the new list is assigned, since maxTropus is counted from it.
		super.reset();
	}

}
