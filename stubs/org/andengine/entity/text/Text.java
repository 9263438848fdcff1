/* Stand-in of AndEngine (GLES2) for running under Robolectric: a text laid out at once from its font's measurements; each line is offset within mLineAlignmentWidth by its alignment. Nothing is drawn. */
package org.andengine.entity.text;

import java.util.ArrayList;

import org.andengine.entity.shape.RectangularShape;
import org.andengine.opengl.font.FontUtils;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.vbo.DrawType;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Text extends RectangularShape {
	protected final IFont mFont;
	protected final TextOptions mTextOptions;
	protected CharSequence mText;
	protected ArrayList<CharSequence> mLines = new ArrayList<CharSequence>();
	protected ArrayList<Float> mLineWidths = new ArrayList<Float>();
	protected float mLineWidthMaximum;
	protected float mLineAlignmentWidth;

	public Text(float pX, float pY, IFont pFont, CharSequence pText, TextOptions pTextOptions, VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pFont, pText, pText.length(), pTextOptions, pVertexBufferObjectManager);
	}

	public Text(float pX, float pY, IFont pFont, CharSequence pText, TextOptions pTextOptions, VertexBufferObjectManager pVertexBufferObjectManager, DrawType pDrawType) {
		this(pX, pY, pFont, pText, pText.length(), pTextOptions, pVertexBufferObjectManager);
	}

	public Text(float pX, float pY, IFont pFont, CharSequence pText, int pCharactersMaximum, TextOptions pTextOptions, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, 0, 0, pVertexBufferObjectManager);
		mFont = pFont;
		mTextOptions = pTextOptions;
		setText(pText);
	}

	public CharSequence getText() {
		return mText;
	}

	public float getLineWidthMaximum() {
		return mLineWidthMaximum;
	}

	/** Lays the text out again. A text longer than the capacity grows it rather than throwing OutOfCharactersException. */
	public void setText(CharSequence pText) {
		mText = pText;
		mLines.clear();
		mLineWidths.clear();
		mLines = FontUtils.splitLines(mFont, mText, mLines, mTextOptions.mAutoWrap, mTextOptions.mAutoWrapWidth);
		mLineWidthMaximum = 0;
		for (CharSequence line : mLines) {
			final float width = FontUtils.measureText(mFont, line);
			mLineWidths.add(width);
			mLineWidthMaximum = Math.max(mLineWidthMaximum, width);
		}
		mLineAlignmentWidth = mTextOptions.mAutoWrap == AutoWrap.NONE ? mLineWidthMaximum : mTextOptions.mAutoWrapWidth;
		mWidth = mLineAlignmentWidth;
		mHeight = mLines.size() * (mFont.getLineHeight() + mTextOptions.mLeading);
		resetCenters();
		onUpdateVertices();
	}

	/** Would rebuild the vertex buffer; nothing is drawn. */
	protected void onUpdateVertices() {
	}
}
