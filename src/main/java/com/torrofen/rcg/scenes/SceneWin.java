/*
 * Builds and animates the results screen shown after a level ends. onStartScene rebuilds every
 * child from the levels manager's last game result: result labels, trophy tiles, a record badge
 * and three buttons. onInstantStartScene reads that same gameResult, so it relies on onStartScene
 * having run first. After a half-second delay, one repeating timer counts the displayed numbers up
 * row by row, using currentStep as shared state. A second timer fires particle bursts when
 * trophies were earned, and onClick sends the player to the game or to the sublevel list.
 */
package com.torrofen.rcg.scenes;

import com.torrofen.rcg.R;
import com.torrofen.rcg.RCGActivity;
import com.torrofen.rcg.TextureManager;
import com.torrofen.rcg.quest.SmartParticles;
import com.torrofen.rcg.util.AlignedText;
import com.torrofen.rcg.util.GameResult;

import java.util.HashSet;
import java.util.Set;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.math.MathUtils;

public class SceneWin extends SceneBase implements ButtonSprite.OnClickListener {

	
	
	/**
	 * Amount each 0.04 s tick adds to the row being counted; onInstantStartScene replaces this
	 * starting value with one derived from the final score.
	 */
	protected int addition = 17;
	/**
	 * Indexed directly by the trophy count, so it needs an entry for every count a game result can
	 * hold.
	 */
	protected String wow[];

	/**
	 * Right edge of a content column at most 640*scale wide, centred on the camera.
	 */
	int rightSide;
	int centerX;
	int centerY; 
	float stepX;
	float stepY;
	
	Text scoreText, totalText, accuracyText, timeText;
	GameResult gameResult;
	/**
	 * Kept so the previous buttons' touch areas can be unregistered when the scene starts again.
	 */
	Set<Sprite> buttons;
	
	SmartParticles particleSystem;
	
	/**
	 * Target values for the count-up; the current* fields below hold what is displayed so far.
	 */
	int score;
	int accuracy;
	int timeScore;
	int finalScore;
	
	/**
	 * 0 = score, 1 = accuracy, 2 = time, 3 = final total.
	 */
	int currentStep;
	int currentScore;
	int currentAccuracy;
	int currentTimeScore;
	int currentFinalScore;
	
	/**
	 * Only type 0 shows the accuracy row and counts it.
	 */
	int gameType;


	public SceneWin(RCGActivity context) {
		super(context);
		setBackground(context.textureManager.mWinBackground);
		
		wow = context.getResources().getStringArray(R.array.wow);

		// Example: camera width 800 and scale 1 give min(640, 800) = 640, so (800 + 640) / 2 =
		// 720.
		rightSide = (RCGActivity.camera_width + Math.min(Math.round(640 * scale), RCGActivity.camera_width))/2;
		centerX = (RCGActivity.camera_width - TextureManager.mMButtonW) / 2;
		centerY = (RCGActivity.camera_height - TextureManager.mButtonH) / 2;
		stepX = TextureManager.mMButtonW + 20 * scale;
		stepY = TextureManager.mButtonH;
		this.buttons = new HashSet<Sprite>();
		
		// Particle textures are loaded once, on first construction.
		if (context.textureManager.mParticleTextureRegion == null) {
			context.textureManager.loadParticleTextures(RCGActivity.scale);
		}
		this.particleSystem = new SmartParticles(RCGActivity.scale, context.textureManager.mParticleTextureRegion, context.getVertexBufferObjectManager());

		
		// A touch that starts on a button keeps going to that button even if the finger moves off
		// it.
		setTouchAreaBindingOnActionDownEnabled(true);
	}
	
