/* Stand-in of AndEngine (GLES2) for running under Robolectric: the engine's font manager, created by the Engine. */
package org.andengine.opengl.font;

public class FontManager {
}
