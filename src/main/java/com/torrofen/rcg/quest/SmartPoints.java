/*
 * Draws short-lived score pop-ups and the arrow controls shown around a selected stone, all as
 * children of one sprite group. show looks up the score change in SCORES. When the change has a
 * tile, show queues work on the engine's update thread: a sprite from PointsPool rises over a
 * random time and distance and goes back to the pool when the move ends, and a white stone from
 * WhiteStonePool can fade at the same spot. setStoneClicked places, retiles and reveals either the
 * two rotate arrows or the four move arrows for a cell. setStoneUnclicked hides all six arrows.
 */
package com.torrofen.rcg.quest;

import android.opengl.GLES20;
import android.util.SparseIntArray;

import com.torrofen.rcg.RCGActivity;
import com.torrofen.rcg.TextureManager;
import com.torrofen.rcg.util.SpriteGroupPatched;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.pool.GenericPool;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.IModifier;

public class SmartPoints extends SpriteGroupPatched {
	/**
	 * Maps a score change to a tile of the points texture: +5, +10, +20 and +40 use tiles 0 to 3,
	 * and −40, −20, −10 and −5 use tiles 4 to 7. Any other value has no tile, so show draws
	 * nothing for it.
	 */
	public static SparseIntArray SCORES = new SparseIntArray();
	static {
		SCORES.append( 5 , 0);
		SCORES.append( 10, 1);
		SCORES.append( 20, 2);
		SCORES.append( 40, 3);
		
		SCORES.append(-40, 4);
		SCORES.append(-20, 5);
		SCORES.append(-10, 6);
		SCORES.append(- 5, 7);
	}
	
	protected RCGActivity context;
	protected TextureManager textureManager;
	protected float scale;
	// Size W and H of TiledTexture Points divided by 2
	protected int w_2 = 72 / 2; 
	/**
	 * Used by show to centre a pop-up on the point it is given: a call at (100, 200) puts the
	 * sprite's top-left corner at (64, 172).
	 */
	protected int h_2 = 56 / 2;

	/**
	 * Side of one board cell on screen, TextureManager.mStoneWH times scale; setStoneClicked
	 * multiplies cell indices by it.
	 */
	protected float stoneWH;
	protected float stoneWH_2;
	
	protected VertexBufferObjectManager vertexBufferObjectManager;
	protected PointsPool pointsPool;
	protected WhiteStonePool whiteStonePool;
	
	protected TiledSprite rotateLeft;
	protected TiledSprite rotateRight;
	/**
	 * Arrow sizes are read once, right after the sprites are made, and are used to offset the
	 * arrows from the cell's edges and centre.
	 */
	float rotateW;
	float rotateH;
	
	protected TiledSprite moveUp;
	protected TiledSprite moveDown;
	float moveUpW;
	float moveUpH;

	protected TiledSprite moveLeft;
	protected TiledSprite moveRight;
	float moveLeftW;
	float moveLeftH;

	public SmartPoints(RCGActivity pContext, float pScale, TextureManager pTextureManager, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(0, 0, pTextureManager.mStoneTextureAtlas, 48, pVertexBufferObjectManager);

		context = pContext;
		scale = pScale;
		textureManager = pTextureManager;
		
		vertexBufferObjectManager = pVertexBufferObjectManager;
		stoneWH = TextureManager.mStoneWH * scale;
		stoneWH_2 = stoneWH * 0.5f;
		
		pointsPool = new PointsPool(textureManager.mPointsTiledTextureRegion);
		whiteStonePool = new WhiteStonePool(textureManager.mWhiteStoneTextureRegion);
		
		// The six arrows are made once, hidden and left out of updates. Afterwards setStoneClicked
		// only moves, retiles and shows them, and setStoneUnclicked hides them.
		rotateLeft = new TiledSprite(0, 0, textureManager.mRotateTiledTextureRegion, vertexBufferObjectManager);
		rotateLeft.setVisible(false); rotateLeft.setIgnoreUpdate(true);
		attachChild(rotateLeft);
		rotateRight = new TiledSprite(0, 0, textureManager.mRotateTiledTextureRegion, vertexBufferObjectManager);
		rotateRight.setVisible(false); rotateRight.setIgnoreUpdate(true);
		attachChild(rotateRight);
		rotateW = rotateLeft.getWidth();
		rotateH = rotateLeft.getHeight();
		
		moveUp = new TiledSprite(0, 0, textureManager.mUpDownTiledTextureRegion, vertexBufferObjectManager);
		moveUp.setVisible(false); moveUp.setIgnoreUpdate(true);
		attachChild(moveUp);
		moveDown = new TiledSprite(0, 0, textureManager.mUpDownTiledTextureRegion, vertexBufferObjectManager);
		moveDown.setVisible(false); moveDown.setCurrentTileIndex(1); moveDown.setIgnoreUpdate(true);
		attachChild(moveDown);
		moveUpW = moveUp.getWidth();
		moveUpH = moveUp.getHeight();

		moveLeft = new TiledSprite(0, 0, textureManager.mLeftRightTiledTextureRegion, vertexBufferObjectManager);
		moveLeft.setVisible(false); moveLeft.setIgnoreUpdate(true);
		attachChild(moveLeft);
		moveRight = new TiledSprite(0, 0, textureManager.mLeftRightTiledTextureRegion, vertexBufferObjectManager);
		moveRight.setVisible(false); moveRight.setIgnoreUpdate(true);
		attachChild(moveRight);
		moveLeftW = moveLeft.getWidth();
		moveLeftH = moveLeft.getHeight();
		
	}
	
