/*
 * Places a belt sprite on the level scene for each pair in the sublevel's beltsArray whose end
 * cell index is one more than its start index; other pairs draw nothing. Indices are row-major, so
 * start 7 on a 5-wide grid is column 2, row 1.
 */
package com.torrofen.rcg.quest;

import android.util.SparseIntArray;

import com.torrofen.rcg.TextureManager;
import com.torrofen.rcg.levels.QuestSublevel;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class SmartBelts {
	
	public SmartBelts(SmartField field, TextureManager textureManager,
					  VertexBufferObjectManager vbom, Entity levelScene, QuestEngine qEngine) {
		
		SparseIntArray belts = ((QuestSublevel) qEngine.sublevel).beltsArray;
		if(belts != null) {
			
			int xCount = qEngine.xCount;
			
			// xOffset puts the belt's centre on the right edge of the start cell, over the border
			// with its neighbour; yOffset centres the belt vertically.
			float xOffset = field.stoneWH - textureManager.mBeltTextureRegion.getWidth() * 0.5F;
			float yOffset = (field.stoneWH - textureManager.mBeltTextureRegion.getHeight()) * 0.5F;
			
			for (int i = 0, len = belts.size(); i < len; i++) {
				int startPoint = belts.keyAt(i);
				int endPoint = belts.valueAt(i);
				
				if (startPoint == endPoint - 1) { // the belt links two horizontally neighbouring cells
					
					Sprite beltSprite = new UncoloredSprite(
							startPoint % xCount * field.stoneWH + xOffset,
							startPoint / xCount * field.stoneWH + yOffset,
							textureManager.mBeltTextureRegion, vbom);
					
					// The sprite never changes after placement, so its updates are skipped.
					beltSprite.setCullingEnabled(true);
					beltSprite.setIgnoreUpdate(true);
					
					levelScene.attachChild(beltSprite);
				}
			}
		}
	}
}
