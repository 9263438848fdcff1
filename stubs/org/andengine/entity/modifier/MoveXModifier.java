/* Stand-in of AndEngine (GLES2) for running under Robolectric. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

public class MoveXModifier extends ValueSpanEntityModifier {
	public MoveXModifier(float pDuration, float pFromX, float pToX) { this(pDuration, pFromX, pToX, null); }

	public MoveXModifier(float pDuration, float pFromX, float pToX, IEaseFunction pEaseFunction) {
		super(pDuration, pFromX, pToX, 0, 0, pEaseFunction, null);
	}

	@Override
	protected void onSetValues(IEntity pItem, float pPercentageDone, float pX, float pUnused) { pItem.setX(pX); }
}
