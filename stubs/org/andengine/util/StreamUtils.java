/* Stand-in of AndEngine (GLES2) for running under Robolectric. */
package org.andengine.util;

import java.io.Closeable;
import java.io.IOException;

public class StreamUtils {
	/** Closes quietly; null is allowed. */
	public static void close(Closeable pCloseable) {
		if (pCloseable == null) return;
		try {
			pCloseable.close();
		} catch (IOException e) {
		}
	}
}
