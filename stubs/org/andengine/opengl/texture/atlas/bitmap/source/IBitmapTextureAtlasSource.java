/* Stand-in of AndEngine (GLES2) for running under Robolectric: a source of pixels for a bitmap atlas (BaseTextureAtlasSource implements all but deepCopy and onLoadBitmap). */
package org.andengine.opengl.texture.atlas.bitmap.source;

import android.graphics.Bitmap;

public interface IBitmapTextureAtlasSource {
	int getTextureX();
	int getTextureY();
	void setTextureX(int pTextureX);
	void setTextureY(int pTextureY);
	int getTextureWidth();
	int getTextureHeight();
	IBitmapTextureAtlasSource deepCopy();
	/** May return null when the pixels cannot be read. */
	Bitmap onLoadBitmap(Bitmap.Config pBitmapConfig);
}
