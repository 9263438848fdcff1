/* Stand-in of AndEngine (GLES2) for running under Robolectric. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public abstract class SingleValueSpanEntityModifier extends ValueSpanEntityModifier {
	public SingleValueSpanEntityModifier(float pDuration, float pFromValue, float pToValue) {
		super(pDuration, pFromValue, pToValue, 0, 0, null, null);
	}

	protected SingleValueSpanEntityModifier(SingleValueSpanEntityModifier pModifier) {
		super(pModifier.mDuration, pModifier.mFromA, pModifier.mToA, 0, 0, pModifier.mEaseFunction, null);
	}

	@Override
	protected void onSetInitialValues(IEntity pItem, float pValueA, float pValueB) { onSetInitialValue(pItem, pValueA); }

	@Override
	protected void onSetValues(IEntity pItem, float pPercentageDone, float pValueA, float pValueB) { onSetValue(pItem, pPercentageDone, pValueA); }

	protected abstract void onSetInitialValue(IEntity pItem, float pValue);

	protected abstract void onSetValue(IEntity pItem, float pPercentageDone, float pValue);

	public abstract SingleValueSpanEntityModifier deepCopy();
}
