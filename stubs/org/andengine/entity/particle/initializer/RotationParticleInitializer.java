/* Stand-in of AndEngine (GLES2) for running under Robolectric. */
package org.andengine.entity.particle.initializer;

import org.andengine.entity.IEntity;
import org.andengine.entity.particle.Particle;
import org.andengine.util.math.MathUtils;

/** A random rotation in [min, max]. */
public class RotationParticleInitializer<T extends IEntity> implements IParticleInitializer<T> {
	private final float mMin, mMax;

	public RotationParticleInitializer(float pMin, float pMax) { mMin = pMin; mMax = pMax; }

	public void onInitializeParticle(Particle<T> pParticle) { pParticle.getEntity().setRotation(mMin + MathUtils.RANDOM.nextFloat() * (mMax - mMin)); }
}
