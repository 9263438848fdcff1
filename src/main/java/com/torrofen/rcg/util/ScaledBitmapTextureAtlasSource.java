/*
 * Supplies AndEngine's texture atlas with a bitmap scaled by a given factor, made once in the
 * constructor and returned on every load.
 */
package com.torrofen.rcg.util;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;

import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.source.BaseTextureAtlasSource;

public class ScaledBitmapTextureAtlasSource extends BaseTextureAtlasSource implements IBitmapTextureAtlasSource {
	
	private Bitmap mBitmap;

	public ScaledBitmapTextureAtlasSource(Bitmap pBitmap, float pScale) {
		// The reported texture size is the source size times the scale, rounded, and matches the
		// bitmap made below; for example, 100x50 at 0.5 gives 50x25.
		super(0 ,0 , Math.round(pBitmap.getWidth()*pScale), Math.round(pBitmap.getHeight()*pScale));
		if (pScale != 1f) {
			mBitmap = Bitmap.createScaledBitmap(pBitmap, Math.round(pBitmap.getWidth()*pScale), Math.round(pBitmap.getHeight()*pScale), true);
		}
		else {
			// At scale 1 an immutable ARGB_8888 copy is kept instead of a rescaled bitmap.
			mBitmap = pBitmap.copy(Config.ARGB_8888, false);
		}
	}
	
	@Override
	public ScaledBitmapTextureAtlasSource clone() {
		// The copy wraps the already scaled bitmap at scale 1, so it is not scaled a second time.
		return new ScaledBitmapTextureAtlasSource(Bitmap.createBitmap(mBitmap), 1f);
	}
	
	@Override
	public Bitmap onLoadBitmap(Config pBitmapConfig) {
		return mBitmap;
	}
	
	@Override
	public IBitmapTextureAtlasSource deepCopy() {
		return new ScaledBitmapTextureAtlasSource(Bitmap.createBitmap(mBitmap), 1f);
	}
}
