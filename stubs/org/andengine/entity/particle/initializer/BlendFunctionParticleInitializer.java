/* Stand-in of AndEngine (GLES2) for running under Robolectric. */
package org.andengine.entity.particle.initializer;

import org.andengine.entity.particle.Particle;
import org.andengine.entity.shape.RectangularShape;

public class BlendFunctionParticleInitializer<T extends RectangularShape> implements IParticleInitializer<T> {
	private final int mSourceFunction, mDestinationFunction;

	public BlendFunctionParticleInitializer(int pSourceFunction, int pDestinationFunction) {
		mSourceFunction = pSourceFunction; mDestinationFunction = pDestinationFunction;
	}

	public void onInitializeParticle(Particle<T> pParticle) { pParticle.getEntity().setBlendFunction(mSourceFunction, mDestinationFunction); }
}
