/* Stand-in of AndEngine (GLES2) for running under Robolectric. */
package org.andengine.entity;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;

/**
 * Declares only part of AndEngine's IEntity, which also offers getters such as getRotation,
 * getScaleX and getZIndex; code calling those will not compile here.
 */
public interface IEntity extends IUpdateHandler {
	float getX();
	float getY();
	void setX(float pX);
	void setY(float pY);
	void setPosition(float pX, float pY);
	void setRotation(float pRotation);
	void setRotationCenter(float pX, float pY);
	void setScale(float pScale);
	void setScaleCenterX(float pX);
	float getAlpha();
	void setAlpha(float pAlpha);
	void setColor(float pRed, float pGreen, float pBlue);
	void setColor(float pRed, float pGreen, float pBlue, float pAlpha);
	boolean isVisible();
	void setVisible(boolean pVisible);
	int getTag();
	void setTag(int pTag);
	void setZIndex(int pZIndex);
	void setCullingEnabled(boolean pCullingEnabled);
	void attachChild(IEntity pEntity);
	boolean detachChild(IEntity pEntity);
	void detachChildren();
	boolean detachSelf();
	int getChildCount();
	IEntity getChildByIndex(int pIndex);
	IEntity getChildByTag(int pTag);
	IEntity getParent();
	boolean hasParent();
	void setParent(IEntity pEntity);
	void registerEntityModifier(IEntityModifier pEntityModifier);
	boolean unregisterEntityModifier(IEntityModifier pEntityModifier);
	void clearEntityModifiers();
	void registerUpdateHandler(IUpdateHandler pUpdateHandler);
	boolean unregisterUpdateHandler(IUpdateHandler pUpdateHandler);
	void setIgnoreUpdate(boolean pIgnoreUpdate);
	float[] convertLocalToSceneCoordinates(float pX, float pY);
	float[] convertSceneToLocalCoordinates(float pX, float pY);
}
