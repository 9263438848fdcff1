/* Stand-in of AndEngine (GLES2) for running under Robolectric: a tiled sprite whose tiles can be played in sequence, advanced by its entity update. */
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class AnimatedSprite extends TiledSprite {
	private long[] mFrameDurations;
	private int[] mFrames;
	private boolean mLoop, mAnimationRunning;
	private IAnimationListener mAnimationListener;
	private int mFrame;
	private float mFrameElapsedMs;

	public AnimatedSprite(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	public AnimatedSprite(float pX, float pY, float pWidth, float pHeight, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pWidth, pHeight, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	/** Shows pFrames[k] for pFrameDurations[k] ms each, then repeats (pLoop) or stops and calls the listener. */
	public void animate(long[] pFrameDurations, int[] pFrames, boolean pLoop, IAnimationListener pAnimationListener) {
		mFrameDurations = pFrameDurations;
		mFrames = pFrames;
		mLoop = pLoop;
		mAnimationListener = pAnimationListener;
		mFrame = 0;
		mFrameElapsedMs = 0;
		mAnimationRunning = true;
		setCurrentTileIndex(pFrames[0]);
	}

	public boolean isAnimationRunning() {
		return mAnimationRunning;
	}

	/** Stops where it is, without calling the listener. */
	public void stopAnimation() {
		mAnimationRunning = false;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (!mAnimationRunning) return;
		mFrameElapsedMs += pSecondsElapsed * 1000;
		while (mFrameElapsedMs >= mFrameDurations[mFrame]) {
			mFrameElapsedMs -= mFrameDurations[mFrame];
			if (++mFrame == mFrames.length) {
				if (!mLoop) {
					mAnimationRunning = false;
					if (mAnimationListener != null) mAnimationListener.onAnimationFinished(this);
					return;
				}
				mFrame = 0;
			}
			setCurrentTileIndex(mFrames[mFrame]);
		}
	}

	public interface IAnimationListener {
		void onAnimationFinished(AnimatedSprite pAnimatedSprite);
	}
}
