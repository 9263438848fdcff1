/* Stand-in of AndEngine (GLES2) for running under Robolectric: a region split into tiles, numbered row-major. */
package org.andengine.opengl.texture.region;

public interface ITiledTextureRegion extends ITextureRegion {
	float getWidth(int pTileIndex);
	float getHeight(int pTileIndex);
	ITextureRegion getTextureRegion(int pTileIndex);
}
