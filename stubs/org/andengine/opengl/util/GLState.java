/* Stand-in of AndEngine (GLES2) for running under Robolectric. */
package org.andengine.opengl.util;

/** Nothing is drawn: these exist for the compiler only. */
public class GLState {
	public void pushProjectionGLMatrix() { }
	public void popProjectionGLMatrix() { }
	public void enableScissorTest() { }
	public void disableScissorTest() { }
}