	@Override
	protected void onStartScene() {
		context.textureManager.loadWinTextures(); 

		// Touch areas must be dropped before the children are detached, or old buttons would still
		// catch touches. detachChildren also removes the particle system, which is attached again
		// at the end.
		for (Sprite button: buttons) {
			this.unregisterTouchArea(button);
		}
		this.detachChildren();
		this.buttons.clear();
		this.buttons.add(this.addButton(0, context.getResources().getString(R.string.label_replay)));
		this.buttons.add(this.addButton(1, context.getResources().getString(R.string.label_next)));
		this.buttons.add(this.addButton(2, context.getResources().getString(R.string.label_menu)));
		
		VertexBufferObjectManager vertexBufferObjectManager = context.getVertexBufferObjectManager();
		gameResult = context.levelsManager.lastGameResult;
		gameType = context.levelsManager.getCurrentSublevel().gameType;
		
		if (gameResult != null) {

			// RECORD
			if (gameResult.oldFinalScore > 0) {
				// Shown only when a previous record exists, meaning it is greater than zero.
				Text oldRecordText = new Text(0, 16 * scale, context.mFont, context.getResources().getString(R.string.label_record) + " "+ gameResult.oldFinalScore, new TextOptions(HorizontalAlign.RIGHT), vertexBufferObjectManager);
				oldRecordText.setX((rightSide - oldRecordText.getWidth() - 16 * scale));
				oldRecordText.setIgnoreUpdate(true);
				attachChild(oldRecordText);
			}
			
			// Wow text
			int x = RCGActivity.camera_width/2;
			int y = centerY  - (int) (400 * scale);
			AlignedText wowText = new AlignedText(x, y, context.mStrokeFont, wow[gameResult.trops], new TextOptions(HorizontalAlign.CENTER), vertexBufferObjectManager);
			wowText.setIgnoreUpdate(true);
			attachChild(wowText);
			
			// Score
			y = centerY  - (gameType == 0 ? (int) (16 * scale) : 0);
			Text scoreCaptionStaticText = new AlignedText(x, y, context.mFont, context.getResources().getString(R.string.label_score), new TextOptions(HorizontalAlign.RIGHT), vertexBufferObjectManager);
			scoreCaptionStaticText.setIgnoreUpdate(true);
			attachChild(scoreCaptionStaticText);
			// The ten-character start text sizes the Text's character capacity, so counts of up to
			// ten digits fit. It is reset to "0" right away.
			this.scoreText = new AlignedText(x + 16 * scale, y, context.mFont, "0123456789", new TextOptions(HorizontalAlign.LEFT), vertexBufferObjectManager);
			this.scoreText.setText("0");
			attachChild(this.scoreText);
			
			y += 56 * scale;
			
			// Accuracy
			if (gameType == 0) {
				Text accuracyCaptionStaticText = new AlignedText(x, y, context.mFont, context.getResources().getString(R.string.label_accuracy), new TextOptions(HorizontalAlign.RIGHT), vertexBufferObjectManager);
				accuracyCaptionStaticText.setIgnoreUpdate(true);
				attachChild(accuracyCaptionStaticText);
				this.accuracyText = new AlignedText(x + 16 * scale, y, context.mFont, "0123456789", new TextOptions(HorizontalAlign.LEFT), vertexBufferObjectManager);
				this.accuracyText.setText("0");
				attachChild(this.accuracyText);
				y += 56 * scale;
			}
			
			// Time
			Text timeCaptionStaticText = new AlignedText(x, y, context.mFont, context.getResources().getString(R.string.label_time), new TextOptions(HorizontalAlign.RIGHT), vertexBufferObjectManager);
			timeCaptionStaticText.setIgnoreUpdate(true);
			attachChild(timeCaptionStaticText);
			this.timeText = new AlignedText(x + 16 * scale, y, context.mFont, "0123456789", new TextOptions(HorizontalAlign.LEFT), vertexBufferObjectManager);
			this.timeText.setText("0");
			attachChild(this.timeText);
			
			y += 64 * scale;
			
			// Dots
			Sprite dots = new UncoloredSprite((RCGActivity.camera_width - context.textureManager.mDotsTextureRegion.getWidth()) * 0.5f, y, context.textureManager.mDotsTextureRegion, context.getEngine().getVertexBufferObjectManager());
			dots.setIgnoreUpdate(true);
			attachChild(dots);
			
			y += 16 * scale;
			
			// Total
			Text totalCaptionStaticText = new AlignedText(x, y, context.mFont, context.getResources().getString(R.string.label_final), new TextOptions(HorizontalAlign.RIGHT), vertexBufferObjectManager);
			totalCaptionStaticText.setIgnoreUpdate(true);
			attachChild(totalCaptionStaticText);
			this.totalText = new AlignedText(x + 16 * scale, y, context.mFont, "0123456789", new TextOptions(HorizontalAlign.LEFT), vertexBufferObjectManager);
			this.totalText.setText("0");
			attachChild(this.totalText);
			
		}
		
		// These dereference gameResult without the null check used above.
		attachTrops();
		attachNewRecord();

		// Attached last, so particles draw over everything else.
		this.attachChild(particleSystem);
	}
	
	
	@Override
	protected void onInstantStartScene() {
		currentStep = 0;
		score = gameResult.score;
		accuracy = gameResult.accuracy;
		finalScore = gameResult.finalScore;
		// The time bonus is what is left of the final score. Example: final 1000, score 600,
		// accuracy 300 gives 100. A negative remainder is clamped to 0.
		timeScore = finalScore - score - accuracy;
		if (timeScore < 0) {
			timeScore = 0;
		}
		currentScore = 0;
		currentAccuracy = 0;
		currentTimeScore = 0;
		currentFinalScore = 0;
		
		// Example: a final score of 1000 gives 1000/31 + 1 = 33, so the total needs about 31
		// ticks, roughly 1.24 s. Every row uses the same step, so smaller rows finish sooner. A
		// final score of 0 still gives a step of 1.
		addition = finalScore / 31 + 1;
		
		// The delay timer is marked repeating but unregisters itself on its first firing, after
		// starting the count-up timer.
		final TimerHandler delayTimerHandler = new TimerHandler(0.5f, true, new ITimerCallback() 
		{
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) 
			{
				TimerHandler scoreTimerHandler = new TimerHandler(0.04f, true, new ITimerCallback() 
				{
					@Override
					public void onTimePassed(final TimerHandler pTimerHandler) 
					{
						// Each tick advances only the current row. When a row reaches its target
						// it is clamped and the next row starts on the following tick.
						if (currentStep == 0) {
							currentScore+= addition;
							if (currentScore >= score) {
								currentScore = score;
								// Non-zero game types jump straight from score to time, skipping
								// accuracy.
								currentStep = (gameType != 0) ? 2 : 1;
							}
							scoreText.setText(Integer.toString(currentScore));
						} else if (currentStep == 1) {
							currentAccuracy+= addition;
							if (currentAccuracy>= accuracy) {
								currentAccuracy = accuracy;
								currentStep = 2;
							}
							accuracyText.setText(Integer.toString(currentAccuracy));
						} else if (currentStep == 2) {
							currentTimeScore+= addition;
							if (currentTimeScore >= timeScore) {
								currentTimeScore = timeScore;
								currentStep = 3;
							}
							timeText.setText(Integer.toString(currentTimeScore));
						} else if (currentStep == 3) {
							currentFinalScore+= addition;
							if (currentFinalScore >= finalScore) {
								currentFinalScore = finalScore;
								// This pTimerHandler is the inner count-up timer, so the animation
								// stops once the total is shown.
								unregisterUpdateHandler(pTimerHandler);
							}
							totalText.setText(Integer.toString(currentFinalScore));
						} 
					}
				});
				unregisterUpdateHandler(pTimerHandler);
				registerUpdateHandler(scoreTimerHandler);
				
			}
		});
		registerUpdateHandler(delayTimerHandler);
		
		
		if (gameResult.trops > 0) {
			currentTrops = 0;
			
			// Spawns two bursts per trophy, 0.3 s apart. Example: 3 trophies give 6 bursts over
			// about 1.8 s.
			final TimerHandler particlesTimerHandler = new TimerHandler(0.3f, true, new ITimerCallback() 
			{
				@Override
				public void onTimePassed(final TimerHandler pTimerHandler) 
				{
					
					// Bursts land within 200*scale either side of the horizontal centre.
					// Vertically they fall between centerY - 150*scale and 300*scale above that.
					int y = Math.round(centerY - 150 * scale) - MathUtils.RANDOM.nextInt((int) (300 * scale));
					int x = RCGActivity.camera_width/2 - (int) (200 * scale) + MathUtils.RANDOM.nextInt((int) (400 * scale));
					
					particleSystem.spawn(new float[][]{{x, y}});
					
					currentTrops++;
					if (currentTrops >= gameResult.trops * 2) {
						unregisterUpdateHandler(pTimerHandler);
					}
				} 
			});
			registerUpdateHandler(particlesTimerHandler);
		}
		
