/* Stand-in of the maker's error reporter: keeps the key and logs each report with android.util.Log. */
package com.torrofen;

import android.content.Context;
import android.util.Log;

public class ErrorAgent {

	private static final String TAG = "ErrorAgent";
	private static int key;

	public static void register(Context context, int key) {
		ErrorAgent.key = key;
		Log.i(TAG, "registered, key " + key);
	}

	public static void reportError(Throwable error, String extra) {
		Log.e(TAG, "report, key " + key + ", " + extra, error);
	}
}
