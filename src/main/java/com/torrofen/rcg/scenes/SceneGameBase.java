/*
 * Drives the timed part of a game scene: it builds the scene for the current sublevel's game type,
 * shows a level banner that slides away, and runs a repeating timer that ends the game once the
 * engine reports the time is up. Subclasses must set bEngine in their constructor, because
 * onStartScene reads bEngine.scaleStone before initFields runs. onInstantStartScene then starts
 * the timer and calls startGame. pauseTimer and startTimer(false) share startTime and
 * pauseStartTime, so that paused time is not counted. stopGame runs its body once, saves the
 * engine's result and plays the WIN finish animation.
 */
package com.torrofen.rcg.scenes;

import com.torrofen.rcg.BaseEngine;
import com.torrofen.rcg.BaseSmartPanel;
import com.torrofen.rcg.Quatropus;
import com.torrofen.rcg.R;
import com.torrofen.rcg.RCGActivity;
import com.torrofen.rcg.dialogs.SceneDialogHint;
import com.torrofen.rcg.levels.Sublevel;
import com.torrofen.rcg.util.AlignedText;
import com.torrofen.rcg.util.GameResult;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.modifier.IModifier;

public abstract class SceneGameBase extends SceneBase {
	
	/**
	 * Zero-based indexes of the current level and sublevel; they are shown with 1 added.
	 */
	protected int level;
	protected int sublevel;
	
	protected BaseEngine bEngine;
	/**
	 * Wall-clock milliseconds; pauseStartTime is 0 while no pause is pending.
	 */
	protected long startTime;
	protected long pauseStartTime;
	protected TimerHandler gameTimerHandler;
	
	public int pointsToWin;
	public BaseSmartPanel levelPanel;
	
	/**
	 * Set by the first stopGame call so that later timer ticks or calls do nothing.
	 */
	boolean gameStoppedFlag;
	
	/**
	 * gameType 0 builds a quest scene and 1 a tetris scene; any other value returns null.
	 */
	public static SceneGameBase createInstance(RCGActivity context) {
		SceneGameBase sceneGame = null;
		int gameType = context.levelsManager.getCurrentSublevel().gameType;
		switch (gameType) {
			case 0:
				sceneGame = new SceneGameQuest(context);
				break;
			case 1:
				sceneGame = new SceneGameTetris(context);
				break;
		}
		return sceneGame;
	}
	
	public SceneGameBase(RCGActivity context) {
		super(context);
		level = context.levelsManager.getCurrentLevelNum();
		sublevel = context.levelsManager.getCurrentSublevelNum();
		// level has to be assigned first, because the background colour is chosen from it.
		setBackground(level);
	}

	@Override
	protected void onStartScene() {
		// initFields runs before addBlackPanel, so the banner is attached after the field entities
		// and is drawn over them.
		context.textureManager.loadGameTextures(bEngine.scaleStone);
		initFields();
		addBlackPanel();
		Sublevel sl = context.levelsManager.getCurrentSublevel();
		if (sl.hint != null) {
			// The hint is shown only the first time for each sublevel id, because it is marked as
			// viewed right away.
			if (!context.levelsManager.hintsViewed.get(sl.id)) {
				// show hint
				SceneDialogHint dialog = new SceneDialogHint(context);
				setChildScene(dialog, false, true, true);
				context.levelsManager.hintsViewed.put(sl.id, true);
			}
		}
		
		// Create GameResult from zero parameters.
		context.levelsManager.saveGameResult(new GameResult(0, 0, 0, 0, 0L));
		
		// Flurry Code to send the statistics 
		if (!((Quatropus) context.getApplication()).is_dev) {
			HashMap<String, String> parameters = new HashMap<String, String>();
			// The int addition runs before the string concatenation, so level 0 and sublevel 2
			// give "1.3".
			parameters.put("Level", String.valueOf(level + 1 + "." + (sublevel + 1)));
			parameters.put("Restart", String.valueOf(false));
			FlurryAgent.onEvent("Start Game", parameters);
		}
	}

	@Override
	protected void onInstantStartScene() {
		startTimer(true);
		startGame();
	}
	
	protected abstract void initFields();
	
