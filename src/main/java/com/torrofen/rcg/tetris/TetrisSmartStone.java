/*
 * Draws one falling tetris stone as a sprite with four gem sprites and a shadow attached as
 * followers, so moving or rotating the stone sprite carries them along. Grid cells are turned into
 * pixels by multiplying by stoneWH, and setGems decides which gems show and which tile each uses.
 * stepDown and rotate animate the sprite through AndEngine modifiers and report completion through
 * CallbackBase.ready(null). The logical angle is kept in quarter turns and advanced as soon as
 * rotate is called, so clearEntityModifiersSmart can snap an interrupted turn to its end.
 */
package com.torrofen.rcg.tetris;

import com.torrofen.rcg.TextureManager;
import com.torrofen.rcg.quest.SmartShadow;
import com.torrofen.rcg.util.CallbackBase;
import com.torrofen.rcg.util.FollowedAnimatedSprite;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.BaseDurationModifier;
import org.andengine.util.modifier.IModifier;

public class TetrisSmartStone {
	private static final long[] stoneRotationFrameDurations = new long[] {40,50,50,0};
	private static final int[][] stoneRotationFrames = new int[][] {{3,2,1,0},{1,2,3,0}};
	private static final float duration = 0.50f;

	/**
	 * Quarter turns applied so far; it is only ever turned into degrees as angle*90, so just its
	 * value modulo 4 shows on screen.
	 */
	int angle;
	
	public int i = -1;
	public int j = -1;

	protected TetrisSmartField smartField;
	protected TextureManager textureManager;
	protected VertexBufferObjectManager vertexBufferObjectManager;
	
	FollowedStone stone;
	TiledSprite[] gems;
	SmartShadow shadow;
	
	int itemMovingDuration; 	
	protected int stoneWH;

	public float x;
	public float y;
	
	public TetrisSmartStone(TetrisSmartField pSmartField, TextureManager pTextureManager, VertexBufferObjectManager pVertexBufferObjectManager) {
		this.smartField = pSmartField;
		this.textureManager = pTextureManager;
		this.vertexBufferObjectManager = pVertexBufferObjectManager;
		// An int copy taken once, so later changes to the engine's value do not reach this stone.
		this.itemMovingDuration = smartField.tEngine.itemMovingDuration; 
		 
		this.stoneWH = smartField.stoneWH;
		// With i and j still at -1 this places the stone at (-stoneWH, -stoneWH), one cell left of
		// and above the origin, until a set*Position call moves it.
		this.x = this.i*stoneWH;
		this.y = this.j*stoneWH;
		
		stone = new FollowedStone(this.x, this.y, textureManager.mStoneTiledTextureRegion[0], vertexBufferObjectManager);
		stone.setCullingEnabled(true);
		
		gems = new TiledSprite[4];
		for (int k=0; k<4; k++) {
			// Every gem starts tagged with color 0, so setVisible shows all four until setGems
			// marks the empty ones.
			int color = 0;
			TiledSprite gem = new TiledSprite(this.x + this.smartField.xGem, this.y, textureManager.mGemTiledTextureRegion, vertexBufferObjectManager);
			// Each gem pivots about (zGem, stoneWH / 2) in its own coordinates and starts turned
			// by k quarter turns.
			gem.setRotationCenter(this.smartField.zGem, this.stoneWH / 2);
			gem.setRotation(k * 90);
			gem.setCullingEnabled(true);
			
			gem.setTag(color);
			
			gems[k] = gem;
		}
		
		// shadow
		this.shadow = new SmartShadow(this.i, this.j, smartField.stoneWH, smartField.shadowDelta, this.textureManager, this.vertexBufferObjectManager);
		
		// Offsets are matched to followers by index: the gems keep their xGem shift and
		// quarter-turn offsets, and the shadow sits shadowDelta below with no extra rotation.
		IEntity[] followers = new IEntity[] {gems[0], gems[1], gems[2], gems[3], this.shadow}; 
		float[] dx = new float[] {smartField.xGem, smartField.xGem, smartField.xGem, smartField.xGem, 0};
		float[] dy = new float[] {0, 0, 0, 0, smartField.shadowDelta};
		float[] drotation = new float[] {0, 90, 180, 270, 0};
		stone.setFollowedEntity(followers, dx, dy, drotation);
	}
	
	/**
	 * Needs at least four entries. A negative color hides that gem, and a color of 0 or more is
	 * used directly as its tile index; the color is also kept as the tag so setVisible keeps
	 * hidden gems hidden.
	 */
	public void setGems(int[] pGems) {
		for (int k=0; k<4; k++) {
			int color = pGems[k];
			TiledSprite gem = gems[k];
			
			gem.setVisible(color >= 0);
			if (color >= 0) {
				gem.setCurrentTileIndex(color);
			}
			
			gem.setTag(color);
		}
	}
	