	/**
	 * Hides both arrow sets, whichever set setStoneClicked showed last.
	 */
	public void setStoneUnclicked() {
		rotateLeft.setVisible(false); rotateRight.setVisible(false);
		moveUp.setVisible(false); moveDown.setVisible(false); moveLeft.setVisible(false); moveRight.setVisible(false);
	}
	
	/**
	 * x and y are the board's offset, and i and j are the cell's column and row. Type 0 shows the
	 * rotate arrows and type 1 the move arrows; any other type changes nothing. This method never
	 * hides arrows that an earlier call showed.
	 */
	public void setStoneClicked(final float x, final float y, final int i, final int j, final int type, final float xDirection, final float yDirection, final boolean xReady, final boolean yReady) {
		
		if (type == 0) {

			// The rotate arrows sit side by side, each 12*scale away from the cell's vertical
			// centre line, at the same height.
			rotateLeft.setPosition(i * stoneWH + stoneWH_2 - rotateW - 12 * scale + x, j * stoneWH - stoneWH_2 + 36 * scale + y);
			rotateRight.setPosition(i * stoneWH + stoneWH_2 + 12 * scale + x, j * stoneWH - stoneWH_2 + 36 * scale + y);
			// An arrow gets its highlighted tile only when xReady is set. A negative xDirection
			// lights the left arrow (tile 1 instead of 0), and zero or a positive value lights the
			// right arrow (tile 2 instead of 3).
			rotateLeft.setCurrentTileIndex(xReady && xDirection < 0 ? 1 : 0);
			rotateRight.setCurrentTileIndex(xReady && xDirection >= 0 ? 2 : 3);
			rotateLeft.setVisible(true); rotateRight.setVisible(true);
			
		} else if (type == 1) {

			// Each move arrow is centred on one side of the cell, 8*scale outside it. With stoneWH
			// 100, scale 1, i 2 and x 0, moveRight's left edge is at 308.
			moveUp.setPosition(i * stoneWH + stoneWH_2 - 0.5f * moveUpW + x, j * stoneWH - moveUpH - 8 * scale + y);
			moveDown.setPosition(i * stoneWH + stoneWH_2 - 0.5f * moveUpW + x, (j + 1) * stoneWH + 8 * scale + y);
			moveLeft.setPosition(i * stoneWH - moveLeftW - 8 * scale + x, j * stoneWH + stoneWH_2 - 0.5f * moveLeftH + y);
			moveRight.setPosition((i + 1) * stoneWH + 8 * scale + x, j * stoneWH + stoneWH_2 - 0.5f * moveLeftH + y);
			
			// Only the dominant axis can light an arrow. With xDirection 3 and yDirection −5,
			// isYDirection is true, so only the up arrow can light (if yReady is set) and both
			// side arrows keep their plain tiles. Equal magnitudes count as horizontal.
			final boolean isYDirection = Math.abs(yDirection) > Math.abs(xDirection);
			
			moveUp.setCurrentTileIndex(isYDirection && yReady && yDirection < 0 ? 0 : 1);
			moveDown.setCurrentTileIndex(isYDirection && yReady && yDirection >= 0 ? 2 : 3);
			moveLeft.setCurrentTileIndex(!isYDirection && xReady && xDirection < 0 ? 0 : 1);
			moveRight.setCurrentTileIndex(!isYDirection && xReady && xDirection >= 0 ? 2 : 3);

			moveUp.setVisible(true); moveDown.setVisible(true); moveLeft.setVisible(true); moveRight.setVisible(true);
		}
		
	}
	
