/* Stand-in of AndEngine (GLES2) for running under Robolectric. */
package org.andengine.engine.options;

public enum ScreenOrientation {
	LANDSCAPE_SENSOR, PORTRAIT_SENSOR
}
