/*
 * Keeps the on-screen sprites of a falling-block match game in step with a TetrisEngine model and
 * runs each turn as a chain of callbacks. nextItem asks the engine for a new item and builds
 * pooled stones for it. stepDown then re-calls itself after each fall animation until the item
 * lands. A landed item's stones move into the stones grid, and normalizeGaps, onCollapse and
 * normalize repeat (clear linked stones, score them, drop the rest) until nothing links. Then the
 * next item comes or the game stops. isInProcess and itemIsInProcess gate player input while the
 * engine and the sprites are out of step.
 */
package com.torrofen.rcg.tetris;

import com.torrofen.rcg.RCGActivity;
import com.torrofen.rcg.TextureManager;
import com.torrofen.rcg.quest.SmartBridges;
import com.torrofen.rcg.scenes.SceneGameTetris;
import com.torrofen.rcg.util.CallbackBase;
import com.torrofen.rcg.util.ClippingEntity;
import com.torrofen.rcg.util.Lists;
import com.torrofen.rcg.util.SpriteGroupPatched;
import com.torrofen.rcg.util.TwainInt;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.sprite.batch.SpriteGroup;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.pool.GenericPool;
import org.andengine.util.modifier.ease.EaseLinear;
import org.andengine.util.modifier.ease.IEaseFunction;

public class TetrisSmartField extends ClippingEntity {
	
	/**
	 * Seconds each stone takes to slide down in moveNormalizedStones.
	 */
	private static final float duration = 0.5f;
	/**
	 * Seconds between finding linked stones and blasting them in onCollapse.
	 */
	protected static final float spawnDelay = 0.3f;
	public static final IEaseFunction easeFunction = EaseLinear.getInstance();
	/**
	 * Set while a player move, drop or rotation is being applied; input methods return early while
	 * it is set.
	 */
	public boolean isInProcess=false;
	/**
	 * True while no item is falling (before the first successful step and after landing), so moves
	 * and rotations are ignored then.
	 */
	public boolean itemIsInProcess=true;
	protected int itemCount;

	public class StonePool extends GenericPool<TetrisSmartStone>
	{
		@Override
		protected TetrisSmartStone onAllocatePoolItem()
		{
			return new TetrisSmartStone(TetrisSmartField.this, textureManager, vertexBufferObjectManager);
		}

		@Override
		protected void onHandleObtainItem(TetrisSmartStone pStone)
		{
		}

		/**
		 * Recycled stones are hidden, not detached, so their sprites stay in the layers and
		 * obtainStone only has to show them again.
		 */
		@Override
		protected void onHandleRecycleItem(TetrisSmartStone pStone)
		{
			pStone.setAngle(0);
			pStone.setVisible(false);
		}
	}

	public StonePool stonePool;
	
	protected SmartBridges smartBridges;
	
	/**
	 * Smart stones of the settled heap, indexed [column][row] with row yCount-1 at the bottom;
	 * must mirror tEngine.field.
	 */
	TetrisSmartStone[][] stones;
	
	/**
	 * Stones of the falling item, indexed like ItemBox.stones; null between landing and the next
	 * item.
	 */
	TetrisSmartStone[][] itemBoxStones;
	
	/**
	 * Scratch set reused per column by normalizeGaps and normalize.
	 */
	protected Set<Integer> movedRows = new HashSet<Integer>();

	protected TetrisEngine tEngine;
	
	protected RCGActivity context;
	
	public SceneGameTetris sceneGame;
	
	protected VertexBufferObjectManager vertexBufferObjectManager;
	
	protected TextureManager textureManager;
	
	private SpriteGroup levelShadows;
	private SpriteGroup levelBridges;
	public SpriteGroup levelStones;

	public int xGem;
	public int zGem;
	public int stoneWH;
	public int shadowDelta;
	
	public int xCount;
	public int yCount;
	
