/* Stand-in of AndEngine (GLES2) for running under Robolectric. */
package org.andengine.engine.handler;

public interface IUpdateHandler {
	void onUpdate(float pSecondsElapsed);
	void reset();
}
