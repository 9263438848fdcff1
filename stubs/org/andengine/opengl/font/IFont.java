/* Stand-in of AndEngine (GLES2) for running under Robolectric: a font that measures text. */
package org.andengine.opengl.font;

public interface IFont {
	float getLineHeight();
	float measureText(CharSequence pText);
}
