/* Stand-in of AndEngine (GLES2) for running under Robolectric. */
package org.andengine.engine.handler.timer;

public interface ITimerCallback {
	void onTimePassed(TimerHandler pTimerHandler);
}
