/* Stand-in of AndEngine (GLES2) for running under Robolectric. */
package org.andengine.entity.particle;

import org.andengine.entity.IEntity;

public class Particle<T extends IEntity> {
	private final T mEntity;
	private final PhysicsHandler mPhysicsHandler;
	float mAge, mExpireTime = -1;

	public Particle(T pEntity) {
		mEntity = pEntity;
		mPhysicsHandler = new PhysicsHandler(pEntity);
	}

	public T getEntity() { return mEntity; }
	public PhysicsHandler getPhysicsHandler() { return mPhysicsHandler; }
	/** Seconds since the particle was spawned. */
	public float getAge() { return mAge; }
	/** The particle is removed once its age reaches pExpireTime. */
	public void setExpireTime(float pExpireTime) { mExpireTime = pExpireTime; }
}
