/*
 * Caps the engine's update rate by sleeping out the unused part of each frame's time budget, and
 * skips updates entirely while stopped is positive.
 */
package com.torrofen.rcg.util;

import org.andengine.engine.Engine;
import org.andengine.engine.options.EngineOptions;

public class UpdatableLimitedFPSEngine extends Engine {
	
	private long mPreferredFrameLengthNanoseconds;
	
	public int stopped;

	public UpdatableLimitedFPSEngine(EngineOptions pEngineOptions, int pFramesPerSecond) {
		super(pEngineOptions);
		// The frame budget is in nanoseconds; for example, 30 fps gives 33,333,333 ns. A rate of
		// zero throws ArithmeticException.
		this.mPreferredFrameLengthNanoseconds = 1000000000L / pFramesPerSecond;
	}

	public void setFPS(int pFramesPerSecond) {
		this.mPreferredFrameLengthNanoseconds = 1000000000L / pFramesPerSecond;
	}

	@Override
	public void onUpdate(final long pNanosecondsElapsed) throws InterruptedException{
		long deltaFrameLengthNanoseconds = this.mPreferredFrameLengthNanoseconds - pNanosecondsElapsed;
		if (stopped <= 0) {
			if (deltaFrameLengthNanoseconds <= 0) {
				super.onUpdate(pNanosecondsElapsed);
			} else {
				// The sleep is truncated to whole milliseconds, but the update is told that a full
				// frame budget has passed.
				final int sleepTimeMilliseconds = (int) (deltaFrameLengthNanoseconds / 1000000L);
				Thread.sleep(sleepTimeMilliseconds);
				super.onUpdate(pNanosecondsElapsed + deltaFrameLengthNanoseconds);
			}
		}
	}
}
