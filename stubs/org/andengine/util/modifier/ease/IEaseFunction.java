/* Stand-in of AndEngine (GLES2) for running under Robolectric. */
package org.andengine.util.modifier.ease;

public interface IEaseFunction {
	/** Share of the change done after pSecondsElapsed of pDuration (pDuration > 0). */
	float getPercentage(float pSecondsElapsed, float pDuration);
}
