/* Stand-in of AndEngine (GLES2) for running under Robolectric. */
package org.andengine.entity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.opengl.util.GLState;

/** A node of the scene tree; lists are copy-on-write, so other threads may change them while the update iterates. Nothing is drawn. */
public class Entity implements IEntity {
	protected float mX, mY, mRotation, mRotationCenterX, mRotationCenterY, mScaleX = 1, mScaleY = 1, mScaleCenterX, mScaleCenterY;
	protected float mRed = 1, mGreen = 1, mBlue = 1, mAlpha = 1;
	protected boolean mVisible = true, mIgnoreUpdate, mCullingEnabled;
	protected int mTag = -1, mZIndex;
	protected IEntity mParent;
	protected final List<IEntity> mChildren = new CopyOnWriteArrayList<IEntity>();
	protected final List<IEntityModifier> mEntityModifiers = new CopyOnWriteArrayList<IEntityModifier>();
	protected final CopyOnWriteArrayList<IUpdateHandler> mUpdateHandlers = new CopyOnWriteArrayList<IUpdateHandler>();

	public Entity() { }

	public Entity(float pX, float pY) {
		mX = pX; mY = pY;
	}

	public float getX() { return mX; }
	public float getY() { return mY; }
	public void setX(float pX) { mX = pX; }
	public void setY(float pY) { mY = pY; }
	public void setPosition(float pX, float pY) { mX = pX; mY = pY; }
	public void setRotation(float pRotation) { mRotation = pRotation; }
	public void setRotationCenter(float pX, float pY) { mRotationCenterX = pX; mRotationCenterY = pY; }
	public void setScale(float pScale) { mScaleX = mScaleY = pScale; }
	public void setScaleCenterX(float pX) { mScaleCenterX = pX; }
	public float getAlpha() { return mAlpha; }
	public void setAlpha(float pAlpha) { mAlpha = pAlpha; }
	public void setColor(float pRed, float pGreen, float pBlue) { mRed = pRed; mGreen = pGreen; mBlue = pBlue; }
	public void setColor(float pRed, float pGreen, float pBlue, float pAlpha) { setColor(pRed, pGreen, pBlue); setAlpha(pAlpha); }
	public boolean isVisible() { return mVisible; }
	public void setVisible(boolean pVisible) { mVisible = pVisible; }
	public int getTag() { return mTag; }
	public void setTag(int pTag) { mTag = pTag; }
	public void setZIndex(int pZIndex) { mZIndex = pZIndex; }
	public void setCullingEnabled(boolean pCullingEnabled) { mCullingEnabled = pCullingEnabled; }
	public void setIgnoreUpdate(boolean pIgnoreUpdate) { mIgnoreUpdate = pIgnoreUpdate; }

	public void attachChild(IEntity pEntity) {
		// There is no parent check here; AndEngine throws IllegalStateException when the child
		// already has a parent, and it also calls onAttached.
		pEntity.setParent(this);
		mChildren.add(pEntity);
	}

	public boolean detachChild(IEntity pEntity) {
		if (!mChildren.remove(pEntity)) return false;
		pEntity.setParent(null);
		return true;
	}

	public void detachChildren() {
		for (IEntity child : mChildren) {
			if (mChildren.remove(child)) child.setParent(null);
		}
	}

	public boolean detachSelf() {
		IEntity parent = mParent;
		return parent != null && parent.detachChild(this);
	}

	public int getChildCount() { return mChildren.size(); }
	public IEntity getChildByIndex(int pIndex) { return mChildren.get(pIndex); }

	public IEntity getChildByTag(int pTag) {
		for (IEntity child : mChildren) {
			if (child.getTag() == pTag) return child;
		}
		return null;
	}

	public IEntity getParent() { return mParent; }
	public boolean hasParent() { return mParent != null; }
	public void setParent(IEntity pEntity) { mParent = pEntity; }

	public void registerEntityModifier(IEntityModifier pEntityModifier) { mEntityModifiers.add(pEntityModifier); }
	public boolean unregisterEntityModifier(IEntityModifier pEntityModifier) { return mEntityModifiers.remove(pEntityModifier); }
	public void clearEntityModifiers() { mEntityModifiers.clear(); }

	/** Registering a handler twice keeps one copy; null or unknown handlers are ignored on unregistering. */
	public void registerUpdateHandler(IUpdateHandler pUpdateHandler) {
		mUpdateHandlers.addIfAbsent(pUpdateHandler);
	}

	public boolean unregisterUpdateHandler(IUpdateHandler pUpdateHandler) { return mUpdateHandlers.remove(pUpdateHandler); }

	public void onUpdate(float pSecondsElapsed) {
		if (!mIgnoreUpdate) onManagedUpdate(pSecondsElapsed);
	}

	/** Update handlers, then entity modifiers (each dropped once finished), then the children; items removed meanwhile are skipped. */
	protected void onManagedUpdate(float pSecondsElapsed) {
		for (IUpdateHandler handler : mUpdateHandlers) {
			if (mUpdateHandlers.contains(handler)) handler.onUpdate(pSecondsElapsed);
		}
		for (IEntityModifier modifier : mEntityModifiers) {
			if (!mEntityModifiers.contains(modifier)) continue;
			modifier.onUpdate(pSecondsElapsed, this);
			if (modifier.isFinished()) mEntityModifiers.remove(modifier);
		}
		for (IEntity child : mChildren) {
			child.onUpdate(pSecondsElapsed);
		}
	}

	/** Makes the entity visible again and lets it update. */
	public void reset() {
		// Restores only visibility and updating; AndEngine's reset also zeroes rotation, sets
		// scale and colour back to 1, and resets modifiers, handlers and children.
		mVisible = true;
		mIgnoreUpdate = false;
	}

	/** Nothing is drawn here; subclasses may wrap it. */
	protected void onManagedDraw(GLState pGLState, Camera pCamera) {
	}

	/** Scale about the scale centre, rotate (degrees, clockwise on screen) about the rotation centre, then translate; applied up the parent chain. */
	public float[] convertLocalToSceneCoordinates(float pX, float pY) {
		float x = mScaleCenterX + (pX - mScaleCenterX) * mScaleX, y = mScaleCenterY + (pY - mScaleCenterY) * mScaleY;
		double a = Math.toRadians(mRotation), cos = Math.cos(a), sin = Math.sin(a);
		float dx = x - mRotationCenterX, dy = y - mRotationCenterY;
		x = (float) (mRotationCenterX + dx * cos - dy * sin) + mX;
		y = (float) (mRotationCenterY + dx * sin + dy * cos) + mY;
		// Returns a new array per call; AndEngine's two-argument form returns one shared array
		// that the next call overwrites.
		return mParent == null ? new float[] { x, y } : mParent.convertLocalToSceneCoordinates(x, y);
	}

	public float[] convertSceneToLocalCoordinates(float pX, float pY) {
		float[] p = mParent == null ? new float[] { pX, pY } : mParent.convertSceneToLocalCoordinates(pX, pY);
		double a = Math.toRadians(-mRotation), cos = Math.cos(a), sin = Math.sin(a);
		float dx = p[0] - mX - mRotationCenterX, dy = p[1] - mY - mRotationCenterY;
		float x = (float) (mRotationCenterX + dx * cos - dy * sin), y = (float) (mRotationCenterY + dx * sin + dy * cos);
		p[0] = mScaleCenterX + (x - mScaleCenterX) / mScaleX;
		p[1] = mScaleCenterY + (y - mScaleCenterY) / mScaleY;
		return p;
	}
}
