/* Stand-in of AndEngine (GLES2) for running under Robolectric: a bitmap atlas whose sources are queued and placed by build(); regions get their position then. */
package org.andengine.opengl.texture.atlas.bitmap;

import java.util.ArrayList;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.opengl.texture.region.TextureRegion;

/**
 * Queues sources and their regions in matching order; build() lets the builder set each source's
 * x/y, copies that position into the paired region and hands the source to the inner atlas for
 * load(), then empties both queues, which a builder exception leaves untouched.
 */
public class BuildableBitmapTextureAtlas implements ITexture {
	private final BitmapTextureAtlas mBitmapTextureAtlas;
	private final ArrayList<IBitmapTextureAtlasSource> mSources = new ArrayList<IBitmapTextureAtlasSource>();
	private final ArrayList<TextureRegion> mRegions = new ArrayList<TextureRegion>();

	public BuildableBitmapTextureAtlas(TextureManager pTextureManager, int pWidth, int pHeight, BitmapTextureFormat pBitmapTextureFormat, TextureOptions pTextureOptions, ITextureStateListener pTextureStateListener) {
		mBitmapTextureAtlas = new BitmapTextureAtlas(pTextureManager, pWidth, pHeight, pBitmapTextureFormat, pTextureOptions, pTextureStateListener);
	}

	@Override
	public int getWidth() {
		return mBitmapTextureAtlas.getWidth();
	}

	@Override
	public int getHeight() {
		return mBitmapTextureAtlas.getHeight();
	}

	/** Queues a source until build(); pRegion is moved to where the source is placed. */
	public void addTextureAtlasSource(IBitmapTextureAtlasSource pSource, TextureRegion pRegion) {
		mSources.add(pSource);
		mRegions.add(pRegion);
	}

	public void build(ITextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas> pBuilder) throws ITextureAtlasBuilder.TextureAtlasBuilderException {
		pBuilder.build(mBitmapTextureAtlas, mSources);
		for (int i = 0; i < mSources.size(); i++) {
			mRegions.get(i).setTexturePosition(mSources.get(i).getTextureX(), mSources.get(i).getTextureY());
			mBitmapTextureAtlas.addTextureAtlasSource(mSources.get(i));
		}
		mSources.clear();
		mRegions.clear();
	}

	@Override
	public void load() {
		mBitmapTextureAtlas.load();
	}
}
