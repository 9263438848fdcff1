/* Stand-in of AndEngine (GLES2) for running under Robolectric. */
package org.andengine.util;

public enum HorizontalAlign {
	LEFT, CENTER, RIGHT
}