	public TetrisSmartField(
		final float pX, final float pY, final int pWidth, final int pHeight,
		final SceneGameTetris sceneGame, RCGActivity pContext, TetrisEngine pTEngine) {
		
		super(pX, pY);
		
		this.context = pContext;
		this.sceneGame = sceneGame;
		this.tEngine = pTEngine;
		
		// For example, scaleStone 0.75 gives a shadow offset of 12.
		shadowDelta = Math.round(16 * tEngine.scaleStone);
		
		setSize(pWidth, pHeight, shadowDelta);
				
		this.textureManager = context.textureManager;
		this.vertexBufferObjectManager = context.getVertexBufferObjectManager();
		
		stoneWH = Math.round(TextureManager.mStoneWH * tEngine.scaleStone);
		// Centers the gem in the stone with integer division. For stoneWH 64 and a gem width of
		// 40, xGem is 12 and zGem is 32 - 12 = 20.
		this.xGem = (stoneWH - textureManager.mGemW) / 2;
		this.zGem = stoneWH/2 - xGem;
		
		xCount = tEngine.xCount;
		yCount = tEngine.yCount;
		
		this.stonePool = new StonePool();
		
		//LAYER
		this.levelShadows = new SpriteGroupPatched(textureManager.mShadowTextureAtlas, xCount*yCount, vertexBufferObjectManager);
		this.levelShadows.setCullingEnabled(true);
		this.attachChild(levelShadows);
		
		this.levelBridges = new SpriteGroupPatched(textureManager.mStoneTextureAtlas, xCount*yCount*2, vertexBufferObjectManager);
		this.levelBridges.setCullingEnabled(true);
		this.attachChild(levelBridges);
		
		// Layers are attached in this order so shadows draw under bridges and bridges under
		// stones. Each stone adds five sprites to this layer (the stone and four gems).
		this.levelStones = new SpriteGroupPatched(textureManager.mStoneTextureAtlas, xCount*7*yCount, vertexBufferObjectManager);
		this.levelStones.setCullingEnabled(true);
		this.attachChild(levelStones);

		//stones
		stones = new TetrisSmartStone[xCount][yCount];
		for (int i = 0; i < xCount; i++) {
			for (int j = 0; j < yCount; j++) {
				if (tEngine.field[i][j] != null) {
					stones[i][j] = this.obtainStone(i, j, tEngine.field[i][j].gems);
				}
			}
		}
		
		//init
		smartBridges = new SmartBridges(textureManager, vertexBufferObjectManager, levelBridges, tEngine);
		// Link state is refreshed before drawBridges reads tEngine.bridges.
		tEngine.updateLinkedStones(true);
		drawBridges();
	}

	/**
	 * Drops engine and scene references and removes all sprites; the field must not be used
	 * afterwards, since later calls would hit the nulled fields.
	 */
	public void destroy() {
		context = null;
		sceneGame = null;
		tEngine = null;
		stonePool = null;
		
		itemBoxStones = null;
		
		levelStones.detachChildren();
		levelShadows.detachChildren();
		levelBridges.detachChildren();
		
		levelStones = null;
		levelShadows = null;
		levelBridges.detachSelf();
		levelBridges = null;
		
		this.detachChildren();
		this.detachSelf();
	}
	
	protected void drawBridges() {
		smartBridges.drawBridges(tEngine.bridges);
	}
	
	/**
	 * A stone in the main link scores factor*10*multi and any other linked stone scores
	 * factor*5*multi, and each adds what it shows. For example, factor 2 with doubling shows and
	 * adds 40 per main stone.
	 */
	private void pointsPlus(final int factor) {
		boolean[][] linkedStonesAll = tEngine.linkedStonesAll;
		boolean[][] linkedStonesMain = tEngine.linkedStonesMain;
		
		int multi = tEngine.isDoubled ? 2 : 1;
		
		int addition = 0;
		
		for (int i = 0; i < xCount; i++) {
			for (int j = 0; j < yCount; j++) {
				if (linkedStonesMain[i][j]) {
					int p = factor*5 * 2 * multi;
					sceneGame.levelPoints.show((i + 0.5f)*stoneWH + mX, (j)*stoneWH + mY, p, true);
					addition += p;
				} else if (linkedStonesAll[i][j]) {
					int p = factor*5 * multi;
					sceneGame.levelPoints.show((i + 0.5f)*stoneWH + mX, (j)*stoneWH + mY, p, true);
					addition += p;
				}
			}
		}
		if (addition != 0) {
			// A non-negative result is the new trophy count; at three the scene timer pauses.
			int trops = tEngine.addPoints(addition);
			if (trops >= 0) {
				sceneGame.levelPanel.updateTrops(this.tEngine.trops);
				if (trops == 3) {
					sceneGame.pauseTimer();
				}
			}
			sceneGame.levelPanel.updatePoints(tEngine.points);
		}
	}
	
	private void spawn(boolean[][] linkedStones) {
		context.playSound(RCGActivity.SoundType.SOUND_BLAST);
		// The sound always plays; particles are spawned only when the scene has a particle layer.
		if(sceneGame.levelParticles != null) {
			ArrayList<TwainInt> coords = Lists.newArrayList();
			for (int i = 0; i < xCount; i++) {
				for (int j = 0; j < yCount; j++) {
					if (linkedStones[i][j]) {
						coords.add(new TwainInt(i,j));
					}
				}
			}
			int len = coords.size();
			float[][] centers = new float[len][2];
			for (int i = 0; i < len; i++) {
				TwainInt coord = coords.get(i);
				// Cell centers in scene units, e.g. column 2 with stoneWH 64 and mX 10 gives x =
				// 10 + 2.5 * 64 = 170.
				centers[i][0] = mX + (coord.x + 0.5f) * stoneWH;
				centers[i][1] = mY + (coord.y + 0.5f) * stoneWH;
			}
			sceneGame.levelParticles.spawn(centers);
		}
	}
	