	/**
	 * With reset true the clock restarts from now. With reset false after pauseTimer, startTime
	 * moves forward by the length of the pause. The handler is created once and re-registered on
	 * each call.
	 */
	public void startTimer(boolean reset) {
		if (gameTimerHandler == null) {
			gameTimerHandler = new TimerHandler(0.2f, true, new ITimerCallback() {
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					// Ticks every 0.2 s. With timeLimit 60000 and 12500 ms elapsed, the panel
					// shows (60000 - 12500) / 1000 = 47 seconds.
					long period = System.currentTimeMillis() - startTime;
					if (bEngine.checkTime(period)) {
						levelPanel.updateTime((bEngine.timeLimit - period) / 1000);
					}
					else {
						stopGame();
					}
				}
			});
			startTime = System.currentTimeMillis();
		}
		else if (reset) {
			startTime = System.currentTimeMillis();
		}
		// For example, a pause that began 3000 ms ago moves startTime 3000 ms later, so elapsed
		// time excludes the pause.
		if (pauseStartTime != 0 && !reset) {
			startTime += System.currentTimeMillis() - pauseStartTime;
			pauseStartTime = 0; 
		}
		registerUpdateHandler(gameTimerHandler);
	}
	
	abstract protected void startGame();
	
	abstract public void restart();
	
	public void pauseTimer() {
		// Records when the pause began, so that startTime(false) can skip over it.
		pauseStartTime = System.currentTimeMillis();
		unregisterUpdateHandler(gameTimerHandler);
	}
	
	public GameResult getGameResult() {
		// Returns null after a subclass clears bEngine on finish.
		return bEngine != null ? bEngine.getGameResult() : null;
	}
		
	public synchronized void stopGame() {
		// synchronized together with the flag keeps a timer tick and a direct call from both
		// saving a result.
		if (!gameStoppedFlag) {
			gameStoppedFlag = true;
			unregisterUpdateHandler(gameTimerHandler);
			GameResult gameResult = bEngine.getGameResult();
			context.levelsManager.saveGameResult(gameResult);
			showAnimationFinish(RCGActivity.SceneType.WIN);
			
			// Flurry Code to send the statistics 
			if (!((Quatropus) context.getApplication()).is_dev) {
				HashMap<String, String> parameters = new HashMap<String, String>();
				parameters.put("Level", String.valueOf(level + 1 + "." + (sublevel + 1)));
				parameters.put("Quatropus", String.valueOf(gameResult.trops));
				// Integer division rounds down to a multiple of 50, so 1234 is reported as 1200.
				parameters.put("Final Score", String.valueOf(gameResult.finalScore / 50 * 50));
				// Rounds down to a step of 10000 and then multiplies by 10, so 123456 is reported
				// as 120.
				parameters.put("Time", String.valueOf(gameResult.time / 10000L * 10L));
				FlurryAgent.onEvent("Won Game", parameters);
			}
		}
	}
	
	protected void addBlackPanel() {
		
		final VertexBufferObjectManager vertexBufferObjectManager = context.getVertexBufferObjectManager();
		// Puts the panel flush with the right edge and 48 * scale above the bottom.
		final float x = RCGActivity.camera_width - context.textureManager.mBlackPanelTextureRegion.getWidth();
		final float y = RCGActivity.camera_height - context.textureManager.mBlackPanelTextureRegion.getHeight() - 48 * scale; 
		final Sprite sprite = new UncoloredSprite(x, y, context.textureManager.mBlackPanelTextureRegion, vertexBufferObjectManager);
		attachChild(sprite);
		
		final Text text = new AlignedText(8 * scale, context.textureManager.mBlackPanelTextureRegion.getHeight() / 2, 
				context.mDialogFont, context.getResources().getString(R.string.label_level) + " " + (level + 1) + "-" + (sublevel + 1), 
				new TextOptions(HorizontalAlign.CENTER), vertexBufferObjectManager);

		// Rotating 270 degrees about the text's own origin makes the label read vertically along
		// the panel.
		text.setRotationCenter(0, 0);
		text.setRotation(270);
		text.setIgnoreUpdate(true);
		sprite.attachChild(text);
		
		// After 2 seconds the panel slides right by its own width over 0.4 s, which moves it fully
		// off screen.
		final IEntityModifier modifier = new SequenceEntityModifier(
				new DelayModifier(2), 
				new MoveXModifier(0.4f, x, x + context.textureManager.mBlackPanelTextureRegion.getWidth()));
		modifier.addModifierListener(new IModifier.IModifierListener<IEntity>() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				// The removal is queued for the update thread instead of detaching the entity
				// inside the modifier callback.
				context.getEngine().runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						sprite.unregisterEntityModifier(modifier);
						sprite.detachChild(text);
						sprite.detachSelf();
					}
				});
			}
		});
		sprite.registerEntityModifier(modifier);
	}
	
	private void setBackground(int level) {
		// Levels 0 to 3 each get a colour; any other level keeps whatever background is already
		// set.
		switch(level) {
			case 0:
				setBackground(context.textureManager.mBlueBackground);
				break;
			case 1:
				setBackground(context.textureManager.mYellowBackground);
				break;
			case 2:
				setBackground(context.textureManager.mVioletBackground);
				break;
			case 3:
				setBackground(context.textureManager.mOrangeBackground);
				break;
		}
	}
	
	public long getTimeLimit() {
		// Converts the engine's millisecond limit to seconds, so 90000 gives 90.
		return bEngine.timeLimit / 1000;
	}
}
