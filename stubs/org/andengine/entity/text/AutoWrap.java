/* Stand-in of AndEngine (GLES2) for running under Robolectric: how a Text wraps its lines. */
package org.andengine.entity.text;

public enum AutoWrap {
	NONE, WORDS, LETTERS
}
