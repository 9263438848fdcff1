/*
 * Builds the static border drawn above and below the play area: a top and a bottom band, each a
 * stretched middle block with left and right corner pieces, plus an extra trimmed edge strip at
 * scale 1 only. All pieces are child sprites with updates ignored, positioned from the area's
 * origin, size and the stone scale.
 */
package com.torrofen.rcg.quest;

import com.torrofen.rcg.RCGActivity;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.UncoloredSprite;

public class Underground extends Entity {
	int delta;
	int shadowDelta;
	public Underground(float pX, float pY, int pWidth, int pHeight, RCGActivity pContext, float pScaleStone) {
		super();
		// Both insets grow with the stone scale; at scale 1.0 they are 16 and 28 px.
		shadowDelta = Math.round(16 * pScaleStone);
		delta = Math.round(28 * pScaleStone);
		int width = pWidth - delta * 2;
		// Trims the edge strip to whole 64 px tiles: pWidth 600 with delta 28 gives 544, then 544
		// − 32 = 512.
		width = width - width % Math.round(64 * RCGActivity.scale);
		float cornerW = pContext.textureManager.mBlockLeftTextureRegion.getWidth();
		float y = pY - 24 * RCGActivity.scale - shadowDelta;
		float x = pX;
		// Changes the shared texture region's width, and the bottom band reuses this same region,
		// so both middle blocks span pWidth − 2·delta.
		pContext.textureManager.mBlockTextureRegion.setTextureWidth(pWidth - 2 * delta);
		Sprite topBlock =  new UncoloredSprite(x + delta, y, pContext.textureManager.mBlockTextureRegion , pContext.getVertexBufferObjectManager());
		topBlock.setIgnoreUpdate(true);
		topBlock.setCullingEnabled(true);
		attachChild(topBlock);
		// The corners sit just outside the middle block, which runs from x + delta to x + pWidth −
		// delta.
		Sprite topBlockLeft =  new UncoloredSprite(x + delta - cornerW, y, pContext.textureManager.mBlockLeftTextureRegion , pContext.getVertexBufferObjectManager());
		topBlockLeft.setIgnoreUpdate(true);
		topBlockLeft.setCullingEnabled(true);
		attachChild(topBlockLeft);
		Sprite topBlockRight =  new UncoloredSprite(x -delta + pWidth, y, pContext.textureManager.mBlockRightTextureRegion , pContext.getVertexBufferObjectManager());
		topBlockRight.setIgnoreUpdate(true);
		topBlockRight.setCullingEnabled(true);
		attachChild(topBlockRight);
		if (RCGActivity.scale == 1) {
			pContext.textureManager.mBlockTopTextureRegion.setTextureWidth(width);
			// Integer division centres the trimmed strip; with 600 and 512 it starts 44 px right
			// of x.
			Sprite topBlockTop =  new UncoloredSprite((pWidth - width) / 2 + x, y - 16 * RCGActivity.scale, pContext.textureManager.mBlockTopTextureRegion , pContext.getVertexBufferObjectManager());
			topBlockTop.setIgnoreUpdate(true);
			topBlockTop.setCullingEnabled(true);
			attachChild(topBlockTop);
		}
		
		// The bottom band sits one shadowDelta below the area's lower edge, matching the gap above
		// the top band.
		y = pY + pHeight + shadowDelta;
		Sprite bottomBlock =  new UncoloredSprite(x + delta, y, pContext.textureManager.mBlockTextureRegion , pContext.getVertexBufferObjectManager());
		bottomBlock.setIgnoreUpdate(true);
		bottomBlock.setCullingEnabled(true);
		attachChild(bottomBlock);
		Sprite bottomBlockLeft =  new UncoloredSprite(x + delta - cornerW, y, pContext.textureManager.mBlockLeftTextureRegion , pContext.getVertexBufferObjectManager());
		bottomBlockLeft.setIgnoreUpdate(true);
		bottomBlockLeft.setCullingEnabled(true);
		attachChild(bottomBlockLeft);
		Sprite bottomBlockRight =  new UncoloredSprite(x - delta + pWidth, y, pContext.textureManager.mBlockRightTextureRegion , pContext.getVertexBufferObjectManager());
		bottomBlockRight.setIgnoreUpdate(true);
		bottomBlockRight.setCullingEnabled(true);
		attachChild(bottomBlockRight);
		
		if (RCGActivity.scale == 1) {
			pContext.textureManager.mBlockBottomTextureRegion.setTextureWidth(width);
			Sprite bottomBlockBottom =  new UncoloredSprite((pWidth - width) / 2 + x, y + 24 * RCGActivity.scale, pContext.textureManager.mBlockBottomTextureRegion , pContext.getVertexBufferObjectManager());
			bottomBlockBottom.setCullingEnabled(true);
			bottomBlockBottom.setIgnoreUpdate(true);
			attachChild(bottomBlockBottom);
		}
	}
}
