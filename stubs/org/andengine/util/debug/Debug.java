/* Stand-in of AndEngine (GLES2) for running under Robolectric. */
package org.andengine.util.debug;

import android.util.Log;

public class Debug {
	private static final String TAG = "AndEngine";

	public static void e(Throwable pThrowable) { Log.e(TAG, "", pThrowable); }
	public static void e(String pMessage, Throwable pThrowable) { Log.e(TAG, pMessage, pThrowable); }
}
