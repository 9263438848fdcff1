/* Stand-in of AndEngine (GLES2) for running under Robolectric: a background tiling an asset over the given size; it loads its texture, nothing is drawn. */
package org.andengine.entity.scene.background;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class RepeatingSpriteBackground extends Background {
	public RepeatingSpriteBackground(float pWidth, float pHeight, TextureManager pTextureManager, IBitmapTextureAtlasSource pSource, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(0, 0, 0);
		final BitmapTextureAtlas atlas = new BitmapTextureAtlas(pTextureManager, pSource.getTextureWidth(), pSource.getTextureHeight(), BitmapTextureFormat.RGBA_8888, TextureOptions.REPEATING_NEAREST);
		BitmapTextureAtlasTextureRegionFactory.createFromSource(atlas, pSource, 0, 0);
		atlas.load();
	}
}
