package com.torrofen.rcg;

import com.torrofen.rcg.levels.Sublevel;
import com.torrofen.rcg.util.GameResult;
import com.torrofen.rcg.util.Utils;

/**
 * Shared game state for one sublevel; limits and goals are copied from the sublevel once, when the
 * engine is built.
 */
public abstract class BaseEngine {

    public int xCount = 0;
    public int yCount = 0;
    
    public int points;
    public long time;
    public int trops;

    public float scaleStone = 1f;
    
    public Sublevel sublevel;
    
    public long timeLimit;    
    public int pointsToWin;
    public int moves;
    public int minus;
    public int separator;
    
    public BaseEngine(Sublevel pSublevel) {
        sublevel = pSublevel;
        
        xCount = sublevel.xCount;
        yCount = sublevel.yCount;
        timeLimit = sublevel.timeLimit;
        pointsToWin = sublevel.scoreToWin; 
        moves = sublevel.emptyMoveCount;
        minus = sublevel.minus;
        separator = sublevel.separator;

        // Fits the sublevel's xCount by yCount grid into the screen area left below the top panel.
        scaleStone = Utils.getAutoStoneScale(RCGActivity.camera_width, RCGActivity.camera_height - TextureManager.mTopH, xCount, yCount);
    }
    
    public abstract void reset();
    
    /**
     * Set game time and check it for time limit rule
     * @param pTime
     * @return true if passed time is less then game time limit 
     */
    public boolean checkTime(long pTime) {
        // A time equal to the limit already fails the check.
        time = pTime;
        return time < timeLimit;
    }
    
	/**
	 * Add points.
	 * 
	 * @param addition
	 * @return index of new trops for filling on in case of trops should be updated. Otherwise return -1.
	 */
	public int addPoints(int addition){
		
        // The score never drops below zero, even for a negative addition.
		points += addition;
		if (points < 0)
			points = 0;
        
        int newTrops;
        // Integer thresholds: for pointsToWin 10 they are 2, 5 and 10, so 4 points give trops 1
        // and 10 points give 3.
        if (points < pointsToWin / 4) {
            newTrops = 0;
        } else if (points < pointsToWin / 2) {
            newTrops = 1;
        } else if (points < pointsToWin) {
            newTrops = 2;
        } else {
            newTrops = 3;
        }
        
        int updatedTropsIndex = -1;
        
		// Only a change of level is reported; repeated calls within one band return -1.
		if (newTrops != trops) {
			trops = newTrops;
			updatedTropsIndex = trops;
		}
        
		return updatedTropsIndex;
	}
 	
	public abstract GameResult getGameResult();
    
}
