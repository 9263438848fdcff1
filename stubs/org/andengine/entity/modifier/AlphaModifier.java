/* Stand-in of AndEngine (GLES2) for running under Robolectric. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class AlphaModifier extends ValueSpanEntityModifier {
	public AlphaModifier(float pDuration, float pFromAlpha, float pToAlpha) { this(pDuration, pFromAlpha, pToAlpha, null); }

	public AlphaModifier(float pDuration, float pFromAlpha, float pToAlpha, IEntityModifierListener pListener) {
		super(pDuration, pFromAlpha, pToAlpha, 0, 0, null, pListener);
	}

	@Override
	protected void onSetValues(IEntity pItem, float pPercentageDone, float pAlpha, float pUnused) { pItem.setAlpha(pAlpha); }
}
