/* Stand-in of AndEngine (GLES2) for running under Robolectric. */
package org.andengine.engine.options;

/** Music and sound are always available here, so the wishes are only taken. */
public class AudioOptions {
	public AudioOptions setNeedsMusic(boolean pNeedsMusic) { return this; }
	public AudioOptions setNeedsSound(boolean pNeedsSound) { return this; }
}
