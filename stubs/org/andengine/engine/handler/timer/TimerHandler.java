/* Stand-in of AndEngine (GLES2) for running under Robolectric. */
package org.andengine.engine.handler.timer;

import org.andengine.engine.handler.IUpdateHandler;

/** Calls back once the seconds have passed; with auto-reset it re-arms and fires every period, otherwise once. */
public class TimerHandler implements IUpdateHandler {
	private final float mTimerSeconds;
	private final boolean mAutoReset;
	private final ITimerCallback mTimerCallback;
	private float mSecondsElapsed;
	private boolean mTriggered;

	public TimerHandler(float pTimerSeconds, ITimerCallback pTimerCallback) {
		this(pTimerSeconds, false, pTimerCallback);
	}

	public TimerHandler(float pTimerSeconds, boolean pAutoReset, ITimerCallback pTimerCallback) {
		mTimerSeconds = pTimerSeconds; mAutoReset = pAutoReset; mTimerCallback = pTimerCallback;
	}

	public void onUpdate(float pSecondsElapsed) {
		if (mTriggered) return;
		mSecondsElapsed += pSecondsElapsed;
		if (mSecondsElapsed >= mTimerSeconds) {
			if (mAutoReset) mSecondsElapsed -= mTimerSeconds;
			else mTriggered = true;
			mTimerCallback.onTimePassed(this);
		}
	}

	public void reset() {
		mTriggered = false;
		mSecondsElapsed = 0;
	}
}
