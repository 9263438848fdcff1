/*
 * Draws a fixed hint picture of five control buttons onto a parent entity. attach stores the
 * texture manager, buffer manager and parent in fields, then calls addBButton five times. The
 * layout has square buttons in the top and bottom rows of a left and a right column, and one tall
 * button between them that spans both rows. Each button is four corner sprites, one icon tile
 * chosen by frame, and four 2-pixel edge lines cut from one shared dot region that is resized
 * before each pair of edges.
 */
package com.torrofen.rcg.levels;

import com.torrofen.rcg.RCGActivity;
import com.torrofen.rcg.TextureManager;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class HintTetrisButtons extends HintImageBase {

	/**
	 * These three are set only in attach, so addBButton must not run before attach has stored
	 * them.
	 */
	private Entity level;
	private TextureManager textureManager;
	private VertexBufferObjectManager vertexBufferObjectManager;
	/**
	 * Sizes are design pixels times RCGActivity.scale, rounded; at scale 1.5 the 144 side becomes
	 * 216.
	 */
	private int bbWidth = Math.round(144 * RCGActivity.scale);
	private int bbHeight = Math.round(144 * RCGActivity.scale);
	private int border = Math.round(8 * RCGActivity.scale);
	/**
	 * Full width of the picture; the centre button gets width - 2 * bbWidth, so width must exceed
	 * two square buttons.
	 */
	int width = TextureManager.mButtonW + Math.round(40 * RCGActivity.scale); 

	@Override
	public float attach(float pScale, TextureManager pTextureManager, VertexBufferObjectManager pVertexBufferObjectManager, Entity pLevel) {
		textureManager = pTextureManager;		
		vertexBufferObjectManager = pVertexBufferObjectManager;
		level = pLevel;
		// Coordinates here are from the picture's left edge; addBButton shifts them so the picture
		// is centred on x = 0 of the parent.
		addBButton(0		 , 0		 , bbWidth 		, bbHeight 		, 0);
		addBButton(width-bbWidth, 0		 , bbWidth 		, bbHeight 		, 1);
		addBButton(bbWidth	 , 0		 , width-bbWidth * 2, bbHeight * 2, 2);
		addBButton(0		 , bbHeight , bbWidth 		, bbHeight 		, 3);
		addBButton(width-bbWidth, bbHeight , bbWidth 		, bbHeight 		, 4);

		// The picture's height is two rows of square buttons, whatever width is.
		return bbHeight * 2;
	}
	
	protected void addBButton(int x, int y, int w, int h, int frame) {
		// Moves x from left-edge to centred coordinates, e.g. width 300 turns x = 0 into -150.
		x -= width / 2;
		// Only region 0 is measured, and its size is used to place all four corners.
		float cornerW = textureManager.mBButtonTextureRegion[0].getWidth();
		float cornerH = textureManager.mBButtonTextureRegion[0].getHeight();
		Sprite sprite = new UncoloredSprite(x + border, y + border, textureManager.mBButtonTextureRegion[0], vertexBufferObjectManager);
		// The sprites never change once placed, so they are left out of the per-frame update pass.
		sprite.setIgnoreUpdate(true);
		level.attachChild(sprite);

		// Corners go clockwise from top-left, each inset by border from the button's rectangle.
		sprite = new UncoloredSprite(x + w - cornerW - border, y + border, textureManager.mBButtonTextureRegion[1], vertexBufferObjectManager);
		sprite.setIgnoreUpdate(true);
		level.attachChild(sprite);

		sprite = new UncoloredSprite(x + w - cornerW - border, y + h - cornerH - border, textureManager.mBButtonTextureRegion[2], vertexBufferObjectManager);
		sprite.setIgnoreUpdate(true);
		level.attachChild(sprite);

		sprite = new UncoloredSprite(x + border, y + h - cornerH - border, textureManager.mBButtonTextureRegion[3], vertexBufferObjectManager);
		sprite.setIgnoreUpdate(true);
		level.attachChild(sprite);

		// Centres the icon in the button, e.g. a 144 wide button and a 64 wide icon give iconX = 40.
		float iconX = (w - textureManager.mIconMoveTiledTextureRegion.getWidth(0)) / 2;
		float iconY = (h - textureManager.mIconMoveTiledTextureRegion.getHeight(0)) / 2;
		TiledSprite tiledSprite =
			new TiledSprite(x + iconX, y + iconY, textureManager.mIconMoveTiledTextureRegion, vertexBufferObjectManager);
		// frame picks the icon tile, and attach passes 0 to 4 so each button shows its own tile.
		tiledSprite.setCurrentTileIndex(frame);
		tiledSprite.setIgnoreUpdate(true);
		level.attachChild(tiledSprite);
		
		// The shared dot region is resized before each pair of edge sprites is built, since each
		// sprite takes its size when created. Edge length leaves a border gap past each corner: w
		// = 144, border = 8, cornerW = 24 gives 144 - 80 = 64. w must be at least 2 * (2 * border +
		// cornerW).
		textureManager.mBBDotTextureRegion.setTextureWidth(w - (border * 2 + cornerW) * 2);
		// Height 2 makes a 2-pixel line; the bottom line sits at y + h - border - 2 so it ends at
		// the inset just as the top line starts at it.
		textureManager.mBBDotTextureRegion.setTextureHeight(2);
		sprite = new UncoloredSprite(x + cornerW + border * 2, y + border, textureManager.mBBDotTextureRegion, vertexBufferObjectManager);
		sprite.setIgnoreUpdate(true);
		level.attachChild(sprite);
		sprite = new UncoloredSprite(x + cornerW + border * 2, y + h - border - 2, textureManager.mBBDotTextureRegion, vertexBufferObjectManager);
		sprite.setIgnoreUpdate(true);
		level.attachChild(sprite);
		
		textureManager.mBBDotTextureRegion.setTextureWidth(2);
		// Same sizing as the horizontal edges, using cornerH along the height.
		textureManager.mBBDotTextureRegion.setTextureHeight(h - (border * 2 + cornerH) * 2);
		sprite = new UncoloredSprite(x + border, y + cornerH + border * 2, textureManager.mBBDotTextureRegion, vertexBufferObjectManager);
		sprite.setIgnoreUpdate(true);
		level.attachChild(sprite);

		textureManager.mBBDotTextureRegion.setTextureWidth(2);
		textureManager.mBBDotTextureRegion.setTextureHeight(h - (border * 2 + cornerH) * 2);
		// The right edge is offset by its own 2-pixel width, mirroring how the bottom edge is
		// placed.
		sprite = new UncoloredSprite(x + w - border - 2, y + cornerH + border * 2, textureManager.mBBDotTextureRegion, vertexBufferObjectManager);
		sprite.setIgnoreUpdate(true);
		level.attachChild(sprite);
	}

}
