/* Stand-in of AndEngine (GLES2) for running under Robolectric: makes regions sized from their source at once; the atlas places them on build(). */
package org.andengine.opengl.texture.atlas.buildable;

import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public class BuildableTextureAtlasTextureRegionFactory {
	/** pRotate is ignored: sources are never rotated when packed. */
	public static TextureRegion createFromSource(BuildableBitmapTextureAtlas pAtlas, IBitmapTextureAtlasSource pSource, boolean pRotate) {
		final TextureRegion region = new TextureRegion(pAtlas, 0, 0, pSource.getTextureWidth(), pSource.getTextureHeight());
		pAtlas.addTextureAtlasSource(pSource, region);
		return region;
	}

	public static TiledTextureRegion createTiledFromSource(BuildableBitmapTextureAtlas pAtlas, IBitmapTextureAtlasSource pSource, int pTileColumns, int pTileRows) {
		final TiledTextureRegion region = new TiledTextureRegion(pAtlas, 0, 0, pSource.getTextureWidth(), pSource.getTextureHeight(), pTileColumns, pTileRows);
		pAtlas.addTextureAtlasSource(pSource, region);
		return region;
	}
}
