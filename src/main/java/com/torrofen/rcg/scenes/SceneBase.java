/*
 * Base scene that hides scene switches by fading a shared HUD cover in and out, and switches the
 * activity's slow-FPS mode around those fades. showAnimationFinish restores the full frame rate,
 * fades the cover in and detaches this scene. It then calls onInstantFinishScene on the update
 * thread, asks the activity to set the next scene and starts that scene's showAnimationStart.
 * showAnimationStart fades the cover out, calls onStartScene under the engine lock when the fade
 * begins, and calls onInstantStartScene on the update thread after it ends. isCovered is true from
 * the start of a fade-in until a fade-out finishes, and both transitions do nothing if no cover
 * was found at construction.
 */
package com.torrofen.rcg.scenes;

import com.torrofen.rcg.RCGActivity;
import com.torrofen.rcg.TextureManager;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.FadeInModifier;
import org.andengine.entity.modifier.FadeOutModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.entity.util.FPSLogger;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.modifier.IModifier;

public class SceneBase extends Scene {
	public RCGActivity context;
	Camera mCamera;
	IEntity cover;
    public boolean drawIsOff;
	float scale;
	boolean isCovered;
	
	public SceneBase(RCGActivity context) {
		super();
		this.context = context;
		mCamera = context.mCamera;
		// The cover is looked up only when the HUD has children; otherwise it stays null and both
		// animation methods do nothing.
		if (mCamera.getHUD().getChildCount() > 0) {
			cover = mCamera.getHUD().getChildByTag(RCGActivity.TAG_COVER);
		}
		scale = RCGActivity.scale;
	}
	
	public void showAnimationFinish(final RCGActivity.SceneType newScene) {
		if (cover != null) {
			// Slow FPS is turned off before the fade-in; the default onInstantStartScene of the
			// next scene turns it back on after its own fade-out.
			engineOn();
			FadeInModifier finishAnimator = new FadeInModifier(0.2f, new IEntityModifier.IEntityModifierListener() {
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					isCovered = true;
				}

				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					// The scene is detached only once the cover is fully opaque; with a null
					// newScene nothing replaces it.
					detachSelf();
					if (newScene != null) {
						// The switch is posted to the update thread; onInstantFinishScene runs
						// before setScene so the old scene drops its handlers before the new one
						// starts fading out.
						context.getEngine().runOnUpdateThread(new Runnable() {
							@Override
							public void run() {
								onInstantFinishScene();
								context.setScene(newScene).showAnimationStart(0);
							}
						});
					}
				}
			});
			// Clearing first stops an unfinished fade-out from running against this fade-in on the
			// same cover.
			cover.clearEntityModifiers();
			cover.registerEntityModifier(finishAnimator);
			// Each fade-out ends by hiding the HUD, so it must be shown again for the cover to
			// appear.
			mCamera.getHUD().setVisible(true);
			cover.setVisible(true);
		}
	}
	
	public void showAnimationStart(final int delay) {
		System.out.println("showAnimationStart() " + context.currentScene + ", " + cover);
		if (cover != null) {
			FadeOutModifier startAnimator = new FadeOutModifier(0.2f, new IEntityModifier.IEntityModifierListener() {
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					// onStartScene runs while holding the engine lock, so subclass resets are not
					// interleaved with engine work that takes the same lock.
					Engine.EngineLock engineLock = context.getEngine().getEngineLock();
					engineLock.lock();
					onStartScene();
					engineLock.unlock();
				}

				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					// Once transparent, the HUD and cover are hidden and isCovered is cleared,
					// which lets guarded input such as SceneCredits.onClick act again.
					mCamera.getHUD().setVisible(false);
					cover.setVisible(false);
					isCovered = false;
					context.getEngine().runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							onInstantStartScene();
						}
					});
				}
			});
			cover.clearEntityModifiers();
			cover.registerEntityModifier(startAnimator);
		}
	}

	protected void onInstantFinishScene() {
	}

	/**
	 * Overrides that do not call super leave the engine at the full frame rate.
	 */
	protected void onInstantStartScene() {
	    engineOff();
	}

	protected void onStartScene() {
    }
	
	protected void engineOn() {
		this.context.setSlowFPS(false);
        drawIsOff = false;
	}

    protected void engineOff() {
    	this.context.setSlowFPS(true);
        drawIsOff = true;
    }
	
	protected Sprite addBackButton(final int pos, String title, ButtonSprite.OnClickListener pOnClickListener) {
		return addBackButton(pos, title, pOnClickListener, this, this);
	}
	
	protected Sprite addBackButton(final int pos, String title, ButtonSprite.OnClickListener pOnClickListener, IEntity buttonParent, IEntity textParent) {
		VertexBufferObjectManager vertexBufferObjectManager = context.getVertexBufferObjectManager();

		// Centres the button horizontally and puts its top 2.5 button heights below screen centre,
		// e.g. height 800 and mButtonH 80 give y = 400 + 200 = 600.
		final int x = (RCGActivity.camera_width - TextureManager.mSButtonW) / 2;
		final float y = Math.round(RCGActivity.camera_height / 2 + TextureManager.mButtonH * 2.5f);
		final Sprite sprite = new ButtonSprite(x, y, // 
				context.textureManager.mSButtonTextureRegion, context.textureManager.mSButtonOnTextureRegion, context.textureManager.mSButtonTextureRegion, // 
				vertexBufferObjectManager, pOnClickListener);
		// Listeners read the tag; SceneCredits treats a negative tag as the back button.
		sprite.setTag(pos);
		buttonParent.attachChild(sprite);
		
		// Vertically centres a label of font_size_large inside the button, with 4 further pixels
		// taken off the free space.
		final float textY = y + Math.round((sprite.getHeight() - context.font_size_large - 4) / 2);
		// Created at x 0 because its width is known only after creation; setX then centres it.
		final Text centerText = new Text(0, textY, context.mFont, title, new TextOptions(HorizontalAlign.LEFT), vertexBufferObjectManager);
		centerText.setX(x +(sprite.getWidth() - centerText.getWidth()) / 2);
		textParent.attachChild(centerText);

		// Without registering the sprite as a touch area, its click listener never fires.
		registerTouchArea(sprite); 
		
		return sprite;
	}

	protected void addFpsText() {
		VertexBufferObjectManager vertexBufferObjectManager = context.getVertexBufferObjectManager();
		
		// The longer first string sets how many characters the Text can hold, so later readings
		// fit; setText then shows the starting value.
		final Text fpsTextTop = new Text(24 * scale, 80 * scale, context.mFont, "FPS: 0.123456789", new TextOptions(HorizontalAlign.LEFT), vertexBufferObjectManager);
		fpsTextTop.setText("FPS: 0.0");
		attachChild(fpsTextTop);
		
		final Text fpsTextBottom = new Text(24 * scale, 120 * scale, context.mFont, "FPS: 0.123456789", new TextOptions(HorizontalAlign.LEFT), vertexBufferObjectManager);
		fpsTextBottom.setText("FPS: 0.0");
		attachChild(fpsTextBottom);
		
		// The logger is registered on the engine so it counts frames; the timer below reads it
		// every 0.2 s and writes it with one decimal into both labels.
		final FPSLogger fpsCounter = new FPSLogger(10f);
		context.getEngine().registerUpdateHandler(fpsCounter);
		
		this.registerUpdateHandler(new TimerHandler(0.2f, true, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				fpsTextTop.setText("FPS: " + String.format("%.01f", fpsCounter.getFPS()));
				fpsTextBottom.setText("FPS: " + String.format("%.01f", fpsCounter.getFPS()));
			}
		}));
	}
	
}
