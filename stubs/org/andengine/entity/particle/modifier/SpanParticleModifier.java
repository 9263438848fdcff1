/* Stand-in of AndEngine (GLES2) for running under Robolectric. */
package org.andengine.entity.particle.modifier;

import org.andengine.entity.IEntity;
import org.andengine.entity.particle.Particle;

/**
 * Sets a value from the particle's age: nothing before fromTime, from -> to linearly over [fromTime, toTime], to after it.
 * Applied in the order the modifiers were added, so a later window overrides an earlier one.
 */
public abstract class SpanParticleModifier<T extends IEntity> {
	private final float mFromTime, mToTime, mFromValue, mToValue;

	public SpanParticleModifier(float pFromTime, float pToTime, float pFromValue, float pToValue) {
		mFromTime = pFromTime; mToTime = pToTime; mFromValue = pFromValue; mToValue = pToValue;
	}

	public void onUpdateParticle(Particle<T> pParticle) {
		float age = pParticle.getAge();
		if (age < mFromTime) return;
		onSetValue(pParticle.getEntity(), age >= mToTime ? mToValue : mFromValue + (mToValue - mFromValue) * (age - mFromTime) / (mToTime - mFromTime));
	}

	protected abstract void onSetValue(T pEntity, float pValue);
}