	public void setVisible(boolean pVisible) {
		stone.setVisible(pVisible);
		
		for (int k=0; k<4; k++) {
			gems[k].setVisible(pVisible && gems[k].getTag() >= 0);
		}
		shadow.setVisible(pVisible);
	}
	
	/**
	 * Goes through FollowedStone.setRotation, so the tile, the leftover sprite rotation and every
	 * follower update together; pAngle 3 gives 270 degrees.
	 */
	public void setAngle(int pAngle) {
		angle = pAngle;
		stone.setRotation(angle*90);
	}
	
	/**
	 * Cell to pixel: with stoneWH 40, cell (2, 5) becomes (80, 200). The followers move through
	 * the overridden setPosition.
	 */
	public void setPosition(int pI, int pJ) {
		this.x = stoneWH * pI;
		this.y = stoneWH * pJ;
		stone.setPosition(this.x, this.y);
	}
	
	public void setXPosition(int pI) {
		this.x = stoneWH * pI;
		stone.setX(this.x);
	}

	public void setYPosition(int pJ) {
		this.y = stoneWH * pJ;
		stone.setY(this.y);
	}

	/**
	 * Clearing a running RotationModifier would leave the stone part-way through a turn; because
	 * rotate has already advanced angle, reapplying angle*90 snaps it to the end of that turn.
	 */
	public void clearEntityModifiersSmart() {
		this.clearEntityModifiers();
		stone.setRotation(angle*90);
	}

	public void clearEntityModifiers() {
		stone.clearEntityModifiers();
	}
	
	/**
	 * Moves from row fromY to the next row: fromY 3 with stoneWH 40 goes from y 120 to 160, and
	 * the followers track through the overridden setY.
	 */
	public void stepDown(int fromY, boolean quick, final CallbackBase callback) {
		// A normal step lasts itemMovingDuration * 0.5 s (itemMovingDuration 2 gives 1.0 s). A quick step always
		// lasts 0.5 s.
		registerMoveYModifier(!quick ? itemMovingDuration * duration : duration, fromY*stoneWH, (fromY+1)*stoneWH, callback);
	}

	/**
	 * Calls callback.ready(null) once the modifier finishes; a null callback adds no listener, and
	 * the start event is ignored.
	 */
	private void addModifierListener(final BaseDurationModifier<IEntity> move, final CallbackBase callback) {
		if (callback != null) {
			move.addModifierListener(new IModifier.IModifierListener<IEntity>() {

				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				}

				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					if (callback != null) {
						callback.ready(null);
					}
				}
			});
		}
	}
	
	public void registerMoveYModifier(final float pDuration, final float pFromY, final float pToY, final CallbackBase callback) {
		MoveYModifier moveY = new MoveYModifier(pDuration, pFromY, pToY, TetrisSmartField.easeFunction);

		if (callback != null) {
			addModifierListener(moveY, callback);
		}

		stone.registerEntityModifier(moveY);
	}

	public void rotate(boolean cw, final CallbackBase callback) {
		int turn = cw ? 1 : -1;

		// Lasts 0.15 s and runs from the current quarter to the next one; angle 2 turned
		// counter-clockwise goes from 180 to 90 degrees.
		RotationModifier rotation = new RotationModifier(0.15f, angle*90, (angle + turn)*90);
		
		stone.registerEntityModifier(rotation);

		addModifierListener(rotation, callback);
		
		// (turn + 4) % 4 is 1 clockwise and 3 counter-clockwise; adding 3 equals subtracting 1
		// modulo 4, so angle*90 matches the modifier's end angle modulo 360 and angle stays
		// non-negative.
		angle += (turn + 4) % 4;
	}
	
	/**
	 * Splits a rotation between the tile shown and the sprite's own rotation, so the stone body
	 * never turns more than 22.5 degrees off its tile; the followers still get the full angle plus
	 * their offsets.
	 */
	protected static class FollowedStone extends FollowedAnimatedSprite {
		public FollowedStone(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
			super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
		}
	
		@Override
		public void setRotation(float pRotation) {
			// set index
			float angleInQuarter = pRotation % 90;
			// The tile is the 22.5-degree step inside the current quarter; adding 4 before % 4
			// maps the negative steps of negative angles into 0 to 3. 45 gives step 2 and tile 2;
			// -30 gives step -1 and tile 3.
			int tileIndex  = ((int)(angleInQuarter / 22.5) + 4) % 4;
			setCurrentTileIndex(tileIndex); // => [0-3]

			// set angle
			float snappedAngle = (int)(pRotation / 22.5) * 22.5f;
			// Only the remainder below the snapped step stays as real rotation: 100 gives snapped
			// 90 and rotation 10, and -30 gives snapped -22.5 and rotation -7.5.
			super.setRotation(pRotation - snappedAngle);
			
			// len is 0 until setFollowedEntity runs, so rotations set before then skip the
			// followers.
			for (int i=0; i<len; i++) {
				follower[i].setRotation(followerDrotation[i] + pRotation);
			}
				
		}
	}
}
