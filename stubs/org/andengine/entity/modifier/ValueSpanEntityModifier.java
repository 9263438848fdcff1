/* Stand-in of AndEngine (GLES2) for running under Robolectric. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.BaseDurationModifier;
import org.andengine.util.modifier.ease.EaseLinear;
import org.andengine.util.modifier.ease.IEaseFunction;

/** Moves one or two values (A, B) from their start to their end over the duration; the end values are set exactly. */
public abstract class ValueSpanEntityModifier extends BaseDurationModifier<IEntity> implements IEntityModifier {
	protected final float mFromA, mToA, mFromB, mToB;
	protected final IEaseFunction mEaseFunction;

	public ValueSpanEntityModifier(float pDuration, float pFromA, float pToA, float pFromB, float pToB, IEaseFunction pEaseFunction, IEntityModifierListener pListener) {
		super(pDuration, pListener);
		mFromA = pFromA; mToA = pToA; mFromB = pFromB; mToB = pToB;
		mEaseFunction = pEaseFunction == null ? EaseLinear.getInstance() : pEaseFunction;
	}

	@Override
	protected void onManagedInitialize(IEntity pItem) { onSetInitialValues(pItem, mFromA, mFromB); }

	@Override
	protected float onManagedUpdate(float pSecondsElapsed, IEntity pItem) {
		float used = super.onManagedUpdate(pSecondsElapsed, pItem);
		if (mFinished) onSetValues(pItem, 1, mToA, mToB);
		else {
			float p = mEaseFunction.getPercentage(mSecondsElapsed, mDuration);
			onSetValues(pItem, p, mFromA + (mToA - mFromA) * p, mFromB + (mToB - mFromB) * p);
		}
		return used;
	}

	protected void onSetInitialValues(IEntity pItem, float pValueA, float pValueB) { onSetValues(pItem, 0, pValueA, pValueB); }

	protected abstract void onSetValues(IEntity pItem, float pPercentageDone, float pValueA, float pValueB);
}
