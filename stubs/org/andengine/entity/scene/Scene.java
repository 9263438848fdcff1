/* Stand-in of AndEngine (GLES2) for running under Robolectric. */
package org.andengine.entity.scene;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.background.Background;
import org.andengine.input.touch.TouchEvent;

/** Root of an entity tree, with touch areas, a scene touch listener and an optional child scene. */
public class Scene extends Entity {
	protected Scene mParentScene, mChildScene;
	protected boolean mChildSceneModalUpdate, mChildSceneModalTouch;
	protected Background mBackground = new Background(0, 0, 0);
	protected boolean mBackgroundEnabled = true, mTouchAreaBindingOnActionDownEnabled;
	protected final List<ITouchArea> mTouchAreas = new CopyOnWriteArrayList<ITouchArea>();
	protected ITouchArea mBoundTouchArea;
	protected IOnSceneTouchListener mOnSceneTouchListener;

	public Scene() { }

	public void setBackground(Background pBackground) { mBackground = pBackground; }
	public void setBackgroundEnabled(boolean pEnabled) { mBackgroundEnabled = pEnabled; }

	public void setChildScene(Scene pChildScene, boolean pModalDraw, boolean pModalUpdate, boolean pModalTouch) {
		pChildScene.mParentScene = this;
		mChildSceneModalUpdate = pModalUpdate; mChildSceneModalTouch = pModalTouch;
		mChildScene = pChildScene;
	}

	public boolean hasChildScene() { return mChildScene != null; }
	public Scene getChildScene() { return mChildScene; }
	public void clearChildScene() { mChildScene = null; }

	/** Closes this scene when it is a child scene (and its own child, if any). */
	public void back() {
		clearChildScene();
		Scene parent = mParentScene;
		if (parent != null && parent.mChildScene == this) parent.clearChildScene();
		mParentScene = null;
	}

	/** A modal child scene stops this scene's own update; the child scene is always updated. */
	@Override
	public void onUpdate(float pSecondsElapsed) {
		Scene child = mChildScene;
		if (child == null || !mChildSceneModalUpdate) super.onUpdate(pSecondsElapsed);
		if (child != null) child.onUpdate(pSecondsElapsed);
	}

	public void registerTouchArea(ITouchArea pTouchArea) { mTouchAreas.add(pTouchArea); }
	public boolean unregisterTouchArea(ITouchArea pTouchArea) { return mTouchAreas.remove(pTouchArea); }
	public List<ITouchArea> getTouchAreas() { return new ArrayList<ITouchArea>(mTouchAreas); }
	public void setTouchAreaBindingOnActionDownEnabled(boolean pEnabled) { mTouchAreaBindingOnActionDownEnabled = pEnabled; }
	public void setOnSceneTouchListener(IOnSceneTouchListener pListener) { mOnSceneTouchListener = pListener; }

	/** True when the area is an entity attached under this scene with no invisible entity on the way. */
	protected boolean isTouchAreaActive(ITouchArea pTouchArea) {
		if (!(pTouchArea instanceof IEntity)) return true;
		for (IEntity e = (IEntity) pTouchArea; e != null; e = e.getParent()) {
			if (!e.isVisible()) return false;
			if (e == this) return true;
		}
		return false;
	}

	private boolean touchArea(ITouchArea pTouchArea, TouchEvent pEvent) {
		float[] p = pTouchArea instanceof IEntity ? ((IEntity) pTouchArea).convertSceneToLocalCoordinates(pEvent.getX(), pEvent.getY()) : new float[] { pEvent.getX(), pEvent.getY() };
		return pTouchArea.onAreaTouched(pEvent, p[0], p[1]);
	}

	/**
	 * The child scene first (only it when modal), then the area bound by the gesture's DOWN, then the
	 * visible attached touch areas under the point (last registered first), then the scene touch listener.
	 */
	public boolean onSceneTouchEvent(TouchEvent pEvent) {
		Scene child = mChildScene;
		if (child != null && (child.onSceneTouchEvent(pEvent) || mChildSceneModalTouch)) return true;
		int action = pEvent.getAction();
		ITouchArea bound = mBoundTouchArea;
		if (action != TouchEvent.ACTION_MOVE) mBoundTouchArea = null;
		// The area that took the DOWN always gets the gesture's UP or CANCEL, and with binding its MOVEs too.
		if (bound != null && action != TouchEvent.ACTION_DOWN && (mTouchAreaBindingOnActionDownEnabled || action != TouchEvent.ACTION_MOVE) && touchArea(bound, pEvent)) return true;
		ITouchArea[] areas = mTouchAreas.toArray(new ITouchArea[0]);
		for (int i = areas.length - 1; i >= 0; i--) {
			ITouchArea area = areas[i];
			if (isTouchAreaActive(area) && area.contains(pEvent.getX(), pEvent.getY()) && touchArea(area, pEvent)) {
				if (action == TouchEvent.ACTION_DOWN) mBoundTouchArea = area;
				return true;
			}
		}
		IOnSceneTouchListener listener = mOnSceneTouchListener;
		return listener != null && listener.onSceneTouchEvent(this, pEvent);
	}
}
