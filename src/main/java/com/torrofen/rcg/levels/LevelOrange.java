/*
 * Builds the "Orange" level: six quest sublevels followed by three null slots, with texture 3. The
 * constructor sets minTropusCount to 30 unless the application's is_dev flag is true, in which
 * case it stays 0. reset creates new sublevel objects, then sets ufo counts that rise from 1 to 6
 * by index, and gives the first entry its star set-up and hint. Entries from index 2 on also get a
 * ufoFactor and RESTRICTED status. Each reset sets the level back to LOCKED and then gets
 * maxTropus 18 from super.reset.
 */
package com.torrofen.rcg.levels;

import android.util.SparseIntArray;

import com.torrofen.rcg.Quatropus;
import com.torrofen.rcg.R;
import com.torrofen.rcg.RCGActivity;
import com.torrofen.rcg.levels.HintImage.Image;
import com.torrofen.rcg.levels.Sublevel.SLRestrictedStatus;
import com.torrofen.rcg.levels.Sublevel.SLStatus;

import java.util.ArrayList;
import java.util.Arrays;

public class LevelOrange extends Level {

	public LevelOrange(RCGActivity context) {
		super(context, "Orange");

		// The cast needs the application object to be a Quatropus, or it throws
		// ClassCastException.
		Quatropus _application = ((Quatropus) context.getApplication());
		if (_application.is_dev != true)
			minTropusCount = 30;
		
		texture = 3;
		reset();
	}

	@Override
	public void reset() {
		sublevels = new ArrayList<Sublevel>(
				Arrays.asList(
						new QuestSublevel(
								60, 
								SLStatus.OPENED,
								0,
								3, 4, 5, 
								0.40f,
								new float[] { 1f, 1f },
								180000, //3 min
								700,
								99,
								-5),
						new QuestSublevel(
								61, 
								SLStatus.LOCKED,
								0,
								4, 4, 6, 
								0.40f,
								new float[] { 0.5f, 1f },
								180000, //3 min
								500,
								99,
								-10),
						new QuestSublevel(
								62, 
								SLStatus.LOCKED,
								0,
								4, 4, 6, 
								0.40f,
								new float[] { 0.5f, 1f },
								180000, //3 min
								500,
								99,
								-10),
						new QuestSublevel(
								63, 
								SLStatus.LOCKED,
								0,
								4, 4, 6, 
								0.40f,
								new float[] { 0.5f, 1f },
								180000, //3 min
								500,
								99,
								-10),
						new QuestSublevel(
								64, 
								SLStatus.LOCKED,
								0,
								4, 5, 6, 
								0.30f,
								new float[] { 0.5f, 1f },
								180000, //3 min
								500,
								99,
								-10),
						new QuestSublevel(
								65, 
								SLStatus.LOCKED,
								0,
								4, 5, 6, 
								0.40f,
								new float[] { 0.5f, 1f },
								180000, //3 min
								600,
								99,
								-10),
						null, 
						null,
						null
						));
		
		QuestSublevel sl = ((QuestSublevel) sublevels.get(0));
		sl.ufo = 1;
		sl.starDistribution = new float[] { 0f, 0.01f, 0.01f, 0.02f };
		
		SparseIntArray initialStars = new SparseIntArray();
		// Keys are given in ascending order, which lets SparseIntArray.append add each one at the
		// end without a search.
		initialStars.append(3, 1);
		initialStars.append(8, 3);
		sl.setInitialStars(initialStars);
		sl.hint = new Hint(context.getResources().getString(R.string.hint_ufo), new HintImage(Image.UFO));
				
		sl = ((QuestSublevel) sublevels.get(1));
		sl.ufo = 2;

		// Indices 0 and 1 keep whatever ufoFactor and restricted status QuestSublevel gives them;
		// only indices 2 to 5 set both here.
		sl = ((QuestSublevel) sublevels.get(2));
		sl.ufo = 3;
		sl.ufoFactor = 1.8f;
		sl.restrictedStatus = SLRestrictedStatus.RESTRICTED;

		sl = ((QuestSublevel) sublevels.get(3));
		sl.ufo = 4;
		sl.ufoFactor = 3f;
		sl.restrictedStatus = SLRestrictedStatus.RESTRICTED;

		sl = ((QuestSublevel) sublevels.get(4));
		sl.ufo = 5;
		sl.ufoFactor = 4f;
		sl.restrictedStatus = SLRestrictedStatus.RESTRICTED;

		sl = ((QuestSublevel) sublevels.get(5));		
		sl.ufo = 6;
		sl.ufoFactor = 2f;
		sl.restrictedStatus = SLRestrictedStatus.RESTRICTED;

		// Status goes back to LOCKED on every reset, and super.reset then recounts maxTropus over
		// the six non-null entries.
		status = LStatus.LOCKED;
		super.reset();
	}

}
