/* Stand-in of AndEngine (GLES2) for running under Robolectric. */
package org.andengine.util.modifier.ease;

/** Slow start and end: two quarter circles meeting at the middle. */
public class EaseCircularInOut implements IEaseFunction {
	private static final EaseCircularInOut INSTANCE = new EaseCircularInOut();

	public static EaseCircularInOut getInstance() { return INSTANCE; }

	public float getPercentage(float pSecondsElapsed, float pDuration) {
		float t = 2 * pSecondsElapsed / pDuration;
		if (t < 1) return (float) (1 - Math.sqrt(1 - t * t)) / 2;
		t = 2 - t;
		return (float) (1 + Math.sqrt(1 - t * t)) / 2;
	}
}
