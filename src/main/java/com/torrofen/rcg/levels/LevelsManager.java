/*
 * Holds the fixed list of levels, keeps their lock states and per-sublevel tropus counts in step
 * with DatabaseHelper, and tracks the current level and sublevel. Construction builds the levels,
 * deletes stored results whose sublevel ids no longer exist, opens levels whose minTropusCount the
 * stored total reaches, and refreshes each level. saveGameResult writes under currentSublevelId,
 * so setCurrentLevelNum or setCurrentSublevelNum must run first. The premium flag switches
 * sublevels between RESTRICTED and UNRESTRICTED during each refresh.
 */
package com.torrofen.rcg.levels;

import android.util.SparseBooleanArray;

import com.torrofen.rcg.Quatropus;
import com.torrofen.rcg.RCGActivity;
import com.torrofen.rcg.util.GameResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Manages all the levels.
 */
public class LevelsManager {

	public int totalTropus;
	public List<Level> LEVELS;
	public int LEVELS_COUNT;
	public RCGActivity context;
	/**
	 * Holds fixed starting values until saveGameResult replaces it.
	 */
	public GameResult lastGameResult = new GameResult(100, 200, 300, 400, 500L);
	public SparseBooleanArray hintsViewed;
	/**
	 * currentSublevelId is cached and changes only through setCurrentSublevelNum.
	 */
	protected int currentLevel, currentSublevel, currentSublevelId;
	public DatabaseHelper databaseHelper;

	public LevelsManager (RCGActivity context) {
		this.context = context;
		this.databaseHelper = new DatabaseHelper(context);

		// databaseHelper is created first because initLevels uses it to delete stale results.
		initLevels();

		// Check and unlock levels
		totalTropus = databaseHelper.getTotalTropus();
		for (Level level : LEVELS) {
			if (level == null) continue;
			// A level opens once the stored total reaches its threshold; for example, Yellow with
			// minTropusCount 10 opens at totalTropus 10.
			if (level.status == Level.LStatus.LOCKED && level.minTropusCount <= totalTropus) {
				level.status = Level.LStatus.OPENED;
			}
			// Every non-null level is passed to updateLevel, but updateLevel only changes levels
			// that are OPENED.
			updateLevel(level, ((Quatropus) context.getApplication()).is_premium);
		}

		hintsViewed = new SparseBooleanArray();
	}

	/**
	 * Update all levels data
	 */
	public void updateLevels() {
		for (Level level : LEVELS) {
			if (level == null) continue;
			updateLevel(level, ((Quatropus) context.getApplication()).is_premium);
		}
	}

	/**
	 * Init levels array
	 */
	protected void initLevels() {
		// The null slots keep their positions, and the list is unmodifiable, so set or add calls
		// on it throw.
		LEVELS = Collections.unmodifiableList(new ArrayList<Level>(Arrays.asList(
                new LevelBlueB(context), // 0
                new LevelYellowB(context), // 1
                new LevelVioletB(context),  // 2
                new LevelOrange(context), // 3
                null,
                null,
				null,
				null,
                null
		)));
		// LEVELS_COUNT is 9 because it counts the null slots; code that loops by index must skip
		// nulls.
		LEVELS_COUNT = LEVELS.size();

		SparseBooleanArray sublevelIds = new SparseBooleanArray();
		int len, i;
		Sublevel sublevel;

		// Get all the sublevel ids
		for (Level level : LEVELS) {
			if (level == null) continue;
			len =  level.getSublevelsCount();
			for (i = 0; i < len; i++) {
				sublevel = level.sublevels.get(i);
				if (sublevel == null) continue;
				// Only the keys matter here; the values are always true.
				sublevelIds.put(sublevel.id, true);
			}
		}

		// Remove old results
		databaseHelper.removeOldResults(sublevelIds);
	}

	/**
	 * Reset data
	 */
	public void reset() {
		// Clears stored results and rebuilds every level through Level.reset; totalTropus is
		// zeroed to match the emptied database.
		databaseHelper.reset();
		for (Level level : LEVELS) {
			if (level == null) continue;
			level.reset();
		}
		totalTropus = 0;
	}

	/**
	 * Unlock levels whose tropus requirement is reached
	 * @param is_premium
	 */
	protected void updateLevelStatuses(boolean is_premium)	{
		// This only ever opens levels and never re-locks them. A newly opened level is refreshed
		// here only when is_premium is true.
		for (Level level : LEVELS) {
			if (level == null) continue;
			if (level.status == Level.LStatus.LOCKED && totalTropus >= level.minTropusCount) {
				level.status = Level.LStatus.OPENED;
				if (is_premium)
					updateLevel(level, is_premium);
			}
		}
	}

