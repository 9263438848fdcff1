/*
 * Plays a quest-type level on a grid of stones that can be scrolled. initFields centres a
 * SmartField below the top bar and works out the scroll bounds. A scene touch listener then turns
 * each press into a stone move on release, or into a scroll once the finger travels past
 * scrollThreshold. The touch state (isPressed, isMoving, the press origin and the pressed stone)
 * carries over between events, so a DOWN must come before MOVE or UP has any effect. restart and
 * onInstantFinishScene tear the entities down with clearFields; restart rebuilds them on the
 * update thread.
 */
package com.torrofen.rcg.scenes;

import com.torrofen.rcg.Quatropus;
import com.torrofen.rcg.RCGActivity;
import com.torrofen.rcg.TextureManager;
import com.torrofen.rcg.dialogs.SceneDialogPause;
import com.torrofen.rcg.quest.QuestEngine;
import com.torrofen.rcg.quest.SmartField;
import com.torrofen.rcg.quest.SmartPanel;
import com.torrofen.rcg.quest.SmartParticles;
import com.torrofen.rcg.quest.SmartPoints;
import com.torrofen.rcg.quest.Underground;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;

import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.input.touch.TouchEvent;

public class SceneGameQuest extends SceneGameBase implements ButtonSprite.OnClickListener {
	
	public SmartPoints levelPoints;
	public SmartParticles levelParticles;
	
	/**
	 * Grid size copied from the engine, and the screen position of the last press, or the last
	 * scroll step.
	 */
	private int xCount, yCount;
	private float posX0, posY0;

	/**
	 * isPressed is true from a DOWN on a valid stone until UP, CANCEL or OUTSIDE; isMoving marks a
	 * press that has become a scroll.
	 */
	private boolean isPressed;

	private boolean isMoving;

	/**
	 * Clamp range for the field position; an axis scrolls only when its range is non-empty.
	 */
	private boolean scrollX;
	private boolean scrollY;
	private int minX;
	private int maxX;
	private int minY;
	private int maxY;

	/**
	 * Grid cell under the press, used as the target of the swipe on release.
	 */
	private int stoneX;
	private int stoneY;

	private float minSwipeDistance;
	private float scrollThreshold;

	private Underground levelUnderground;
	private SmartField levelField;

	private int baseX;
	private int baseY;
	private int stoneWH;
	/**
	 * Nothing in this class assigns delta, so it stays 0 in the offsets where it is used.
	 */
	private int delta;

	public SceneGameQuest(RCGActivity context) {
		super(context);
		// The engine is created here, before the base onStartScene calls initFields, which reads
		// its scale and counts.
		bEngine = new QuestEngine(context.levelsManager.getCurrentSublevel());
		pointsToWin = bEngine.pointsToWin;
		xCount = bEngine.xCount;
		yCount = bEngine.yCount;
		setOnSceneTouchListener(sceneTouchListener);
		
		if (((Quatropus) context.getApplication()).is_dev) {
			addFpsText();
		}
		// A touch area hit on ACTION_DOWN keeps receiving the later events of that gesture.
		setTouchAreaBindingOnActionDownEnabled(true);
	}
	
