/* Stand-in of AndEngine (GLES2) for running under Robolectric: the engine's texture manager, created by the Engine. */
package org.andengine.opengl.texture;

public class TextureManager {
}
