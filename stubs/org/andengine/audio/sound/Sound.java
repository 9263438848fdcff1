/* Stand-in of AndEngine (GLES2) for running under Robolectric. */
package org.andengine.audio.sound;

import android.util.Log;

/** A one-shot that plays nothing and logs each play (tag "audio"). */
public class Sound {
	private final String mAssetPath;

	Sound(String pAssetPath) { mAssetPath = pAssetPath; }

	public void play() {
		Log.i("audio", "play sound " + mAssetPath);
	}
}
