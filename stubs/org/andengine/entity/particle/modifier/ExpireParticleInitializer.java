/* Stand-in of AndEngine (GLES2) for running under Robolectric. */
package org.andengine.entity.particle.modifier;

import org.andengine.entity.IEntity;
import org.andengine.entity.particle.Particle;
import org.andengine.entity.particle.initializer.IParticleInitializer;

/** The particle is removed once it is pLifeTime seconds old. */
public class ExpireParticleInitializer<T extends IEntity> implements IParticleInitializer<T> {
	private final float mLifeTime;

	public ExpireParticleInitializer(float pLifeTime) { mLifeTime = pLifeTime; }

	public void onInitializeParticle(Particle<T> pParticle) { pParticle.setExpireTime(mLifeTime); }
}
