/*
 * Clips the drawing of this entity and its children to a rectangle through the GL scissor test,
 * widened on each side by a border.
 */
package com.torrofen.rcg.util;

import android.opengl.GLES20;

import com.torrofen.rcg.RCGActivity;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.opengl.util.GLState;

public class ClippingEntity extends Entity {

	protected int DISPLAY_HEIGHT = RCGActivity.camera_height;

	public ClippingEntity() {
		
	}

	public ClippingEntity(float pX, float pY) {
		super(pX, pY);
	}

	protected int mWidth;
	protected int mHeight;
	protected int mBorder;

	public ClippingEntity(float pX, float pY, int pWidth, int pHeight, int delta, int border) {
		super(pX, pY);
		
		mWidth = pWidth;
		mHeight = pHeight;
		mBorder = border;
	}

	public void setSize(int pWidth, int pHeight, int border) {
		mWidth = pWidth;
		mHeight = pHeight;
		mBorder = border;
	}
	
	public void setBorder(int border) {
		mBorder = border;		
	}	

	@Override
	protected void onManagedDraw(GLState pGLState, Camera pCamera) {
		pGLState.pushProjectionGLMatrix();
		pGLState.enableScissorTest();
		// GL scissor coordinates start at the bottom left, so y is flipped with the camera height:
		// height 800, mY 100, mHeight 200 and border 5 give y 495 and a box 210 tall. Only the
		// entity's own mX and mY are used, not any parent offset.
		GLES20.glScissor((int) super.mX - mBorder, DISPLAY_HEIGHT - mHeight - (int) super.mY - mBorder, mWidth + mBorder * 2, mHeight + mBorder * 2);
		super.onManagedDraw(pGLState, pCamera);
		pGLState.disableScissorTest();
		pGLState.popProjectionGLMatrix();
	}
}