		// The sound depends only on whether any trophy was earned.
		context.playSound((gameResult.trops > 0) ? RCGActivity.SoundType.SOUND_WOW : RCGActivity.SoundType.SOUND_NOT_WOW);

	};

	
	private void attachNewRecord() {
		// The badge appears only when a previous record existed and the new final score beats it.
		if (gameResult.oldFinalScore > 0 && gameResult.oldFinalScore < gameResult.finalScore) {
			ITextureRegion newRecord = this.context.textureManager.mNewRecordTextureRegion;
			
			VertexBufferObjectManager vertexBufferObjectManager = context.getVertexBufferObjectManager();
			Sprite sprite = new Sprite(rightSide - newRecord.getWidth() - 8 * scale, centerY - (newRecord.getHeight()) / 2f, newRecord, vertexBufferObjectManager);
			sprite.setIgnoreUpdate(true);
			this.attachChild(sprite);			
		}
	}
	
	/**
	 * Counts particle bursts fired so far; it is reset before each start.
	 */
	int currentTrops;
	private void attachTrops() {
		TiledTextureRegion bigTrop = this.context.textureManager.mTropBigTiledTextureRegion;
		
		VertexBufferObjectManager vertexBufferObjectManager = context.getVertexBufferObjectManager();
		
		float tropusWidth = bigTrop.getWidth(0);
		
		// This local shadows the field and holds the left edge of the middle trophy. With i = 0,
		// 1, 2, the trophies sit one width plus a 4*scale gap to the left, in the centre, and to
		// the right.
		float centerX = (int) ((RCGActivity.camera_width - tropusWidth) / 2f);
		float y = Math.round(centerY - bigTrop.getHeight(0) - 32 * scale);
		
		for (int i=0; i<3; i++) {
			TiledSprite sprite = new TiledSprite(centerX - (1 - i) * (tropusWidth + 4 * scale), y, bigTrop, vertexBufferObjectManager);
			// Tile 0 marks an earned trophy and tile 1 an empty slot. Example: 2 trophies light
			// the left two.
			sprite.setCurrentTileIndex(i < gameResult.trops ? 0 : 1);
			sprite.setIgnoreUpdate(true);
			attachChild(sprite);
		}
	}
	@Override
    public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// Clicks are ignored while isCovered is set.
		if (!isCovered) {
			int tag = pButtonSprite.getTag();
	    	switch (tag) {
	    	
	    	case 0: // Replay
	    		context.playSound(RCGActivity.SoundType.SOUND_BUTTON);
	    		showAnimationFinish(RCGActivity.SceneType.GAME);
	    		break;
	    	case 1: // Next
	    		context.playSound(RCGActivity.SoundType.SOUND_BUTTON);
	    		// Moves on to the next sublevel and starts it when one exists; otherwise it
	    		// returns to the sublevel list.
	    		if (context.levelsManager.nextSublevel()) {
		    		showAnimationFinish(RCGActivity.SceneType.GAME);
	    		} else {
		    		showAnimationFinish(RCGActivity.SceneType.SUBLEVELS);
	    		}
	    		break;
	    	case 2: // Levels
	    		context.playSound(RCGActivity.SoundType.SOUND_BUTTON);
	    		showAnimationFinish(RCGActivity.SceneType.SUBLEVELS);
	    		break;
	    	}
		}
    }
	
	private Sprite addButton (int pos, String title) {
		
		VertexBufferObjectManager vertexBufferObjectManager = context.getVertexBufferObjectManager();

		// Example: Replay sits at centerX - stepX/2 and Next at centerX + stepX/2, while Menu
		// stays at centerX.
		float x = (pos == 0) ? centerX - stepX/2 : ((pos == 1) ? centerX + stepX/2 : centerX); 
		// Replay and Next share the first row, Menu goes below them
		float y = Math.round(centerY + stepY * ((pos == 0) ? 2 : pos + 1));
		
		final ButtonSprite sprite = new ButtonSprite(x, y, context.textureManager.mMButtonTextureRegion, context.textureManager.mMButtonOnTextureRegion, context.textureManager.mMButtonTextureRegion, vertexBufferObjectManager, this);
		sprite.setTag(pos);

		// Centres the caption vertically from the large font size, less 4 pixels.
		float captionY = Math.round((sprite.getHeight() - this.context.font_size_large - 4) / 2);

		// Button caption
		Text captionText = new Text(0, captionY, context.mFont, title, new TextOptions(HorizontalAlign.LEFT), vertexBufferObjectManager);
		captionText.setX((sprite.getWidth() - captionText.getWidth())/2);
		sprite.attachChild(captionText);

		// Every button registers its own touch area, which is why onStartScene unregisters the
		// tracked set first.
		registerTouchArea(sprite);
		this.attachChild(sprite);
		
		return sprite;
	}
	
}
