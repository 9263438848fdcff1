/* Stand-in of AndEngine (GLES2) for running under Robolectric. */
package org.andengine.entity.particle.initializer;

import org.andengine.entity.IEntity;
import org.andengine.entity.particle.Particle;

public class AccelerationParticleInitializer<T extends IEntity> implements IParticleInitializer<T> {
	private final float mAccelerationX, mAccelerationY;

	public AccelerationParticleInitializer(float pAccelerationX, float pAccelerationY) { mAccelerationX = pAccelerationX; mAccelerationY = pAccelerationY; }

	public void onInitializeParticle(Particle<T> pParticle) { pParticle.getPhysicsHandler().setAcceleration(mAccelerationX, mAccelerationY); }
}
