/*
 * Plain holder for the numbers of a finished game; oldFinalScore is not set by the constructor and
 * starts at 0.
 */
package com.torrofen.rcg.util;

public class GameResult {
	public int trops;
	public int finalScore;
	public int oldFinalScore;
	public int score;
	public int accuracy;
	public long time;

	public GameResult(int trops, int finalScore, int score, int accuracy, long time) {
		this.trops = trops;
		this.finalScore = finalScore;
		this.score = score;
		this.accuracy = accuracy;
		this.time = time;
	}
}
