/*
 * Loads a bitmap from the app assets for a texture atlas and resizes it. The create methods first
 * read only the image bounds to work out the texture size, either both sides scaled or a fixed
 * width with a scaled height. onLoadBitmap later decodes the whole image and scales it to that
 * stored size, unless the scale is 1 and there is no maximum width. deepCopy hands the same
 * settings and size to a new instance.
 */
package com.torrofen.rcg.util;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.source.BaseTextureAtlasSource;
import org.andengine.util.StreamUtils;
import org.andengine.util.debug.Debug;

public class ScaledAssetBitmapTextureAtlasSource extends BaseTextureAtlasSource implements IBitmapTextureAtlasSource  {
	/**
	 * The {@link AssetManager} which will be used to load the {@link Bitmap}.
	 */
	private final AssetManager mAssetManager;

	/**
	 * The path inside of the assets directory to the asset a {@link Bitmap} should be loaded.
	 */
	private final String mAssetPath;

	/**
	 * Kept so onLoadBitmap can recognise an unscaled load and deepCopy can pass it on.
	 */
	private final float mScale;
	
	/**
	 * 0 means no maximum width; otherwise it is the exact texture width.
	 */
	private int maxWidth;
	
	// ===========================================================
	// Constructors
	// ===========================================================

	public static ScaledAssetBitmapTextureAtlasSource create(final float pScale, final AssetManager pAssetManager, final String pAssetPath) {
		// Places the texture at atlas position (0, 0).
		return create(pScale, pAssetManager, pAssetPath, 0, 0);
	}

	public static ScaledAssetBitmapTextureAtlasSource create(final float pScale, final AssetManager pAssetManager, final String pAssetPath, final int pTextureX, final int pTextureY) {
		int originalWidth = 0;
		int originalHeight = 0;

		final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
		decodeOptions.inJustDecodeBounds = true; // quick way to obtain source dimensions
		InputStream in = null;
		try {
			in = pAssetManager.open(pAssetPath);
			// With inJustDecodeBounds set this returns no bitmap and only fills outWidth and
			// outHeight.
			BitmapFactory.decodeStream(in, null, decodeOptions);
		} catch (final IOException e) {
			Debug.e("Failed loading Bitmap in AssetBitmapTextureAtlasSource. AssetPath: " + pAssetPath, e);
		} finally {
			// Closed in finally, so the stream is released whether opening or decoding fails or
			// not.
			StreamUtils.close(in);
		}

		originalWidth = decodeOptions.outWidth;
		originalHeight = decodeOptions.outHeight;
		
		// Both sides are scaled and rounded: a 300 by 200 image at 0.5 gives a 150 by 100 texture,
		// with maxWidth 0.
		return new ScaledAssetBitmapTextureAtlasSource(pScale, 0, pAssetManager, pAssetPath, pTextureX, pTextureY, Math.round(originalWidth*pScale), Math.round(originalHeight*pScale));
	}

	public static ScaledAssetBitmapTextureAtlasSource create(final float pScale, final int pMaxWidth, final AssetManager pAssetManager, final String pAssetPath) {
		return create(pScale, pMaxWidth, pAssetManager, pAssetPath, 0, 0);
	}

	public static ScaledAssetBitmapTextureAtlasSource create(final float pScale, final int pMaxWidth, final AssetManager pAssetManager, final String pAssetPath, final int pTextureX, final int pTextureY) {
		int originalWidth = 0;
		int originalHeight = 0;

		final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
		decodeOptions.inJustDecodeBounds = true; // quick way to obtain source dimensions
		InputStream in = null;
		try {
			in = pAssetManager.open(pAssetPath);
			BitmapFactory.decodeStream(in, null, decodeOptions);
		} catch (final IOException e) {
			Debug.e("Failed loading Bitmap in AssetBitmapTextureAtlasSource. AssetPath: " + pAssetPath, e);
		} finally {
			StreamUtils.close(in);
		}

		originalWidth = decodeOptions.outWidth;
		originalHeight = decodeOptions.outHeight;
		
		// The width is pMaxWidth as given and only the height uses pScale, so the aspect ratio can
		// change: 300 by 200 at 0.5 with pMaxWidth 480 gives 480 by 100.
		return new ScaledAssetBitmapTextureAtlasSource(pScale, pMaxWidth, pAssetManager, pAssetPath, pTextureX, pTextureY, pMaxWidth, Math.round(originalHeight*pScale));
	}

	/**
	 * Package-private; code outside the package gets instances from the create methods, which work
	 * out the texture size.
	 */
	ScaledAssetBitmapTextureAtlasSource(final float pScale, final int pMaxWidth, final AssetManager pAssetManager, final String pAssetPath, final int pTextureX, final int pTextureY, final int pTextureWidth, final int pTextureHeight) {
		super(pTextureX, pTextureY, pTextureWidth, pTextureHeight);
		this.mAssetManager = pAssetManager;
		this.mAssetPath = pAssetPath;
		this.mScale = pScale;
		maxWidth = pMaxWidth;
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public ScaledAssetBitmapTextureAtlasSource deepCopy() {
		// Same asset, scale, width limit, atlas position and size, so the copy loads an identical
		// bitmap.
		return new ScaledAssetBitmapTextureAtlasSource(this.mScale, this.maxWidth, this.mAssetManager, this.mAssetPath, this.mTextureX, this.mTextureY, this.mTextureWidth, this.mTextureHeight);
	}

	@Override
	public Bitmap onLoadBitmap(final Bitmap.Config pBitmapConfig) {
		InputStream in = null;
		try {
			final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
			// The atlas's bitmap config is passed as the preferred decode format.
			decodeOptions.inPreferredConfig = pBitmapConfig;
			in = this.mAssetManager.open(this.mAssetPath);
			// At a scale of exactly 1 with no maximum width the decoded bitmap is used as is.
			// Otherwise it is resized to mTextureWidth by mTextureHeight with filtering.
			return mScale == 1.0f && maxWidth == 0 ? BitmapFactory.decodeStream(in, null, decodeOptions) :
				Bitmap.createScaledBitmap(BitmapFactory.decodeStream(in, null, decodeOptions), mTextureWidth, mTextureHeight, true);
		} catch (final IOException e) {
			Debug.e("Failed loading Bitmap in " + this.getClass().getSimpleName() + ". AssetPath: " + this.mAssetPath, e);
		} finally {
			StreamUtils.close(in);
		}
		return null;
	}

	// ===========================================================
	// Methods
	// ===========================================================

	@Override
	public String toString() {
		return this.getClass().getSimpleName() + "(" + this.mAssetPath + ")";
	}
}
