/*
 * Animates an entity's rotation between two angles over a duration. Plain entities are rotated
 * directly, while animated sprites switch among four tiles chosen from the current angle.
 */
package com.torrofen.rcg.util;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.SingleValueSpanEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;

public class StoneRotationModifier extends SingleValueSpanEntityModifier {

    protected StoneRotationModifier(SingleValueSpanEntityModifier pSingleValueSpanEntityModifier) {
        super(pSingleValueSpanEntityModifier);
    }

	public StoneRotationModifier(float duration, float fromRotation, float toRotation) {
		super(duration, fromRotation, toRotation);
	}

	@Override
	protected void onSetInitialValue(IEntity pEntity, float pValue) {
		if (pEntity instanceof AnimatedSprite) {
			AnimatedSprite stone = (AnimatedSprite) pEntity;
			// animated stones show rotation as one of four tiles instead of rotating
    		int index = (int) ((101.25 - pValue%90)/22.5) % 4;
    		stone.setCurrentTileIndex(index);
		}
		else {
			// Non-animated entities take the angle as a real rotation in degrees.
			pEntity.setRotation(pValue);
		}
	}
	
	@Override
	protected void onSetValue(IEntity pEntity, float pPercentageDone, float pValue) {
		if (pEntity instanceof AnimatedSprite) {
			AnimatedSprite stone = (AnimatedSprite) pEntity;
			// The angle is reduced modulo 90 and bucketed in 22.5-degree steps offset by 101.25.
			// For example, 45 gives 56.25/22.5 = 2.5, which is tile 2, and 0 gives 4.5, which
			// truncates to 4 and wraps to tile 0.
			int index = (int) ((101.25 - pValue%90)/22.5) % 4;
			stone.setCurrentTileIndex(index);
		}
		else {
			pEntity.setRotation(pValue);
		}
	}

	@Override
	public StoneRotationModifier deepCopy() {
		// The copy is built from this modifier through the protected copy constructor.
		return new StoneRotationModifier(this);
	}
}
