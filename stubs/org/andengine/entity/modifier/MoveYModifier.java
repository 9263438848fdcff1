/* Stand-in of AndEngine (GLES2) for running under Robolectric. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

public class MoveYModifier extends ValueSpanEntityModifier {
	public MoveYModifier(float pDuration, float pFromY, float pToY) { this(pDuration, pFromY, pToY, null); }

	public MoveYModifier(float pDuration, float pFromY, float pToY, IEaseFunction pEaseFunction) {
		super(pDuration, pFromY, pToY, 0, 0, pEaseFunction, null);
	}

	@Override
	protected void onSetValues(IEntity pItem, float pPercentageDone, float pY, float pUnused) { pItem.setY(pY); }
}
