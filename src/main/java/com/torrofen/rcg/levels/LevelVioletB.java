/*
 * Builds the "Violet" level with texture 2: nine sublevels, tetris at indices 0, 1 and 7 and quest
 * at the rest. As in the orange level, minTropusCount is 20 only when the application's is_dev
 * flag is not true. reset rebuilds the list, then sets RESTRICTED status on each entry from index
 * 2 to 8, leaving the first two tetris sublevels alone. It also adds star distributions at indices
 * 2 and 3 and hints at indices 4 and 8. Each reset sets the level to LOCKED and gets maxTropus 27
 * from super.reset.
 */
package com.torrofen.rcg.levels;

import com.torrofen.rcg.Quatropus;
import com.torrofen.rcg.R;
import com.torrofen.rcg.RCGActivity;
import com.torrofen.rcg.levels.HintImage.Image;
import com.torrofen.rcg.levels.Sublevel.SLRestrictedStatus;
import com.torrofen.rcg.levels.Sublevel.SLStatus;

import java.util.ArrayList;
import java.util.Arrays;

public class LevelVioletB extends Level {

	public LevelVioletB(RCGActivity context) {
		super(context, "Violet");

		Quatropus _application = ((Quatropus) context.getApplication());
		if (_application.is_dev != true)
			minTropusCount = 20;
		
		texture = 2;
		reset();
	}
	
	@Override
	public void reset() {
		sublevels = new ArrayList<Sublevel>(
			Arrays.asList(
				new TetrisSublevel(
					47,
					SLStatus.OPENED,
					6, 10, 6,
					0f,
					new float[] { 1f, 1f },
					180000, //3 min
					900,
					1, 2, 6, 2, 0, 6),
				new TetrisSublevel(
					48,
					SLStatus.LOCKED,
					6, 10, 6,
					0f,
					new float[] { 1f, 1f },
					180000, //3 min
					1000,
					2, 3, 5, 2, 1, 8),
				new QuestSublevel(
					55, 
					SLStatus.LOCKED,
					0,
					4, 4, 6, 
					0.10f,
					new float[] { 0.5f, 0f, 1f },
					180000, //3 min
					600,
					99,
					-10),
				new QuestSublevel(
					56, 
					SLStatus.LOCKED,
					0,
					4, 5, 6, 
					0.10f,
					new float[] { 0f, 0.5f, 1f },
					180000, //3 min
					600,
					99,
					-10),
				new QuestSublevel(
					53, 
					SLStatus.LOCKED,
					0,
					4, 4, 5, 
					0.10f,
					new float[] { 0f, 0f, 1f },
					180000, //3 min
					300,
					99,
					-10),
				new QuestSublevel(
					57, 
					SLStatus.LOCKED,
					0,
					4, 4, 6, 
					0.20f,
					new float[] { 0.4f, 0.7f, 1f },
					240000, //4 min
					800,
					99,
					-10),
				new QuestSublevel(
					58, 
					SLStatus.LOCKED,
					0,
					4, 5, 6, 
					0.20f,
					new float[] { 0.3f, 0.6f, 0.9f, 1f },
					300000, //5 min
					900,
					99,
					-10),
				new TetrisSublevel(
					49,
					SLStatus.LOCKED,
					6, 10, 6,
					0f,
					new float[] { 1f, 1f },
					180000, //3 min
					900,
					2, 2, 5, 2, 7, 12),
				new QuestSublevel(
					59,
					SLStatus.LOCKED,
					0,
					4, 5, 7, 
					0f,
					new float[] { 0.5f, 1f },
					480000, //8 min
					1800,
					35,
					-20)
					));
		
		// The casts by index must match the list above: indices 2 to 6 and 8 are QuestSublevel,
		// and index 7 is TetrisSublevel.
		QuestSublevel sl = ((QuestSublevel) sublevels.get(2));
		sl.starDistribution = new float[] { 0f, 0.01f, 0.01f, 0.02f };
		sl.restrictedStatus = SLRestrictedStatus.RESTRICTED;
		
		sl = ((QuestSublevel) sublevels.get(3));
		sl.starDistribution = new float[] { 0f, 0.01f, 0.01f, 0.02f };
		sl.restrictedStatus = SLRestrictedStatus.RESTRICTED;

		sl = ((QuestSublevel) sublevels.get(4));
		sl.hint = new Hint(context.getResources().getString(R.string.hint_swap2), new HintImage(Image.CROSS2));
		sl.restrictedStatus = SLRestrictedStatus.RESTRICTED;
				
		sl = ((QuestSublevel) sublevels.get(5));
		sl.restrictedStatus = SLRestrictedStatus.RESTRICTED;
				
		sl = ((QuestSublevel) sublevels.get(6));
		sl.restrictedStatus = SLRestrictedStatus.RESTRICTED;
				
		TetrisSublevel tsl = ((TetrisSublevel) sublevels.get(7));
		tsl.restrictedStatus = SLRestrictedStatus.RESTRICTED;
		
		sl = ((QuestSublevel) sublevels.get(8));		
		// The 35 written into the hint text is the same 35 passed to this sublevel's constructor,
		// where the other sublevels pass 99, so the two values must be changed together.
		sl.hint = new Hint(String.format(context.getResources().getString(R.string.hint_empty_moves), 35), new HintImage(Image.EMPTY_MOVES));
		sl.restrictedStatus = SLRestrictedStatus.RESTRICTED;

		// Status goes back to LOCKED on every reset, and super.reset then recounts maxTropus over
		// the nine entries.
		status = LStatus.LOCKED;
		super.reset();
	}

}