	public void nextItem() {
		itemCount++;
		// A heapUpMovingDuration of 0 turns heap raising off and also avoids a modulo by zero;
		// with 5, items 5, 10, 15 and so on raise the heap first.
		if (tEngine.heapUpMovingDuration>0&&itemCount%tEngine.heapUpMovingDuration==0) {
			moveHeapUp();
			tEngine.updateLinkedStones(false);
			drawBridges();
		}
		ItemBox itemBox = tEngine.createItemBox();
		// A null box means the engine could not place a new item, which ends the game.
		if (itemBox == null) {
			sceneGame.stopGame();
			return;
		}
				
		// Stones are created at their field cells, so parts of the item may sit at negative rows
		// above the field.
		itemBoxStones = new TetrisSmartStone[itemBox.width][itemBox.height];
		for (int i = 0; i < itemBox.width; i++) {
			for (int j = 0; j < itemBox.height; j++) {
				TetrisStone stone = itemBox.stones[i][j];
				if (stone != null) {
					// Item row j sits at field row itemBox.y - j.
					itemBoxStones[i][j] = this.obtainStone(itemBox.x + i, itemBox.y - j, stone.gems);
				}
			}
		}
		
		stepDown();
	}
	
	/**
	 * Shifts every column one row toward row 0 and fills the bottom row from the engine field. The
	 * engine must agree first, otherwise the game ends.
	 */
	public void moveHeapUp() {
		if(tEngine.moveHeapUp()) {
			for (int i = 0; i < xCount; i++) {
				for (int j = 0; j < yCount-1; j++) {
					stones[i][j] = stones[i][j + 1];
					if(stones[i][j]!=null) {
						// Any running fall animation is cancelled so the stone snaps cleanly to
						// its new row.
						stones[i][j].clearEntityModifiersSmart();
						stones[i][j].setYPosition(j);
						
					}
				}
			}
			for (int i = 0; i < xCount; i++) {
				int j = yCount-1;
				stones[i][j] = null;
				if (tEngine.field[i][j] != null) {
					stones[i][j] = this.obtainStone(i, j, tEngine.field[i][j].gems);
				}
				
			}
		} else {
			sceneGame.stopGame();
		}
	}
	
	/**
	 * Takes a stone from the pool and places it at a cell. On its first use its shadow, body and
	 * four gems are attached to the layers; on reuse they are only made visible again.
	 */
	protected TetrisSmartStone obtainStone(int x, int y, int[] gems) {
		TetrisSmartStone stone = stonePool.obtainPoolItem();
		stone.setAngle(0);
		stone.setPosition(x, y);
		stone.setGems(gems);
		if(stone.stone.hasParent()) {
			stone.stone.setVisible(true);
			stone.shadow.setVisible(true);
		} else {
			this.levelShadows.attachChild(stone.shadow);
			this.levelStones.attachChild(stone.stone);
			for (int k = 0; k < 4; k++) {
				this.levelStones.attachChild(stone.gems[k]);
			}
		}
		return stone;
	}
	
	public void rotateItem(boolean cw) {
		// Ignored while another animation runs or before the item is falling. Only rotation type 0
		// animates, and its last stone's callback clears isInProcess; other types clear it at once.
		if (isInProcess || itemIsInProcess) return;
		isInProcess = true;
		context.playSound(RCGActivity.SoundType.SOUND_ROTATE);
		tEngine.rotateItem(cw);
		CallbackBase callback = new CallbackBase() {
			@Override
			public void ready(ResultBase result) {
				isInProcess = false;
			}
		};
		switch (tEngine.itemRotationType) {
		case 0:
			// z counts non-null stones in the same order as ItemBox.stoneCount, so only the last
			// rotated stone carries the callback.
			int z = 0;
			ItemBox itemBox = tEngine.itemBox;
			for (int i = 0; i < itemBox.width; i++) {
				for (int j = 0; j < itemBox.height; j++) {
					TetrisStone stone = itemBox.stones[i][j];
					if (stone != null) {
						z++;
						itemBoxStones[i][j].rotate(cw, z==itemBox.stoneCount?callback:null);
					}
				}
			}
			break;
		default:
			isInProcess = false;
			break;
		}
	}
	
