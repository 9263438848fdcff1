/* Stand-in of AndEngine (GLES2) for running under Robolectric: the game names this type only as a parameter. */
package org.andengine.util.color;

public class Color {
}