	/**
	 * pX is moved left by half a cell so the stone is centred on the given x, while pY stays as
	 * the top edge. Each call starts a 0.4 s fade from full alpha to zero, and the listener then
	 * hands the sprite back to the pool, which hides it.
	 */
	public void showWhiteStone(float pX, float pY) {
		pX -= stoneWH_2;
		final Sprite whiteStone = whiteStonePool.obtainPoolItem();
		whiteStone.setPosition(pX, pY);
		// Plain source-alpha blending, so the falling alpha from the AlphaModifier shows on screen
		// as a fade.
		whiteStone.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		final AlphaModifier fadeOut = new AlphaModifier(0.4f, 1.0f, 0.0f);
		fadeOut.addModifierListener(new IModifier.IModifierListener<IEntity>() {
			@Override public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) { }
			@Override public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				whiteStonePool.recyclePoolItem((Sprite) pItem);
			}
		});
		whiteStone.registerEntityModifier(fadeOut);
		
		// A recycled sprite stays attached to this group, so only a sprite the pool has just
		// allocated is attached here.
		if (whiteStone.getParent() == null) attachChild(whiteStone);
	}
	
	/**
	 * An addition that is not in SCORES, such as 0 or 15, draws nothing, not even the white stone.
	 */
	public void show(final float pX, final float pY, int addition, final boolean showWhiteStone) {
		final int tileIndex = SCORES.get(addition, -1);
		
		if (tileIndex >= 0) {
			// The sprite work is queued on the engine's update thread, so the scene graph changes
			// there and not on the caller's thread. pX, pY, tileIndex and showWhiteStone are
			// captured in the Runnable.
			context.getEngine().runOnUpdateThread(new Runnable() { @Override public void run() {
				final float pY0 = pY - h_2;
				final float pX0 = pX - w_2;
				final TiledSprite point = pointsPool.obtainPoolItem();
				point.setPosition(pX0, pY0);
				point.setCurrentTileIndex(tileIndex);
				
				// The rise lasts 0.6 to 1.4 s and covers 80 to 160 units times scale. Random draws
				// of 0.5 and 0.25 give a 1.0 s rise of 100*scale.
				final MoveYModifier moveY = new MoveYModifier(0.6f + MathUtils.RANDOM.nextFloat() * 0.8f, pY0, pY0 - (80 + MathUtils.RANDOM.nextFloat() * 80) * scale);
				moveY.addModifierListener(new IModifier.IModifierListener<IEntity>() {
					@Override public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) { }
					@Override public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						pointsPool.recyclePoolItem(point);
					}
				});
				point.registerEntityModifier(moveY);
				
				if (point.getParent() == null) attachChild(point);

				// The white stone gets the original, uncentred pX and pY, because showWhiteStone
				// does its own horizontal shift.
				if (showWhiteStone) showWhiteStone(pX, pY);
			}});
		}
	}
	
	/**
	 * On obtain, a sprite is reset and culling is turned on. On recycle, it is hidden and skips
	 * updates but stays attached. It is an inner class so it can use the group's
	 * vertexBufferObjectManager.
	 */
	public class WhiteStonePool extends GenericPool<Sprite> {
		private final ITextureRegion mTextureRegion;
		
		public WhiteStonePool(ITextureRegion pTextureRegion) {
			mTextureRegion = pTextureRegion;
		}

		@Override
		protected Sprite onAllocatePoolItem() {
			return new Sprite(0, 0, mTextureRegion, vertexBufferObjectManager);
		}

		@Override
		protected void onHandleObtainItem(Sprite pItem) {
			pItem.reset();
			pItem.setCullingEnabled(true);
		}
		
		@Override
		protected void onHandleRecycleItem(Sprite pItem) {
			pItem.setVisible(false); pItem.setIgnoreUpdate(true);
		}
	}

	/**
	 * Score tiles follow the same obtain and recycle rules as the white stones; show sets the tile
	 * index after each obtain.
	 */
	public class PointsPool extends GenericPool<TiledSprite> {
		private final ITiledTextureRegion mTextureRegion;
		
		public PointsPool(ITiledTextureRegion pTextureRegion) {
			mTextureRegion = pTextureRegion;
		}

		@Override
		protected TiledSprite onAllocatePoolItem() {
			return new TiledSprite(0, 0, mTextureRegion, vertexBufferObjectManager);
		}

		@Override
		protected void onHandleObtainItem(TiledSprite pItem) {
			pItem.reset();
			pItem.setCullingEnabled(true);
		}
		
		@Override
		protected void onHandleRecycleItem(TiledSprite pItem) {
			pItem.setVisible(false); pItem.setIgnoreUpdate(true);
		}
	}	
}
