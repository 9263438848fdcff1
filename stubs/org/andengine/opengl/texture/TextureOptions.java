/* Stand-in of AndEngine (GLES2) for running under Robolectric: texture filtering and wrapping options (unused, nothing is drawn). */
package org.andengine.opengl.texture;

public class TextureOptions {
	public static final TextureOptions BILINEAR = new TextureOptions();
	public static final TextureOptions REPEATING_NEAREST = new TextureOptions();
}