	/**
	 * Each successful engine step animates the item one row down. The callback on its last stone
	 * calls stepDown again, so the item keeps falling until the engine refuses a step.
	 */
	public void stepDown() {
		if(tEngine.stepDown()) {
			itemIsInProcess=false;
			CallbackBase callback = new CallbackBase() {
				@Override
				public void ready(ResultBase result) {
					stepDown();
				}
			};
			int z = 0;
			ItemBox itemBox = tEngine.itemBox;
			// True while the item still reaches above row 0; for height 3 and y 1 its rows are 1,
			// 0 and -1.
			boolean quick = itemBox.height > itemBox.y;
			for (int i = 0; i < itemBox.width; i++) {
				for (int j = 0; j < itemBox.height; j++) {
					TetrisSmartStone smartStone = itemBoxStones[i][j];
					if (smartStone != null) {
						z++;
						smartStone.stepDown(itemBox.y - j - 1, quick, z == itemBox.stoneCount ? callback : null);
					}
				}
			}
		} else {
			// The item landed with some rows above the field: for height 3 it needs y of at least
			// 2 to fit, so y 1 ends the game.
			if(tEngine.itemBox.y < tEngine.itemBox.height - 1) {
				sceneGame.stopGame();
			} else {
				itemIsInProcess=true;
				// The engine gets the item first, then the same smart stones move into the heap
				// grid at the cells given by the item-row mapping.
				tEngine.attachItem();
				ItemBox itemBox = tEngine.itemBox;
				for (int i = 0; i < itemBox.width; i++) {
					for (int j = 0; j < itemBox.height; j++) {
						TetrisStone stone = itemBox.stones[i][j];
						if (stone != null) {
							stones[itemBox.x + i][itemBox.y - j] = itemBoxStones[i][j];
						}
					}
				}
				itemBoxStones = null;
				// Settling starts on the update thread. normalizeGaps leads to onCollapse(2), so
				// the first clear after a landing scores factor 2 and later cascade clears score
				// factor 1.
				context.getEngine().runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						normalizeGaps(tEngine.normalizeGaps());
					}
				});
			}
		}
	}
	
	/**
	 * Checks the settled heap for links. If there are any, it clears them after spawnDelay and
	 * normalizes; otherwise it ends the turn.
	 */
	protected void onCollapse(final int factor) {
		// Reset so the engine's link update can set it anew.
		tEngine.hasLinked = false;
		tEngine.updateLinkedStones(false);
		drawBridges();
		if (tEngine.hasLinked) {
			TimerHandler spawnTimerHandler = new TimerHandler(spawnDelay, true, new ITimerCallback() {
				@Override
				public void onTimePassed(final TimerHandler pTimerHandler) {
					// The handler auto-resets, so it unregisters itself to fire once.
					unregisterUpdateHandler(pTimerHandler);
					context.getEngine().runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							spawn(tEngine.linkedStonesAll);
							pointsPlus(factor);
							normalize(tEngine.normalize());
						}
					});
				}
			});
			registerUpdateHandler(spawnTimerHandler);
		} else {
			// Three trophies end the game instead of dealing a new item.
			if(tEngine.trops == 3) {
				sceneGame.stopGame();
			} else {
				nextItem();
			}
		}
	}
	
	/**
	 * ss[i][j] is the offset of the row that refills cell j; a target below 0 empties the cell.
	 * movedRows holds rows whose stone has already moved down, so overwriting that row must not
	 * recycle it. totalMoving must match what moveNormalizedStones counts, so the callback lands
	 * on the last animation.
	 */
	protected void normalizeGaps(final int[][] ss) {
		//field
		int totalMoving = 0;
		for (int i = 0; i < xCount; i++) {
			movedRows.clear();
			// Rows are walked bottom-up, so each source row above is still intact when a lower
			// cell copies from it. For example, ss[i][5] = -2 moves the stone from row 3 into row
			// 5 and marks row 3 as moved.
			for (int j = yCount-1; j >= 0; j--) {
				int step = ss[i][j];
				if (step != 0) {
					if (j + step < 0) {
						if(!movedRows.contains(j) && stones[i][j]!=null) stonePool.recyclePoolItem(stones[i][j]);
						stones[i][j] = null;
					} else {
						if(!movedRows.contains(j) && stones[i][j]!=null) stonePool.recyclePoolItem(stones[i][j]);
						// Row j + step is being vacated; recording it stops its stone from being
						// recycled when that row is overwritten later.
						movedRows.add(j + step);
						stones[i][j] = stones[i][j+step];
						if(stones[i][j]!=null) totalMoving++;
					}
				} 
			} 
		}
		if(totalMoving>0) {
			CallbackBase callback = new CallbackBase() {
				@Override
				public void ready(ResultBase result) {
					context.getEngine().runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							onCollapse(2);
						}
					});
				}
			};
			moveNormalizedStones(ss, totalMoving, callback);
		} else {
			onCollapse(2);
		}
	}
	
	/**
	 * Same grid rewrite as normalizeGaps, done after linked stones are cleared. Its callback leads
	 * to onCollapse(1), and when nothing moves the turn ends here.
	 */
	protected void normalize(final int[][] ss) {
		int totalMoving = 0;
		// Link state and bridges are refreshed before the grid is shifted.
		tEngine.updateLinkedStones(false);
		drawBridges();
		for (int i = 0; i < xCount; i++) {
			movedRows.clear();
			for (int j = yCount-1; j >= 0; j--) {
				int step = ss[i][j];
				if (step != 0) {
					if (j + step < 0) {
						if(!movedRows.contains(j) && stones[i][j]!=null) stonePool.recyclePoolItem(stones[i][j]);
						stones[i][j] = null;
					} else {
						if(!movedRows.contains(j) && stones[i][j]!=null) stonePool.recyclePoolItem(stones[i][j]);
						movedRows.add(j + step);
						stones[i][j] = stones[i][j+step];
						if(stones[i][j]!=null) totalMoving++;
					}
				} 
			} 
		}
		
		if(totalMoving>0) {
			CallbackBase callback = new CallbackBase() {
				@Override
				public void ready(ResultBase result) {
					context.getEngine().runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							onCollapse(1);
						}
					});
				}
			};
			moveNormalizedStones(ss, totalMoving, callback);
		} else {
			// With no stone falling, the cascade is over; three trophies end the game, otherwise
			// the next item comes.
			if(tEngine.trops == 3) {
				sceneGame.stopGame();
			} else {
				nextItem();
			}
		}
	}
	
	/**
	 * Uses the same scan order and conditions as the counting loops, so z reaches totalMoving on
	 * the last animated stone. Each stone slides from its old row j + step to row j, e.g. step -2
	 * into row 5 with stoneWH 64 goes from y 192 to 320.
	 */
	protected void moveNormalizedStones(final int[][] ss, int totalMoving, final CallbackBase callback) {
		int z = 0;
		for (int i = 0; i < xCount; i++) {
			for (int j = yCount-1; j >= 0; j--) {
				int step = ss[i][j];
				if (step != 0&&stones[i][j]!=null) {
					z++;
					stones[i][j].clearEntityModifiersSmart();
					stones[i][j].registerMoveYModifier(duration, (j+step)*stoneWH, j*stoneWH, z==totalMoving?callback:null);
				} 
			} 
		}
	}
	
	/**
	 * Hard drop: the engine returns the landing row y, and item row j snaps to y - j.
	 */
	public void moveItemDown() {
		if (isInProcess || itemIsInProcess) return;
		isInProcess = true;
		context.playSound(RCGActivity.SoundType.SOUND_DOWN);
		// moveItemDown returns the landing row.
		int y = tEngine.moveItemDown();
		ItemBox itemBox = tEngine.itemBox;
		for (int i = 0; i < itemBox.width; i++) {
			for (int j = 0; j < itemBox.height; j++) {
				TetrisSmartStone smartStone = itemBoxStones[i][j];
				if (smartStone != null) {
					smartStone.clearEntityModifiersSmart();
					smartStone.setYPosition(y - j);
				}
			}
		}
		// The flag is released before stepDown, which then lands the item because the engine
		// cannot step further.
		isInProcess = false;
		stepDown();
	}
	
	/**
	 * Moves horizontally without animation; when the engine rejects the move, the stones stay
	 * where they are, but the sound still plays.
	 */
	public void moveItem(int direction) {
		if (isInProcess || itemIsInProcess) return;
		isInProcess = true;
		context.playSound(RCGActivity.SoundType.SOUND_MOVE);
		boolean changed = tEngine.moveItem(direction);
		// Only the x positions change; rows stay as they were.
		if(!changed) {
			isInProcess = false;
		} else {
			ItemBox itemBox = tEngine.itemBox;
			for (int i = 0; i < itemBox.width; i++) {
				for (int j = 0; j < itemBox.height; j++) {
					TetrisSmartStone smartStone = itemBoxStones[i][j];
					if (smartStone != null) {
						smartStone.setXPosition(tEngine.itemBox.x+i);
					}
				}
			}
			isInProcess = false;
		}
	}

}
