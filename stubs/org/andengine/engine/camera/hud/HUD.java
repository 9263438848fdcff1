/* Stand-in of AndEngine (GLES2) for running under Robolectric. */
package org.andengine.engine.camera.hud;

import org.andengine.entity.scene.Scene;

/** The camera's overlay scene, updated every frame after the current scene. */
public class HUD extends Scene {
}
