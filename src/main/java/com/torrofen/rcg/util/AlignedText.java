/*
 * Text whose setText measures only the first line and sets the width to the line width maximum
 * instead of the measured text, so the box keeps a fixed width however long the text is. Height is
 * one line plus leading, and rotation and scale pivot about the box center.
 */
package com.torrofen.rcg.util;

import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.entity.text.exception.OutOfCharactersException;
import org.andengine.opengl.font.FontUtils;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.vbo.DrawType;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class AlignedText extends Text {

	public AlignedText(float pX, float pY, IFont pFont, CharSequence pText, TextOptions pTextOptions, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pFont, pText, pTextOptions, pVertexBufferObjectManager, DrawType.STATIC);
	}

	@Override
	public void setText(CharSequence pText) throws OutOfCharactersException {
		this.mText = pText;

		final IFont font = this.mFont;

		this.mLines.clear();
		this.mLineWidths.clear();

		// Lines are split again on every call, and mLineWidths then holds just the first line's
		// width.
		this.mLines = FontUtils.splitLines(this.mText, this.mLines);

		// only the first line is measured; the width is fixed to mLineWidthMaximum
		float lineWidth = FontUtils.measureText(font, this.mLines.get(0));
		mLineWidths.add(lineWidth);

		mLineAlignmentWidth = mLineWidthMaximum;

		this.mWidth = mLineAlignmentWidth;

		this.mHeight = font.getLineHeight() + mTextOptions.getLeading();

		this.mRotationCenterX = this.mWidth * 0.5f;
		this.mRotationCenterY = this.mHeight * 0.5f;

		this.mScaleCenterX = this.mRotationCenterX;
		this.mScaleCenterY = this.mRotationCenterY;

		// Rebuilds the vertices for the new text and size.
		this.onUpdateVertices();
	}

	/**
	 * The width is read only inside setText, so call this before setText for a new maximum to take
	 * effect.
	 */
	public void setLineWidthMaximum(float pLineWidthMaximum) {
		this.mLineWidthMaximum = pLineWidthMaximum;
	}
}
