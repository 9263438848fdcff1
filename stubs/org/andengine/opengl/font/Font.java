/* Stand-in of AndEngine (GLES2) for running under Robolectric: a typeface at a pixel size, measured with android.graphics.Paint; no glyphs are rendered. */
package org.andengine.opengl.font;

import android.graphics.Paint;
import android.graphics.Typeface;

import org.andengine.opengl.texture.ITexture;

public class Font implements IFont {
	private final Paint mPaint = new Paint();
	private final float mLineHeight;

	public Font(FontManager pFontManager, ITexture pTexture, Typeface pTypeface, float pSize, boolean pAntiAlias, int pColor) {
		mPaint.setTypeface(pTypeface);
		mPaint.setTextSize(pSize);
		mPaint.setAntiAlias(pAntiAlias);
		mPaint.setColor(pColor);
		final Paint.FontMetrics metrics = mPaint.getFontMetrics();
		mLineHeight = metrics.descent - metrics.ascent;
	}

	public void load() {
	}

	@Override
	public float getLineHeight() {
		return mLineHeight;
	}

	@Override
	public synchronized float measureText(CharSequence pText) {
		return mPaint.measureText(pText, 0, pText.length());
	}
}
