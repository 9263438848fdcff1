/*
 * Plays a one-shot blast at a given spot: hidden until blast is called, it runs six frames
 * backwards from 5 to 0 at 50 ms each, 300 ms in all, then hides itself and calls the callback.
 */
package com.torrofen.rcg.util;

import com.torrofen.rcg.TextureManager;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;

public class BlastAnimatedSprite extends AnimatedSprite {
	private static final int[] blastFrames = new int[] {5,4,3,2,1,0};
	private static final long[] blastFrameDurations = new long[] {50,50,50,50,50,50};
	
	public BlastAnimatedSprite(TextureManager pTextureManager, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(0, 0, pTextureManager.mBlastTextureRegion, pVertexBufferObjectManager);
		setVisible(false);
	}
	
	public void blast(float pX, float pY, Color pColor, final CallbackBase callback) {
		// A blast still running is stopped and hidden first, so the sprite restarts from the first
		// frame at the new position.
		if (isAnimationRunning()) {
			setVisible(false);
			stopAnimation();
		}
		
		setPosition(pX, pY);
		
		// false turns looping off, so the finish handler runs once per blast.
		animate(blastFrameDurations, blastFrames, false, new FinishingAnimationListener() {
			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				BlastAnimatedSprite.this.setVisible(false);
				if (callback != null) {
					callback.ready(null);
				}
			}
		});
		
		setVisible(true);
	}
}