	@Override
	public void restart() {
		// Touch input stays off until the rebuild queued below finishes and sets the listener
		// again.
		setOnSceneTouchListener(null);
		
		context.getEngine().runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
		
				// The engine is reset before the entities are rebuilt, so the new SmartField is
				// built from the fresh state.
				bEngine.reset();
				clearFields();
				initFields();
				startTimer(true);
				
				addBlackPanel();
				
				setOnSceneTouchListener(sceneTouchListener);
		}
		});
		
		// Flurry Code to send the statistics 
		if (!((Quatropus) context.getApplication()).is_dev) {
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("Level", String.valueOf(level + 1 + "." + (sublevel + 1)));
			parameters.put("Restart", String.valueOf(true));
			FlurryAgent.onEvent("Start Game", parameters);
		}
	}

	@Override
	protected void startGame() {
		
	}

	@Override
	public void onClick(final ButtonSprite pButtonSprite, float pTouchAreaLocalX,
			float pTouchAreaLocalY) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Clicks are ignored while isCovered is set. Tag 0 opens the pause dialog at a
				// slower frame rate, a negative tag leaves for the sublevel list, and positive
				// tags do nothing.
				if (!isCovered) {
					int tag = pButtonSprite.getTag();
					if (tag == 0) {
						// PAUSE
						context.setSlowFPS(true);
						SceneDialogPause dialog = new SceneDialogPause(context);
						setChildScene(dialog, false, true, true);
					}
					else if (tag < 0) {
						showAnimationFinish(RCGActivity.SceneType.SUBLEVELS);
					}
				}
			}
		});
	}
	
	private void scrollField(float deltaX, float deltaY) {
		// Clamps each axis, so with minX -160 and maxX 0, a field at -10 moved by +30 stops at 0.
		if (scrollX) {
			float pX = Math.min(Math.max(minX, levelField.getX() + deltaX), maxX);
			levelField.setX(pX);
		}
		if (scrollY) {
			float pY = Math.min(Math.max(minY, levelField.getY() + deltaY), maxY);
			levelField.setY(pY);
		}
	}
	
	IOnSceneTouchListener sceneTouchListener = new IOnSceneTouchListener() {
		
		@Override
		public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
			final float pX = pSceneTouchEvent.getX();
			final float pY = pSceneTouchEvent.getY();
			switch (pSceneTouchEvent.getAction()) {
				
				case TouchEvent.ACTION_UP :
					// A release that ends a scroll moves no stone, because isMoving is still true.
					if (isPressed) {
						isPressed = false;
						float dX = pX - posX0; 
						float dY = pY - posY0; 
						// A release counts as a swipe only if the distance is at least minSwipeDistance and
						// below scrollThreshold. With stoneWH 176, that is 17.6 to 704 px.
						if (!isMoving) {	
							final int type = ((QuestEngine) bEngine).field[stoneX][stoneY].type;
							float adX = Math.abs(dX);
							float adY = Math.abs(dY);
							// the stone type decides how a swipe moves the stone
							switch (type) {
								// Type 0 reacts only to horizontal swipes and rotates the stone; a
								// positive dX passes true.
								case 0 :
									if (adX >= minSwipeDistance && adX < scrollThreshold) {
										boolean dir = dX > 0;
										levelField.rotateStone(stoneX, stoneY, dir, true);
									}
									break;
								case 1 :
									if (adX >= minSwipeDistance && adX < scrollThreshold || adY >= minSwipeDistance && adY < scrollThreshold) {
										int dir;
										// Type 1 swaps along the dominant axis, and a tie counts
										// as horizontal. dX of 0 or more gives 1 and a negative dX
										// gives 3; a positive dY gives 2 and otherwise 0.
										if (adX >= adY) {
											if (dX >= 0) {
												dir = 1;
											}
											else {
												dir = 3;
											}
										}
										else {
											if (dY > 0) {
												dir = 2;
											}
											else {
												dir = 0;
											}
										}
										levelField.swapStone(stoneX, stoneY, dir, true);
									}
									break;
								case 2 :
									if (adX >= minSwipeDistance && adX < scrollThreshold || adY >= minSwipeDistance && adY < scrollThreshold) {
										int dir;
										// Type 2 picks a diagonal from the signs alone. For
										// example, dX -30 and dY 20 give 6; a dX of 0 counts as
										// positive and a dY of 0 as negative.
										if (dX >= 0) {
											if (dY > 0) {
												dir = 5;
											}
											else {
												dir = 4;
											}
										}
										else {
											if (dY > 0) {
												dir = 6;
											}
											else {
												dir = 7;
											}
										}
										levelField.swapStone(stoneX, stoneY, dir, true);
									}
									break;
							}
						}
						if (level == 0) levelPoints.setStoneUnclicked();
					}
					break;
				case TouchEvent.ACTION_DOWN :
					posX0 = pX;
					posY0 = pY;
					float dX = levelField.getX();
					float dY = levelField.getY();
					// Math.floor keeps touches left of or above the field out of column 0. With
					// field X 100 and stoneWH 88, a touch at 300 gives floor(200 / 88) = 2, and
					// one at 60 gives floor(-40 / 88) = -1.
					stoneX = (int) Math.floor((posX0 - dX - delta) / stoneWH);
					stoneY = (int) Math.floor((posY0 - dY - delta) / stoneWH);
					// A press starts only inside the grid; a press outside leaves no stone
					// selected.
					if (stoneX >= 0 && stoneX < bEngine.xCount && stoneY >= 0 && stoneY < bEngine.yCount)
					{
						if (level == 0) {
							levelPoints.setStoneClicked(levelField.getX(), levelField.getY(), stoneX, stoneY, ((QuestEngine) bEngine).field[stoneX][stoneY].type, 0, 0, false, false);
						}
						isPressed = true;
						isMoving = false;
					}
					break;
				case TouchEvent.ACTION_MOVE :
					if (isPressed) {
						dX = pX - posX0; 
						dY = pY - posY0; 
						if (isMoving) {
							// While scrolling, the origin follows the finger, so each event
							// scrolls by the distance since the previous one.
							posX0 = pX; posY0 = pY;
							scrollField(dX, dY);
							break;
						}
						// Moving beyond scrollThreshold on either axis turns the press into a scroll. The
						// origin is advanced by at most scrollThreshold, so scrolling starts at the threshold
						// instead of jumping.
						if (Math.abs(dX) > scrollThreshold || Math.abs(dY) > scrollThreshold) {
							isMoving = true;
							if (level == 0) levelPoints.setStoneUnclicked();
							posX0 += Math.signum(dX) * Math.min(Math.abs(dX), scrollThreshold);
							posY0 += Math.signum(dY) * Math.min(Math.abs(dY), scrollThreshold);
							dX = pX - posX0;
							dY = pY - posY0;
						}
						else {
							// Only on level 0, the selection feedback is refreshed with the
							// current drag offsets and with whether each axis has passed
							// minSwipeDistance.
							if (level == 0) levelPoints.setStoneClicked(levelField.getX(), levelField.getY(), stoneX, stoneY, ((QuestEngine) bEngine).field[stoneX][stoneY].type, dX, dY, Math.abs(dX) > minSwipeDistance, Math.abs(dY) > minSwipeDistance);
						}
					}
					break;
				case TouchEvent.ACTION_CANCEL :
					// A cancelled or outside gesture ends the press without moving a stone.
					isPressed = false;
					if (level == 0) levelPoints.setStoneUnclicked();
					break;
				case TouchEvent.ACTION_OUTSIDE :
					isPressed = false;
					if (level == 0) levelPoints.setStoneUnclicked();
					break;
			}
			return true;
		}
	};
	@Override
	protected void onInstantFinishScene() {
		// After this, getGameResult returns null; the touch listener is removed so that late
		// events cannot reach the released field.
		bEngine = null;
		clearFields();
		setOnSceneTouchListener(null);
	}
	
	protected void clearFields() {
		// levelUnderground is not removed here, so it survives a restart and initFields reuses it.
		levelField.destroy();
		levelParticles.detachChildren();
		levelParticles.detachSelf();
		levelPanel.detachChildren();
		levelPanel.detachSelf();
		levelPoints.detachChildren();
		levelPoints.detachSelf();
	}

	@Override
	protected void initFields() {
		
		// With scaleStone 0.5, stoneWH is 88, minSwipeDistance is 8.8 and scrollThreshold is 352.
		stoneWH = Math.round(TextureManager.mStoneWH * bEngine.scaleStone);
		minSwipeDistance = stoneWH * 0.1f;
		scrollThreshold = stoneWH * 4.0f;
		
		// The grid is centred in the area below the top bar, so the vertical centre is moved down
		// by half of topH.
		int topH = Math.round(context.textureManager.mTopTextureRegion.getHeight());
		
		float centerX = Math.round(RCGActivity.camera_width * 0.5f);
		float centerY = Math.round((RCGActivity.camera_height + topH) * 0.5f);
		
		// With camera_width 720, xCount 6 and stoneWH 88, centerX is 360 and baseX is 360 - 264 =
		// 96.
		baseX = Math.round(centerX - 0.5f * xCount * stoneWH);
		baseY = Math.round(centerY - 0.5f * yCount * stoneWH);
		
		// A grid that fits leaves minX = maxX = baseX, so it does not scroll. With xCount 10 (880
		// px) and width 720, baseX is -80, minX is min(-80, -160) = -160 and maxX is max(-80, 0) =
		// 0.
		minX = Math.min(baseX, RCGActivity.camera_width - xCount * stoneWH - delta);
		minY = Math.min(baseY, RCGActivity.camera_height - yCount * stoneWH - delta);
		maxX = Math.max(baseX, - delta);
		maxY = Math.max(baseY, topH - delta);
		
		scrollX = minX < maxX;
		scrollY = minY < maxY;
		
		// Created only on the first call, so calls from restart keep the existing underground.
		if (levelUnderground == null) {
			levelUnderground = new Underground(baseX, baseY, stoneWH * xCount, stoneWH * yCount, context, bEngine.scaleStone);
			attachChild(levelUnderground);
		}
		
		levelField = new SmartField(baseX, baseY, stoneWH * xCount, stoneWH * yCount, this, context, (QuestEngine) bEngine);
		levelParticles = new SmartParticles(bEngine.scaleStone, context.textureManager.mParticleTextureRegion, context.getVertexBufferObjectManager());
		attachChild(levelField);
		attachChild(levelParticles);
		
		levelPoints = new SmartPoints(context, bEngine.scaleStone, context.textureManager, context.getVertexBufferObjectManager());
		attachChild(levelPoints);
		
		levelPanel = new SmartPanel(context, this);
		attachChild(levelPanel);
	}
	
	
	public int getMovesLimit() {
		// The move limit comes directly from the engine, so calling this after finish, when
		// bEngine is null, fails.
		return bEngine.moves;
	}
}
