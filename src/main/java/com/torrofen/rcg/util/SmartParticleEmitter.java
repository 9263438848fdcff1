package com.torrofen.rcg.util;

import org.andengine.entity.particle.emitter.BaseCircleParticleEmitter;
import org.andengine.util.math.MathUtils;

public class SmartParticleEmitter extends BaseCircleParticleEmitter {
	
	float[][] centers;

	public SmartParticleEmitter(float pCenterX, float pCenterY,
			float pRadius) {
		super(pCenterX, pCenterY, pRadius);
	}

	public SmartParticleEmitter(float pCenterX, float pCenterY,
			float pRadiusX, float pRadiusY) {
		super(pCenterX, pCenterY, pRadiusX, pRadiusY);
	}
	
	/**
	 * The array is kept by reference, so later edits by the caller change where particles are
	 * emitted.
	 */
	public void setCenters(float[][] centers) {
		this.centers = centers;
	}
	
	public float[][] getCenters() {
		return centers;
	}

	@Override
	public void getPositionOffset(float[] pOffset) {
		// With no centers set, particles start on the ellipse around the emitter's own center.
		// They land on its edge, not inside it.
		if (centers == null || centers.length == 0) {
			float angle = MathUtils.RANDOM.nextFloat() * 3.1415927F * 2.0F;
			pOffset[0] = this.mCenterX + ((float) Math.cos(angle) * this.mRadiusX);
			pOffset[1] = this.mCenterY + ((float) Math.sin(angle) * this.mRadiusY);
			return;
		}
		// pick one of the configured centers at random and emit around it
		// Every center is equally likely. Each entry must hold at least x and then y.
		int centerNumber = MathUtils.RANDOM.nextInt(centers.length);
		final float angle = MathUtils.RANDOM.nextFloat() * 3.1415927F * 2.0F;
		pOffset[0] = centers[centerNumber][0] + ((float) Math.cos(angle) * this.mRadiusX);
		pOffset[1] = centers[centerNumber][1] + ((float) Math.sin(angle) * this.mRadiusY);
	}

}