	/**
	 * Update level data
	 * @param level
	 * @param is_unlimited
	 * @return total tropus of the level
	 */
	protected int updateLevel(Level level, boolean is_unlimited) {
		// Works in two passes. The first syncs restrictedStatus with the premium flag, leaving
		// FREE untouched. The second reads each sublevel's stored count; a count of 0 or more on a
		// non-restricted sublevel opens it and opens the next LOCKED one. Example: counts 3 then
		// -1 open sublevels 0 and 1, and the level total is 3.
		int levelTropus = 0;
		int tropus;

		// For a level that is not OPENED this returns 0 and leaves level.totalTropus unchanged.
		if (level.status == Level.LStatus.OPENED) {
			Sublevel sublevel, nextSublevel;
			int len = level.getSublevelsCount();

			for (int i = 0; i < len; i++) {
				sublevel = level.sublevels.get(i);
				if (sublevel == null) continue;

				if (is_unlimited && sublevel.restrictedStatus == Sublevel.SLRestrictedStatus.RESTRICTED)
					sublevel.restrictedStatus = Sublevel.SLRestrictedStatus.UNRESTRICTED;
				else if (!is_unlimited && sublevel.restrictedStatus == Sublevel.SLRestrictedStatus.UNRESTRICTED)
					sublevel.restrictedStatus = Sublevel.SLRestrictedStatus.RESTRICTED;			}

			for (int i = 0; i < len; i++) {
				sublevel = level.sublevels.get(i);
				if (sublevel == null) continue;
				// EMPTY sublevels are skipped and add nothing to the total.
				if (sublevel.status == Sublevel.SLStatus.EMPTY) continue;
				tropus = databaseHelper.getTropusCount(sublevel.id);

				if (tropus >= 0 && sublevel.restrictedStatus != Sublevel.SLRestrictedStatus.RESTRICTED) {
					sublevel.status = Sublevel.SLStatus.OPENED;
					sublevel.tropusCount = tropus;
					levelTropus += sublevel.tropusCount;

					if (i < len - 1) {
						nextSublevel = level.sublevels.get(i + 1);
						if (nextSublevel == null) continue;
						if (nextSublevel.status == Sublevel.SLStatus.LOCKED && sublevel.restrictedStatus != Sublevel.SLRestrictedStatus.RESTRICTED) {
							nextSublevel.status = Sublevel.SLStatus.OPENED;
						}
					}
				}
				else {
					// A negative count is stored as 0. A restricted sublevel still adds its stored
					// count to the total but is not opened here.
					sublevel.tropusCount = (tropus > 0) ? tropus : 0;
					levelTropus += sublevel.tropusCount;
				}
			}

			level.totalTropus = levelTropus;
		}

		return levelTropus;
	}

	/**
	 * Set current Level Number
	 * @param levelNum
	 */
	public void setCurrentLevelNum(int levelNum) {
		currentLevel = levelNum;
		// levelNum must index a non-null level that has at least one sublevel, or
		// setCurrentSublevelNum throws.
		setCurrentSublevelNum(0);
	}

	/**
	 * Set current Sublevel number
	 * @param sublevelNum
	 */
	public void setCurrentSublevelNum(int sublevelNum) {
		currentSublevel = sublevelNum;
		currentSublevelId = this.getLevel(currentLevel).sublevels.get(currentSublevel).id;
	}

	/**
	 * Save game result
	 * @param gameResult
	 */
	public void saveGameResult(GameResult gameResult) {
		lastGameResult = gameResult;
		// The old score must be read before updateResult overwrites the stored row.
		lastGameResult.oldFinalScore = databaseHelper.getFinalScore(currentSublevelId);
		databaseHelper.updateResult(currentSublevelId, lastGameResult);
		// The total is re-read after the write so that updateLevelStatuses sees the new score.
		totalTropus = databaseHelper.getTotalTropus();
		updateLevel(getLevel(currentLevel), ((Quatropus) context.getApplication()).is_premium);
		updateLevelStatuses(((Quatropus) context.getApplication()).is_premium);
	}

	/**
	 * @param levelNum
	 * @return Level
	 */
	public Level getLevel(int levelNum) {
		// Returns null for the empty slots 4 to 8, and throws outside 0 to 8.
		return LEVELS.get(levelNum);
	}

	/**
	 * @return Current Level Number
	 */
	public int getCurrentLevelNum() {
		return currentLevel;
	}

	/**
	 * @return Current Sublevel Number
	 */
	public int getCurrentSublevelNum() {
		return currentSublevel;
	}

	/**
	 * @return Current Sublevel Object
	 */
	public Sublevel getCurrentSublevel() {
		return LEVELS.get(currentLevel).sublevels.get(currentSublevel);
	}

	/**
	 * Switch to next sublevel
	 * @return whether the switch happened
	 */
	public boolean nextSublevel() {
		Level level = LEVELS.get(currentLevel);
		// Returns false at the last sublevel, before a null slot, or before a RESTRICTED sublevel;
		// the next sublevel's LOCKED status is not checked.
		if (currentSublevel == level.sublevels.size() - 1) return false;
		else if (level.sublevels.get(currentSublevel + 1) == null) return false;
		else if (level.sublevels.get(currentSublevel + 1).restrictedStatus == Sublevel.SLRestrictedStatus.RESTRICTED) return false;
		else {
			setCurrentSublevelNum(currentSublevel + 1);
			return true;
		}
	}
}
