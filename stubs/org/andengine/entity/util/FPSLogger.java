/* Stand-in of AndEngine (GLES2) for running under Robolectric. */
package org.andengine.entity.util;

import android.util.Log;

import org.andengine.engine.handler.IUpdateHandler;

/** Counts frames and logs the frame rate every period. */
public class FPSLogger implements IUpdateHandler {
	private final float mAverageDuration;
	private float mSecondsElapsed, mFPS;
	private int mFrames;

	public FPSLogger(float pAverageDuration) {
		mAverageDuration = pAverageDuration;
	}

	public float getFPS() { return mFPS; }

	public void onUpdate(float pSecondsElapsed) {
		mFrames++;
		mSecondsElapsed += pSecondsElapsed;
		mFPS = mFrames / mSecondsElapsed;
		if (mSecondsElapsed > mAverageDuration) {
			Log.d("FPSLogger", String.format("FPS: %.2f", mFPS));
			reset();
		}
	}

	public void reset() {
		mFrames = 0;
		mSecondsElapsed = 0;
	}
}
