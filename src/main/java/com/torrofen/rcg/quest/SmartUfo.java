/*
 * Places one UFO pair on a board row and drives its moves, shots and target picking. The
 * constructor reads the sublevel's ufo kind and speed factor, then builds two UFO sprites at the
 * row's ends plus a hidden beam line spanning between them. move and moveNextSlow animate only
 * leftUfo along Y, with rightUfo registered as its followed entity, and update currentPosition
 * when the move finishes. shoot flashes the beam on the current row, and getShootedStones picks
 * which columns of a row are hit and how each changes, both chosen by the ufo kind.
 */
package com.torrofen.rcg.quest;

import com.torrofen.rcg.TextureManager;
import com.torrofen.rcg.levels.QuestSublevel;
import com.torrofen.rcg.util.CallbackBase;
import com.torrofen.rcg.util.FollowedSprite;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.BaseDurationModifier;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseLinear;
import org.andengine.util.modifier.ease.IEaseFunction;

public class SmartUfo {
	
	private static final float durationSlow = 1;
	private static final float durationFast = 0.5f;
	/**
	 * Scales both move durations; the constructor replaces it with the sublevel's ufoFactor, so
	 * with 3, slow moves take 3 s and fast ones 1.5 s.
	 */
	float factor = 3;
	public static final IEaseFunction easeFunction = EaseLinear.getInstance();
	FollowedSprite leftUfo;
	Sprite rightUfo;
	Sprite line;

	int currentPosition;
	boolean toShoot;
	int stoneWH;
	int xCount;
	int dy;
	int dyLine;
	int ufo;
	int nextPosition;
	
	SmartField smartField;
	
	public SmartUfo(SmartField pSmartField, TextureManager textureManager, VertexBufferObjectManager vertexBufferObjectManager, Entity level, QuestEngine pQEngine, int pPosition) {
		ufo = ((QuestSublevel) pQEngine.sublevel).ufo;
		
		// With no UFO in this sublevel no sprites are built, so the other methods must not be
		// called on this instance.
		if (ufo == 0) return;
		
		factor = ((QuestSublevel) pQEngine.sublevel).ufoFactor;
		smartField = pSmartField;
		
		stoneWH = smartField.stoneWH;
		xCount = pQEngine.xCount;
		// Centres the UFO vertically in a cell: a 64 px cell and 40 px texture give dy 12, so row
		// 3 sits at y 12 + 192 = 204.
		dy = Math.round((smartField.stoneWH - textureManager.mUfoLeftTextureRegion.getHeight()) * 0.5f);
		dyLine = Math.round((smartField.stoneWH - textureManager.mLineTextureRegion.getHeight()) * 0.5f);
		int w = Math.round(textureManager.mUfoLeftTextureRegion.getWidth());
		// Beam length between the two UFOs' inner edges: 8 columns of 64 px, shadowDelta 16 and w
		// 40 give 512 + 2·(16 − 40) = 464.
		int width = xCount * smartField.stoneWH + (smartField.shadowDelta - w) * 2;
		currentPosition = pPosition;
		
		leftUfo = new FollowedSprite(-smartField.shadowDelta, dy + currentPosition * stoneWH, textureManager.mUfoLeftTextureRegion, vertexBufferObjectManager);
		leftUfo.setCullingEnabled(true);
		level.attachChild(leftUfo);
		rightUfo = new Sprite(xCount * stoneWH + smartField.shadowDelta - w, dy + currentPosition * stoneWH, textureManager.mUfoRightTextureRegion, vertexBufferObjectManager);
		rightUfo.setCullingEnabled(true);
		// Offset width + w equals the gap between the two sprites' x values, e.g. 488 − (−16) =
		// 504 with the numbers above.
		leftUfo.setFollowedEntity(rightUfo, width + w, 0);
		level.attachChild(rightUfo);
		
		line = new UncoloredSprite(-smartField.shadowDelta + w, dyLine + currentPosition * stoneWH, textureManager.mLineTextureRegion, vertexBufferObjectManager);
		line.setWidth(width);
		line.setVisible(false);
		level.attachChild(line);
	}

