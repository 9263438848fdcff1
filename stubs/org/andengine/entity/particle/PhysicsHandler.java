/* Stand-in of AndEngine (GLES2) for running under Robolectric. */
package org.andengine.entity.particle;

import org.andengine.entity.IEntity;

/** Per update: velocity += acceleration * dt, then position += velocity * dt. */
public class PhysicsHandler {
	private final IEntity mEntity;
	private float mVelocityX, mVelocityY, mAccelerationX, mAccelerationY;

	public PhysicsHandler(IEntity pEntity) { mEntity = pEntity; }

	public void setVelocity(float pVelocityX, float pVelocityY) { mVelocityX = pVelocityX; mVelocityY = pVelocityY; }

	public void setAcceleration(float pAccelerationX, float pAccelerationY) { mAccelerationX = pAccelerationX; mAccelerationY = pAccelerationY; }

	/**
	 * Unlike AndEngine's PhysicsHandler, no angular velocity turns the entity; only position
	 * changes.
	 */
	public void onUpdate(float pSecondsElapsed) {
		mVelocityX += mAccelerationX * pSecondsElapsed;
		mVelocityY += mAccelerationY * pSecondsElapsed;
		mEntity.setPosition(mEntity.getX() + mVelocityX * pSecondsElapsed, mEntity.getY() + mVelocityY * pSecondsElapsed);
	}
}
