/* Stand-in of AndEngine (GLES2) for running under Robolectric. */
package org.andengine.util.modifier;

public interface IModifier<T> {
	/** Advances by up to pSecondsElapsed and returns the seconds used (less once it finishes). */
	float onUpdate(float pSecondsElapsed, T pItem);
	boolean isFinished();
	void reset();
	float getDuration();
	void addModifierListener(IModifierListener<T> pListener);

	interface IModifierListener<T> {
		void onModifierStarted(IModifier<T> pModifier, T pItem);
		void onModifierFinished(IModifier<T> pModifier, T pItem);
	}
}
