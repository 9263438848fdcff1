/*
 * Creates hidden bridge sprites between neighbouring grid cells, then shows, hides and re-tiles
 * them from a quest bridge array of the same [2][xCount][yCount] shape. Index k 0 links cell (i,
 * j) to its right neighbour, and k 1 links it to the cell below.
 */
package com.torrofen.rcg.quest;

import com.torrofen.rcg.BaseEngine;
import com.torrofen.rcg.TextureManager;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class SmartBridges {

	public TiledSprite[][][] bridges;
	int stoneWH;
	int xCount;
	int yCount;

	public SmartBridges(TextureManager textureManager,
			VertexBufferObjectManager vertexBufferObjectManager, Entity mapField, BaseEngine engine) {
		// Cell size is mStoneWH scaled by the stone scale, rounded to whole pixels.
		stoneWH = Math.round(TextureManager.mStoneWH * engine.scaleStone);

		xCount = engine.xCount;
		yCount = engine.yCount;
		bridges = new TiledSprite[2][xCount][yCount];

		TiledSprite bridge;

		// xy1 centres a bridge on the cell edge it crosses, and xy2 centres it across the cell;
		// e.g. stoneWH 80 and width 40 give 60 and 20.
		int wh = (int) textureManager.mBridgeTextureRegion.getWidth();
		int xy1 = stoneWH - (wh / 2);
		int xy2 = (stoneWH - wh) / 2;
		int x;
		int y;

		for (int i = 0; i < xCount; i++) {
			for (int j = 0; j < yCount; j++) {
				for (int k = 0; k < 2; k++) {
					// The last column has no right neighbour and the last row has none below, so
					// those slots stay null; drawBridges skips the same slots.
					if ((i == xCount - 1 && k == 0) || (j == yCount - 1 && k == 1)) continue;
					x = stoneWH * i + (k == 0 ? xy1 : xy2);
					y = stoneWH * j + (k == 1 ? xy1 : xy2);
					bridge = new TiledSprite(x, y,
							textureManager.mBridgeTiledTextureRegion, vertexBufferObjectManager);
					if (k == 1) bridge.setRotation(90);
					
					bridge.setVisible(false);
					mapField.attachChild(bridge);
					bridges[k][i][j] = bridge;
				}
			}
		}

	}

	public void drawBridges(int[][][] qBridges) {
		for (int i = 0; i < xCount; i++) {
			for (int j = 0; j < yCount; j++) {
				for (int k = 0; k < 2; k++) {
					if ((i == xCount - 1 && k == 0) || (j == yCount - 1 && k == 1)) continue; 
					int bridge = qBridges[k][i][j];
					// A negative value hides the bridge; any other value is its tile index.
					bridges[k][i][j].setVisible(bridge >= 0);
					if (bridge >= 0) bridges[k][i][j].setCurrentTileIndex(bridge);
				}
			}
		}
	}

}
