/* Stand-in of AndEngine (GLES2) for running under Robolectric. */
package org.andengine.audio.music;

import android.util.Log;

/** Keeps its play/pause state and logs each play and pause (tag "audio"); plays nothing. */
public class Music {
	private final String mAssetPath;
	private boolean mPlaying, mLooping;

	Music(String pAssetPath) { mAssetPath = pAssetPath; }

	public boolean isPlaying() { return mPlaying; }
	public boolean isLooping() { return mLooping; }
	public void setLooping(boolean pLooping) { mLooping = pLooping; }

	public void play() {
		mPlaying = true;
		Log.i("audio", "play music " + mAssetPath);
	}

	public void pause() {
		mPlaying = false;
		Log.i("audio", "pause music " + mAssetPath);
	}
}
