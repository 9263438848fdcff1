/* Stand-in of AndEngine (GLES2) for running under Robolectric. */
package org.andengine.entity.scene.background;

/** The colour behind a scene; nothing is drawn. */
public class Background {
	protected float mRed, mGreen, mBlue;

	public Background() { }

	public Background(float pRed, float pGreen, float pBlue) {
		mRed = pRed; mGreen = pGreen; mBlue = pBlue;
	}
}
