/*
 * Draws one big stone spanning a 2×2 block of cells whose top-left cell is (i, j): a centre sprite
 * plus gem sprites for the four quarter stones, all attached to mapField. The constructor creates
 * everything from bigStone, and setGems later re-applies colours and rotations from another array
 * without creating any sprites.
 */
package com.torrofen.rcg.quest;

import com.torrofen.rcg.TextureManager;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class SmartBigStone {

	public int i;
	public int j;
	public float x;
	public float y;
	protected SmartField smartField;
	protected VertexBufferObjectManager vertexBufferObjectManager;
	protected TextureManager textureManager;
	protected int stoneWH;
	Sprite stone;
	TiledSprite[] gems;

	public SmartBigStone(int i, int j, SmartField smartField, TextureManager textureManager,
			VertexBufferObjectManager vertexBufferObjectManager, Entity mapField, Entity mapShadows, QuestStone[] bigStone) {
		this.i = i;
		this.j = j;
		this.smartField = smartField;
		this.textureManager = textureManager;
		this.vertexBufferObjectManager = vertexBufferObjectManager;
		this.stoneWH = smartField.stoneWH;

		x = i * stoneWH;
		y = j * stoneWH;

		int wh = (int) textureManager.mBigStoneTextureRegion.getHeight();
		// Centres the big stone on the corner the four cells share; e.g. stoneWH 80 and a 60-pixel
		// texture give 50, so the sprite spans 50 to 110 around 80.
		int xy = stoneWH - (wh / 2);

		// Big stone.
		stone = new Sprite(x + xy, y + xy, textureManager.mBigStoneTextureRegion,
				vertexBufferObjectManager);
		stone.setCullingEnabled(true);
		stone.setIgnoreUpdate(true);
		mapField.attachChild(stone);

		// Gems.
		gems = new TiledSprite[4];
		float xi;
		float yi;
		for (int l = 0; l < 4; l++) {
			for (int k = 0; k < 4; k++) {
				// Quarter l goes clockwise from top-left: 0 at (0,0), 1 at (stoneWH,0), 2 at
				// (stoneWH,stoneWH), 3 at (0,stoneWH).
				xi = x + (l == 0 || l == 3 ? 0 : stoneWH);
				yi = y + (l < 2 ? 0 : stoneWH);
				int gemColor = bigStone[l].gems[k];
				// A negative colour means no gem, so no sprite is made for it.
				if (gemColor >= 0) {
					TiledSprite gem =  new TiledSprite(smartField.xGem + xi, yi, textureManager.mGemTiledTextureRegion,
							vertexBufferObjectManager);
					gem.setRotationCenter(smartField.zGem, stoneWH / 2);
					gem.setRotation(90 * k);
					gem.setCullingEnabled(true);
					gem.setCurrentTileIndex(gemColor);
					gem.setTag(gemColor);
					gems[l] = gem;
					mapField.attachChild(gem);
				}
			}
		}
	}

	public void setGems(QuestStone[] bigStone) {
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				int gemColor = bigStone[i].gems[j];
				if (gemColor >= 0) {
					// Needs gems[i] from the constructor, which exists only if the constructor saw
					// a colour >= 0 for that quarter.
					TiledSprite gem =  gems[i];
					gem.setRotation(90 * j);
					gem.setCurrentTileIndex(gemColor);
					gem.setTag(gemColor);
				}
			}
		}
	}

}
