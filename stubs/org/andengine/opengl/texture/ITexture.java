/* Stand-in of AndEngine (GLES2) for running under Robolectric: a texture; nothing is uploaded or drawn. */
package org.andengine.opengl.texture;

public interface ITexture {
	int getWidth();
	int getHeight();
	void load();

	/** Type of the atlases' state listener argument; callers always pass null. */
	interface ITextureStateListener {
	}
}
