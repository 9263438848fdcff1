/* Stand-in of AndEngine (GLES2) for running under Robolectric. */
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
