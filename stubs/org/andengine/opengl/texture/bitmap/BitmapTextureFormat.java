/* Stand-in of AndEngine (GLES2) for running under Robolectric: pixel format of a bitmap texture, mapped to the Bitmap.Config asked of its sources. */
package org.andengine.opengl.texture.bitmap;

import android.graphics.Bitmap;

public enum BitmapTextureFormat {
	RGBA_8888(Bitmap.Config.ARGB_8888), RGBA_4444(Bitmap.Config.ARGB_4444), RGB_565(Bitmap.Config.RGB_565);

	private final Bitmap.Config mBitmapConfig;

	BitmapTextureFormat(Bitmap.Config pBitmapConfig) {
		mBitmapConfig = pBitmapConfig;
	}

	public Bitmap.Config getBitmapConfig() {
		return mBitmapConfig;
	}
}
