/* Stand-in of AndEngine (GLES2) for running under Robolectric. */
package org.andengine.entity.particle.initializer;

import org.andengine.entity.IEntity;
import org.andengine.entity.particle.Particle;

public class AlphaParticleInitializer<T extends IEntity> implements IParticleInitializer<T> {
	private final float mAlpha;

	public AlphaParticleInitializer(float pAlpha) { mAlpha = pAlpha; }

	public void onInitializeParticle(Particle<T> pParticle) { pParticle.getEntity().setAlpha(mAlpha); }
}
