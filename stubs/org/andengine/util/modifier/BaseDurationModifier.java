/* Stand-in of AndEngine (GLES2) for running under Robolectric. */
package org.andengine.util.modifier;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** On its first update it initialises and tells its listeners it started; once its duration is reached it tells them, once, that it finished. */
public abstract class BaseDurationModifier<T> implements IModifier<T> {
	protected final float mDuration;
	protected float mSecondsElapsed;
	protected boolean mStarted, mFinished;
	private final List<IModifierListener<T>> mListeners = new CopyOnWriteArrayList<IModifierListener<T>>();

	public BaseDurationModifier(float pDuration, IModifierListener<T> pListener) {
		mDuration = pDuration;
		addModifierListener(pListener);
	}

	public float getDuration() { return mDuration; }
	public boolean isFinished() { return mFinished; }
	public void reset() { mSecondsElapsed = 0; mStarted = mFinished = false; }
	public void addModifierListener(IModifierListener<T> pListener) { if (pListener != null) mListeners.add(pListener); }

	public float onUpdate(float pSecondsElapsed, T pItem) {
		if (mFinished) return 0;
		if (!mStarted) {
			mStarted = true;
			onManagedInitialize(pItem);
			for (IModifierListener<T> l : mListeners) l.onModifierStarted(this, pItem);
		}
		float used = onManagedUpdate(pSecondsElapsed, pItem);
		if (mFinished) for (IModifierListener<T> l : mListeners) l.onModifierFinished(this, pItem);
		return used;
	}

	protected void onManagedInitialize(T pItem) { }

	/** Advances the clock, setting mFinished once the duration is reached; returns the seconds used. */
	protected float onManagedUpdate(float pSecondsElapsed, T pItem) {
		float left = mDuration - mSecondsElapsed;
		mFinished = pSecondsElapsed >= left;
		mSecondsElapsed = mFinished ? mDuration : mSecondsElapsed + pSecondsElapsed;
		return mFinished ? left : pSecondsElapsed;
	}
}
