/* Stand-in of AndEngine (GLES2) for running under Robolectric. */
package org.andengine.entity.particle.modifier;

import org.andengine.entity.IEntity;

public class ScaleParticleModifier<T extends IEntity> extends SpanParticleModifier<T> {
	public ScaleParticleModifier(float pFromTime, float pToTime, float pFromScale, float pToScale) { super(pFromTime, pToTime, pFromScale, pToScale); }

	@Override
	protected void onSetValue(T pEntity, float pScale) { pEntity.setScale(pScale); }
}
