/*
 * Draws five touch buttons in the lower half of the camera view and turns touch coordinates into
 * button ids. The constructor lays out three columns. The left column has ROTATE_CCW over
 * MOVE_LEFT, the right column has ROTATE_CW over MOVE_RIGHT, and a two-row MOVE_DOWN area sits
 * between them. addBButton builds each button from corner sprites, an icon tile and edge lines. A
 * press goes through touched, which stores the id in touchedButtonId and shows tile id+5.
 * untouched then restores the stored icon's base tile and returns the id under the release point,
 * or -1 if no press was stored.
 */
package com.torrofen.rcg.tetris;

import com.torrofen.rcg.RCGActivity;
import com.torrofen.rcg.scenes.SceneGameTetris;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Buttons extends Entity{
	
	static public final int ROTATE_CCW = 0;
	static public final int ROTATE_CW = 1;
	static public final int MOVE_DOWN = 2;
	static public final int MOVE_LEFT = 3;
	static public final int MOVE_RIGHT = 4;
	
	/**
	 * Screen-space bounds of the touch area, which match the entity's y offset of camera_height/2
	 * and are two button rows tall; at scale 1 the area is 400 pixels tall.
	 */
	private float touchAreaX0 = 0;
	private float touchAreaY0 = RCGActivity.camera_height/2;
	private float touchAreaX1 = RCGActivity.camera_width;
	private float touchAreaY1 = touchAreaY0 + Math.round(200*RCGActivity.scale)*2;
	
	private int touchedButtonId = -1;
	
	/**
	 * Button cell size and inner margin are rounded to whole pixels after scaling; at scale 1.5 a
	 * cell is 216 by 300 with a 12-pixel border.
	 */
	private int bbWidth = Math.round(144*RCGActivity.scale);
	private int bbHeight = Math.round(200*RCGActivity.scale);
	private int border = Math.round(8*RCGActivity.scale);
	
	/**
	 * Indexed by button id and filled by addBButton, so touched and untouched can swap the tile of
	 * the pressed button.
	 */
	TiledSprite[] icons = new TiledSprite[5];
	
	private RCGActivity context;
	private VertexBufferObjectManager vertexBufferObjectManager;
	
	public Buttons(RCGActivity pContext, SceneGameTetris pScene) {
		super(0, RCGActivity.camera_height/2);

		context = pContext;
		vertexBufferObjectManager = context.getVertexBufferObjectManager();
		
		addBButton(0,0,bbWidth,bbHeight,ROTATE_CCW);
		addBButton(RCGActivity.camera_width-bbWidth,0,bbWidth,bbHeight,ROTATE_CW);
		addBButton(bbWidth,0,RCGActivity.camera_width-bbWidth*2,bbHeight*2,MOVE_DOWN);
		addBButton(0,bbHeight,bbWidth,bbHeight,MOVE_LEFT);
		addBButton(RCGActivity.camera_width-bbWidth,bbHeight,bbWidth,bbHeight,MOVE_RIGHT);
		
	}
	
	protected int getButtonId(float posX,float posY){
		
		float posX0;
		float posY0;
		int res = -1;
		
		// Edges are inclusive, and any point outside the area leaves the result at -1. Example at
		// scale 1: a touch 250 pixels below the area's top and 100 pixels from its left gives
		// posX0 100 and posY0 250, so MOVE_LEFT.
		if (posX >= touchAreaX0 && posY >= touchAreaY0 && posX <= touchAreaX1 && posY <= touchAreaY1){
			
			posX0 = posX - touchAreaX0;
			posY0 = posY - touchAreaY0;
			
			// An x exactly at bbWidth counts as the left column. In each side column the upper row
			// rotates and the lower row moves sideways.
			if (posX0 <= bbWidth) res = posY0 < bbHeight ? ROTATE_CCW : MOVE_LEFT; // left
			else if (posX0 >= RCGActivity.camera_width - bbWidth) res = posY0 < bbHeight ? ROTATE_CW : MOVE_RIGHT; // right
			else res = MOVE_DOWN; // middle
		
		}
		
		return res;
		
	}
	
	public int touched(float posX,float posY){
		
		touchedButtonId = getButtonId(posX, posY);
		// Tile id+5 is shown while pressed; a miss returns -1 and changes no icon.
		if (touchedButtonId >= 0) icons[touchedButtonId].setCurrentTileIndex(touchedButtonId + 5);
		return touchedButtonId;
		
	}
	
	public int untouched(float posX,float posY){
		
		int res = -1;
		// Only a stored press gets its icon reset, but the returned id comes from the release
		// point, so releasing over another button returns that button.
		if (touchedButtonId >= 0){
			icons[touchedButtonId].setCurrentTileIndex(touchedButtonId);
			res = getButtonId(posX, posY);
		}
		return res;
		
	}
	
	/**
	 * The bbWidth and bbHeight parameters shadow the fields, which lets the middle button be wider
	 * and taller than the side cells; index picks both the icon tile and the icons slot.
	 */
	protected void addBButton(int bbX,int bbY,int bbWidth, int bbHeight,int index){
		
		Sprite sprite;
		TiledSprite tiledSprite;
		
		float cornerW = context.textureManager.mBButtonTextureRegion[0].getWidth();
		float cornerH = context.textureManager.mBButtonTextureRegion[0].getHeight();

		// The four corner pieces use regions 0 to 3 and are inset by border, placed top-left,
		// top-right, bottom-right and bottom-left; the corner size for all of them comes from
		// region 0.
		sprite = new UncoloredSprite(bbX+border, bbY+border,
					context.textureManager.mBButtonTextureRegion[0], vertexBufferObjectManager);
		sprite.setIgnoreUpdate(true);
		attachChild(sprite);
		sprite = new UncoloredSprite(bbX+bbWidth-cornerW-border, bbY+border,
					context.textureManager.mBButtonTextureRegion[1], vertexBufferObjectManager);
		sprite.setIgnoreUpdate(true);
		attachChild(sprite);
		sprite = new UncoloredSprite(bbX+bbWidth-cornerW-border, bbY+bbHeight-cornerH-border,
					context.textureManager.mBButtonTextureRegion[2], vertexBufferObjectManager);
		sprite.setIgnoreUpdate(true);
		attachChild(sprite);
		sprite = new UncoloredSprite(bbX+border, bbY+bbHeight-cornerH-border,
					context.textureManager.mBButtonTextureRegion[3], vertexBufferObjectManager);
		sprite.setIgnoreUpdate(true);
		attachChild(sprite);
		
		
		// Centres the icon in the cell using the size of tile 0.
		float iconX = (bbWidth - context.textureManager.mIconMoveTiledTextureRegion.getWidth(0))/2f;
		float iconY = (bbHeight - context.textureManager.mIconMoveTiledTextureRegion.getHeight(0))/2f;
		tiledSprite = new TiledSprite(bbX + iconX, bbY + iconY,
				context.textureManager.mIconMoveTiledTextureRegion, vertexBufferObjectManager);
		tiledSprite.setCurrentTileIndex(index);
		tiledSprite.setIgnoreUpdate(true);
		attachChild(tiledSprite);
		icons[index] = tiledSprite;
		
		// The shared dot region is resized before each sprite is created, because an AndEngine
		// sprite takes its size from the region at construction. The horizontal lines are 2 pixels
		// thick and fill the span between the corners, which is bbWidth minus two corners and four
		// borders.
		context.textureManager.mBBDotTextureRegion.setTextureWidth(bbWidth-2f*(border*2+cornerW));
		context.textureManager.mBBDotTextureRegion.setTextureHeight(2f);
		sprite = new UncoloredSprite(bbX+cornerW+border*2,bbY+border,
				context.textureManager.mBBDotTextureRegion, context.getVertexBufferObjectManager());
				sprite.setIgnoreUpdate(true);
		attachChild(sprite);
		sprite = new UncoloredSprite(bbX+cornerW+border*2,bbY+bbHeight-border-2,
				context.textureManager.mBBDotTextureRegion, context.getVertexBufferObjectManager());
				sprite.setIgnoreUpdate(true);
		attachChild(sprite);
		
		// The left and right edge lines are sized the same way from the height.
		context.textureManager.mBBDotTextureRegion.setTextureWidth(2f);
		context.textureManager.mBBDotTextureRegion.setTextureHeight(bbHeight-2f*(border*2+cornerH));
		sprite = new UncoloredSprite(bbX+border,bbY+cornerH+border*2,
				context.textureManager.mBBDotTextureRegion, context.getVertexBufferObjectManager());
				sprite.setIgnoreUpdate(true);
		attachChild(sprite);
		context.textureManager.mBBDotTextureRegion.setTextureWidth(2f);
		context.textureManager.mBBDotTextureRegion.setTextureHeight(bbHeight-2f*(border*2+cornerH));
		sprite = new UncoloredSprite(bbX+bbWidth-border-2,bbY+cornerH+border*2,
				context.textureManager.mBBDotTextureRegion, context.getVertexBufferObjectManager());
				sprite.setIgnoreUpdate(true);
		attachChild(sprite);
		
	}

}
