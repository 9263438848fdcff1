/*
 * Draws the shadow of one board cell at the cell's grid position, moved down by shadowDelta, and
 * rotates it about the cell centre when asked.
 */
package com.torrofen.rcg.quest;

import com.torrofen.rcg.TextureManager;

import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class SmartShadow extends UncoloredSprite {

	public SmartShadow(int i, int j, int stoneWH, int shadowDelta, TextureManager textureManager, VertexBufferObjectManager vertexBufferObjectManager) {
		super(i * stoneWH, j * stoneWH + shadowDelta, textureManager.mShadowTextureRegion, vertexBufferObjectManager);
		setRotationCenter(stoneWH / 2, stoneWH / 2);
		setCullingEnabled(true);
	}

	public void rotate(boolean cw) {
		int turn = cw ? 1 : -1;
		// Each call animates from 0 to ±90 degrees over 0.15 s, whatever rotation the sprite had
		// before.
		registerEntityModifier(new RotationModifier(0.15f, 0, turn * 90));
	}
	
}
