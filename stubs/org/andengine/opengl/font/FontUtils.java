/* Stand-in of AndEngine (GLES2) for running under Robolectric: measuring texts and splitting them into lines. */
package org.andengine.opengl.font;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.text.AutoWrap;

public class FontUtils {
	public static float measureText(IFont pFont, CharSequence pText) {
		return pFont.measureText(pText);
	}

	/** Adds the lines of pText (split at '\n'; one empty line for empty text) to pLines and returns it. */
	public static <L extends List<CharSequence>> L splitLines(CharSequence pText, L pLines) {
		int start = 0;
		for (int i = 0; i <= pText.length(); i++) {
			if (i == pText.length() || pText.charAt(i) == '\n') {
				pLines.add(pText.subSequence(start, i));
				start = i + 1;
			}
		}
		return pLines;
	}

	/** As splitLines, then wraps each line at spaces (WORDS) or anywhere (LETTERS) to keep it within pWidth; a single longer word keeps its own line. */
	public static <L extends List<CharSequence>> L splitLines(IFont pFont, CharSequence pText, L pLines, AutoWrap pAutoWrap, float pWidth) {
		for (CharSequence line : splitLines(pText, new ArrayList<CharSequence>())) {
			if (pAutoWrap == AutoWrap.WORDS) {
				String current = null;
				for (String word : line.toString().split(" ")) {
					if (current == null) {
						current = word;
					} else if (measureText(pFont, current + " " + word) <= pWidth) {
						current += " " + word;
					} else {
						pLines.add(current);
						current = word;
					}
				}
				pLines.add(current == null ? "" : current);
			} else if (pAutoWrap == AutoWrap.LETTERS) {
				int start = 0;
				for (int i = 1; i < line.length(); i++) {
					if (measureText(pFont, line.subSequence(start, i + 1)) > pWidth) {
						pLines.add(line.subSequence(start, i));
						start = i;
					}
				}
				pLines.add(line.subSequence(start, line.length()));
			} else {
				pLines.add(line);
			}
		}
		return pLines;
	}
}
