/* Stand-in of AndEngine (GLES2) for running under Robolectric. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.BaseDurationModifier;

/** Runs its modifier pLoopCount times, resetting it (so its start values apply again) between runs. */
public class LoopEntityModifier extends BaseDurationModifier<IEntity> implements IEntityModifier {
	private final IEntityModifier mModifier;
	private final int mLoopCount;
	private int mLoop;

	public LoopEntityModifier(IEntityModifier pModifier, int pLoopCount) {
		super(pModifier.getDuration() * pLoopCount, null);
		mModifier = pModifier;
		mLoopCount = pLoopCount;
	}

	@Override
	protected float onManagedUpdate(float pSecondsElapsed, IEntity pItem) {
		float left = pSecondsElapsed;
		while (!mFinished) {
			left -= mModifier.onUpdate(left, pItem);
			if (!mModifier.isFinished()) break;
			mFinished = ++mLoop >= mLoopCount;
			if (!mFinished) mModifier.reset();
		}
		return pSecondsElapsed - left;
	}

	@Override
	public void reset() {
		super.reset();
		mLoop = 0;
		mModifier.reset();
	}
}