	public void shoot(final CallbackBase callback) {
		// The row may have changed since the last shot, so the beam is moved to the current row
		// before it is shown.
		line.setY(dyLine + currentPosition * stoneWH);
		line.setVisible(true);
		TimerHandler entityRemovingTimerHandler = new TimerHandler(0.2f, true, new ITimerCallback()
		{
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler)
			{
				line.setVisible(false);
				// The handler is repeating but removes itself on its first tick, so the beam shows
				// for about 0.2 s and the callback runs once.
				smartField.unregisterUpdateHandler(pTimerHandler);
				if (callback != null) callback.ready(null);
			}
		});
		smartField.registerUpdateHandler(entityRemovingTimerHandler);		
	}

	public void moveNextSlow(final int position, final CallbackBase callback) {
		int step = 0;
		// With step 0 this is a slow move from the current row to itself, used as a delay of
		// durationSlow × factor before the fast move to position.
		move(currentPosition + step, true, new CallbackBase() {
			
			@Override
			public void ready(ResultBase result) {
				if (position == currentPosition) {
					callback.ready(null);
				} else {
					move(position, false, callback);
				}
			}
		});
	}
	
	public void move(int pNextPosition, boolean isSlow, final CallbackBase callback) {
		nextPosition = pNextPosition;
		// Starts from the current row's y, so a move must finish before the next one begins or the
		// start point is stale.
		MoveYModifier move = new MoveYModifier((isSlow ? durationSlow : durationFast) * factor, currentPosition * stoneWH + dy, nextPosition * stoneWH + dy, easeFunction);
		addModifierListener(move, callback);
		registerEntityModifier(move);
	}

	private void addModifierListener(BaseDurationModifier<IEntity> move, final CallbackBase callback) {
		if (callback != null) {
			move.addModifierListener(new IModifier.IModifierListener<IEntity>()
			{
				@Override
				public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem)
				{
				}

				@Override
				public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem)
				{
					// currentPosition only advances inside this listener, so it is updated only
					// when a callback was given.
					currentPosition = nextPosition;
					if (callback != null) callback.ready(null);
				}
			});
		}
	}


	public void registerEntityModifier(MoveYModifier moveY) {
		leftUfo.registerEntityModifier(moveY);
	}

	/**
	 * field is indexed [column][row]; j is the row under the UFO, and every returned stone is on
	 * that row.
	 */
	public ShootedStone[] getShootedStones(final QuestStone[][] field, int j) {
		int xCount = field.length;
		int len;
		// ufo below 5 hits one stone, 5 hits two, and 6 and above hit the whole row.
		if (ufo < 5) len = 1;
		else if (ufo < 6) len = 2;
		else len = xCount;
		
		ShootedStone[] shootedStones = new ShootedStone[len];
		
		if (ufo < 5) {
			// Random column by default; kinds 1 and 4 override it with the first column matching
			// their test, if any.
			int i = MathUtils.RANDOM.nextInt(xCount);
			if (ufo == 1) {
				for (int k=0; k<xCount; k++) {
					if ((field[k][j].star > 0)|| (field[k][j].type == 3)) {
						i = k;
						break;
					}
				}
			} else if (ufo == 4) {
				for (int k=0; k<xCount; k++) {
					if (field[k][j].gems[0] + field[k][j].gems[1] + field[k][j].gems[2] == -3) {
						i = k;
						break;
					}
				}
			}
			shootedStones[0] = new ShootedStone(i, j, 0);
		} else if (ufo < 6) {
			// Needs at least two columns: i is in 0..xCount−2 and the second lies strictly to its
			// right, e.g. xCount 8, i 5 gives 6 or 7.
			int i = MathUtils.RANDOM.nextInt(xCount - 1);
			int secondIndex = MathUtils.RANDOM.nextInt(xCount - i - 1) + i + 1;
			shootedStones[0] = new ShootedStone(i, j, 0);
			shootedStones[1] = new ShootedStone(secondIndex, j, 0);
			if (ufo == 5) {
				boolean stoneSelF = false;
				for (int k=0; k<xCount; k++) {
					if ((field[k][j].type == 3) && stoneSelF) {
					}
				}
			}
		} else {
			for (int k=0; k<xCount; k++) {
				shootedStones[k] = new ShootedStone(k, j, 0);
			}
		}
		
		for (int k=0; k<len; k++) {
			// Maps kinds into 1..7, so ufo 8 behaves as kind 1 and ufo 12 as kind 5.
			int ufoType = (ufo - 1 ) % 7 + 1;
			System.out.println("test "+shootedStones[k].i);
			System.out.println("test "+ufoType);
			ShootedStone shootedStone = shootedStones[k];
			QuestStone stone = field[shootedStone.i][j];
			switch (ufoType) {
			case 1:
				if (stone.type == 3) {
					shootedStone.kindOfChange = 10;
				} else {
					if (stone.star == 0) {
						if (MathUtils.RANDOM.nextBoolean()) shootedStone.kindOfChange = 13;
						else {
							shootedStone.kindOfChange = MathUtils.RANDOM.nextBoolean() ? 1 : 3;
						}
					} else if (stone.star == 1) {
						shootedStone.kindOfChange = MathUtils.RANDOM.nextBoolean() ? 0 : 3;
					} else {
						shootedStone.kindOfChange = MathUtils.RANDOM.nextBoolean() ? 0 : 1;
					}
				}
				break;
			case 6:
			case 2:
				if (stone.type == 0) {
					shootedStone.kindOfChange = 11;
				} else {
					shootedStone.kindOfChange = 10;
				}
				break;
			case 3:
				
				if ((stone.type == 0) || (stone.type == 1)) shootedStone.kindOfChange = 12;
				else {
					shootedStone.kindOfChange = 10 + MathUtils.RANDOM.nextInt(2);
				}
				break;
			case 4:
				shootedStone.kindOfChange = 20;
				break;
			case 5:
				if (stone.type < 3) shootedStone.kindOfChange = 13;
				else shootedStone.kindOfChange = 10 + MathUtils.RANDOM.nextInt(2);
				break;
			case 7:
				if ((stone.type == 0) || (stone.type == 1)) shootedStone.kindOfChange = 12;
				else if (stone.type == 2) {
					shootedStone.kindOfChange = 13;
				} else {
					shootedStone.kindOfChange = 10 + MathUtils.RANDOM.nextInt(2);
				}
				break;
			}
		}
		
		return shootedStones;
	}
	
	public static class ShootedStone {
		int i;
		int j;
		int kindOfChange;
		public ShootedStone(int pI, int pJ, int pKindOfChange) {
			i = pI;
			j = pJ;
			kindOfChange = pKindOfChange;
		}
	}
}
