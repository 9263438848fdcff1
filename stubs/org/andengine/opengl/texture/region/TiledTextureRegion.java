/* Stand-in of AndEngine (GLES2) for running under Robolectric: either a columns x rows grid over one area (tile i at column i % columns, row i / columns), or a list of given regions. Its own width/height are those of one tile. */
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public class TiledTextureRegion extends TextureRegion implements ITiledTextureRegion {
	private final int mColumns, mRows;
	private final ITextureRegion[] mTiles;

	public TiledTextureRegion(ITexture pTexture, float pTextureX, float pTextureY, float pTextureWidth, float pTextureHeight, int pColumns, int pRows) {
		super(pTexture, pTextureX, pTextureY, pTextureWidth, pTextureHeight);
		mColumns = pColumns;
		mRows = pRows;
		mTiles = null;
	}

	public TiledTextureRegion(ITexture pTexture, ITextureRegion... pTiles) {
		super(pTexture, 0, 0, pTiles[0].getWidth(), pTiles[0].getHeight());
		mColumns = pTiles.length;
		mRows = 1;
		mTiles = pTiles;
	}

	@Override
	public float getWidth(int pTileIndex) {
		return mTiles != null ? mTiles[pTileIndex].getWidth() : mTextureWidth / mColumns;
	}

	@Override
	public float getHeight(int pTileIndex) {
		return mTiles != null ? mTiles[pTileIndex].getHeight() : mTextureHeight / mRows;
	}

	@Override
	public float getWidth() {
		return getWidth(0);
	}

	@Override
	public float getHeight() {
		return getHeight(0);
	}

	@Override
	public ITextureRegion getTextureRegion(int pTileIndex) {
		if (mTiles != null) return mTiles[pTileIndex];
		final float w = getWidth(0), h = getHeight(0);
		return new TextureRegion(mTexture, mTextureX + pTileIndex % mColumns * w, mTextureY + pTileIndex / mColumns * h, w, h);
	}
}
