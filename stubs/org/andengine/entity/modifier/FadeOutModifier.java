/* Stand-in of AndEngine (GLES2) for running under Robolectric. */
package org.andengine.entity.modifier;

/** Alpha 1 to 0, whatever the entity's alpha was. */
public class FadeOutModifier extends AlphaModifier {
	public FadeOutModifier(float pDuration) { this(pDuration, null); }

	public FadeOutModifier(float pDuration, IEntityModifierListener pListener) { super(pDuration, 1, 0, pListener); }
}
