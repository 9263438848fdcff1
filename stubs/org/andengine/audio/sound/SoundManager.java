/* Stand-in of AndEngine (GLES2) for running under Robolectric. */
package org.andengine.audio.sound;

public class SoundManager {
}
