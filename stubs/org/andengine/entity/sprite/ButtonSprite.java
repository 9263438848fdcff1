/* Stand-in of AndEngine (GLES2) for running under Robolectric: a button with tile 0 normal, 1 pressed, 2 disabled. DOWN shows the pressed tile; UP inside restores tile 0 and clicks once; UP outside or CANCEL only restores. */
package org.andengine.entity.sprite;

import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class ButtonSprite extends TiledSprite {
	private final OnClickListener mOnClickListener;
	private boolean mPressed;

	public ButtonSprite(float pX, float pY, ITextureRegion pNormalTextureRegion, ITextureRegion pPressedTextureRegion, ITextureRegion pDisabledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, OnClickListener pOnClickListener) {
		super(pX, pY, new TiledTextureRegion(null, pNormalTextureRegion, pPressedTextureRegion, pDisabledTextureRegion), pVertexBufferObjectManager);
		mOnClickListener = pOnClickListener;
	}

	/** Touches arrive on the engine's update thread (the main Looper here), so onClick runs there. */
	@Override
	public boolean onAreaTouched(TouchEvent pTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		final boolean inside = pTouchAreaLocalX >= 0 && pTouchAreaLocalY >= 0 && pTouchAreaLocalX <= mWidth && pTouchAreaLocalY <= mHeight;
		switch (pTouchEvent.getAction()) {
		case TouchEvent.ACTION_DOWN:
			mPressed = true;
			setCurrentTileIndex(1);
			break;
		case TouchEvent.ACTION_MOVE:
			if (mPressed) setCurrentTileIndex(inside ? 1 : 0);
			break;
		case TouchEvent.ACTION_UP:
			final boolean click = mPressed && inside;
			mPressed = false;
			setCurrentTileIndex(0);
			if (click && mOnClickListener != null) mOnClickListener.onClick(this, pTouchAreaLocalX, pTouchAreaLocalY);
			break;
		default:
			mPressed = false;
			setCurrentTileIndex(0);
		}
		return true;
	}

	public interface OnClickListener {
		void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY);
	}
}
