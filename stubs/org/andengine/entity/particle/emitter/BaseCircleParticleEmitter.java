/* Stand-in of AndEngine (GLES2) for running under Robolectric. */
package org.andengine.entity.particle.emitter;

/** An emitter around (centerX, centerY) with radii radiusX, radiusY; subclasses choose the positions. */
public abstract class BaseCircleParticleEmitter {
	protected float mCenterX, mCenterY, mRadiusX, mRadiusY;

	public BaseCircleParticleEmitter(float pCenterX, float pCenterY, float pRadius) { this(pCenterX, pCenterY, pRadius, pRadius); }

	public BaseCircleParticleEmitter(float pCenterX, float pCenterY, float pRadiusX, float pRadiusY) {
		mCenterX = pCenterX; mCenterY = pCenterY; mRadiusX = pRadiusX; mRadiusY = pRadiusY;
	}

	public float getCenterX() { return mCenterX; }
	public float getCenterY() { return mCenterY; }
	public void setCenter(float pCenterX, float pCenterY) { mCenterX = pCenterX; mCenterY = pCenterY; }

	/** Writes the position of the next particle, in the particle system's coordinates, into pOffset[0], pOffset[1]. */
	public abstract void getPositionOffset(float[] pOffset);
}
