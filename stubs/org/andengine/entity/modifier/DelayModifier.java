/* Stand-in of AndEngine (GLES2) for running under Robolectric. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.BaseDurationModifier;

/** Only waits. */
public class DelayModifier extends BaseDurationModifier<IEntity> implements IEntityModifier {
	public DelayModifier(float pDuration) { super(pDuration, null); }
}
