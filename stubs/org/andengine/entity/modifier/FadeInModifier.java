/* Stand-in of AndEngine (GLES2) for running under Robolectric. */
package org.andengine.entity.modifier;

/** Alpha 0 to 1, whatever the entity's alpha was. */
public class FadeInModifier extends AlphaModifier {
	public FadeInModifier(float pDuration) { this(pDuration, null); }

	public FadeInModifier(float pDuration, IEntityModifierListener pListener) { super(pDuration, 0, 1, pListener); }
}
