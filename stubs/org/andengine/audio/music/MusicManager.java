/* Stand-in of AndEngine (GLES2) for running under Robolectric. */
package org.andengine.audio.music;

public class MusicManager {
}
