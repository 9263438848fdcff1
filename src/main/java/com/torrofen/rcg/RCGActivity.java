/*
 * Hosts the whole game as one AndEngine activity: it sizes the camera and fonts from the display,
 * shows a splash scene, then loads fonts, textures, sounds, preferences and scenes, and switches
 * between scenes by SceneType. setScene records the active SceneType in currentScene. The back-key
 * handler, the pause path and setPremium all read currentScene to decide which scene to act on.
 * Startup runs in a fixed order: onCreateEngineOptions sets camera size and scale,
 * onCreateResources loads splash textures, onCreateScene builds the splash, and onPopulateScene
 * defers the rest to a short timer. Premium status is settled in onCreate and in billing
 * callbacks, then pushed into the levels and the visible scene.
 */
package com.torrofen.rcg;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.torrofen.rcg.billing.ActivityBilling;
import com.torrofen.rcg.billing.Consts;
import com.torrofen.rcg.dialogs.SceneDialogBase;
import com.torrofen.rcg.dialogs.SceneDialogPause;
import com.torrofen.rcg.dialogs.SceneDialogQuit;
import com.torrofen.rcg.levels.LevelsManager;
import com.torrofen.rcg.licensing.Validate;
import com.torrofen.rcg.scenes.SceneBase;
import com.torrofen.rcg.scenes.SceneCredits;
import com.torrofen.rcg.scenes.SceneGameBase;
import com.torrofen.rcg.scenes.SceneInstructions;
import com.torrofen.rcg.scenes.SceneLevels;
import com.torrofen.rcg.scenes.SceneMenu;
import com.torrofen.rcg.scenes.SceneOptions;
import com.torrofen.rcg.scenes.SceneSplash;
import com.torrofen.rcg.scenes.SceneSublevels;
import com.torrofen.rcg.scenes.SceneWin;
import com.torrofen.rcg.util.UpdatableLimitedFPSEngine;
import com.torrofen.rcg.util.Utils;
import com.flurry.android.FlurryAgent;

import java.io.IOException;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.util.debug.Debug;

public class RCGActivity extends ActivityBilling {
		
	public static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";

	/**
	 * Frame rates for UpdatableLimitedFPSEngine: the normal rate for play, and the reduced rate
	 * used while the game shows the pause dialog.
	 */
	public static final int FPS_NORMAL = 30;
	public static final int FPS_SLOW = 10;
	
	/**
	 * Message codes handled by validationHandler; only the confirmed code changes any state.
	 */
	public static final int MESSAGE_PREMIUM_CONFIRMED = 20;
	public static final int MESSAGE_PREMIUM_FAILED = 21;
	
	public static final int TAG_TOP = 100;
	public static final int TAG_DIALOG = 200;
	/**
	 * Used both as the tag and as the z-index of the white full-screen cover rectangle that
	 * initSplashScene attaches to the HUD.
	 */
	public static final int TAG_COVER = 300;
	
	public static final int GEM_COUNT = 8;
	
	// ===========================================================
	// Fields
	// ===========================================================

	private boolean mIsPausedBefore;

	/**
	 * Defaults until onCreateEngineOptions replaces them with the display size in pixels and the
	 * scale that Utils computes from it; static and public, so they are shared by every user of
	 * the class.
	 */
	public static int camera_width = 480;
	public static int camera_height = 800;
	public static float scale = 0.75f;
	
	public TextureManager textureManager;
	
	public enum SceneType {
		SPLASH,
		MENU,
		OPTIONS,
		INSTRUCTIONS,
		CREDITS,
		LEVELS,
		SUBLEVELS,
		LOADING,
		GAME,
		WIN
	}
	

	/**
	 * Starts as MENU rather than SPLASH; setScene keeps it in step with the engine's scene, and
	 * back-key, pause and premium handling switch on it.
	 */
	public SceneType currentScene = SceneType.MENU;  
	
	
	private SceneBase sceneSplash;
	public SceneBase sceneMenu;
	public SceneBase sceneOptions;
	public SceneBase sceneInstructions;
	public SceneBase sceneCredits;
	public SceneBase sceneLevels;
	public SceneBase sceneSublevels;
	/**
	 * Not reused: setScene builds a fresh game scene on every switch to GAME.
	 */
	public SceneBase sceneGame;
	public SceneBase sceneWin;
	
	public Camera mCamera;
	public Font mFont;
	public Font mSmallFont;
	public Font mLightFont;
	public Font mStrokeFont;
	public Font mDialogFont;
	public Music mMusic;
	
	public LevelsManager levelsManager;
	
	public Sound mButtonSound;
	public Sound mRotateSound;
	public Sound mSwapSound;
	public Sound mBlastSound;
	public Sound mMoveSound;
	public Sound mDownSound;
	public Sound mWowSound;
	public Sound mNotWowSound;
	
	public SharedPreferences prefs;
	
	/**
	 * Base sizes before scaling; onCreateEngineOptions multiplies them by scale once and rounds
	 * the result.
	 */
	public int font_size_small = 40;
	public int font_size_large = 56;
	

	// rate dialog
	public static final String APP_START_COUNT = "app_start_count";
	/**
	 * Set only in initOthers, when the stored start count reaches exactly 5 and the application's
	 * is_google flag is set.
	 */
	public boolean showRateDialog;

	// option_music
	public static final String OPTION_MUSIC = "option_music";
	public boolean optionMusicOn;
	public static final String OPTION_SOUND = "option_sound";
	public boolean optionSoundOn;

	// Premium
	private final Handler validationHandler = new Handler() {
		// A Handler built with no looper argument binds to the thread that constructs the
		// activity, so premium is set on that thread. A failed check leaves the premium state as
		// it was.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_PREMIUM_CONFIRMED:
				setPremium(true);
				break;
			case MESSAGE_PREMIUM_FAILED:
				break;
			}
		}
	};
	
	@Override
	public Engine onCreateEngine(final EngineOptions pEngineOptions) {
		// The engine must be an UpdatableLimitedFPSEngine, because setSlowFPS casts getEngine() to
		// that type.
		return new UpdatableLimitedFPSEngine(pEngineOptions, FPS_NORMAL);
	}
	
	@Override
	public EngineOptions onCreateEngineOptions() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		display.getMetrics(displaymetrics);
		
		// Orientation and then scale are derived from the real pixel metrics; the camera covers
		// the whole display at 1:1, and FillResolutionPolicy fills the surface.
		ScreenOrientation so = Utils.getOrientation(this, displaymetrics);

		// resolution, layout
		camera_width = displaymetrics.widthPixels;
		camera_height = displaymetrics.heightPixels;
		scale = Utils.getScale(camera_width, camera_height);
		
		// Scales the base sizes and rounds to the nearest integer by adding 0.5 before truncating;
		// with scale 0.75, 56 becomes 42.5 and then 42, and 40 becomes 30.5 and then 30. The
		// fields are overwritten, so a second run would scale them again.
		font_size_large = (int) (font_size_large * scale + 0.5f);
		font_size_small = (int) (font_size_small * scale + 0.5f);
		
		mCamera = new Camera(0, 0, camera_width, camera_height);
	
		EngineOptions engineOptions = new EngineOptions(true, so, new FillResolutionPolicy(), mCamera);
		
		engineOptions.getAudioOptions().setNeedsMusic(true);
		engineOptions.getAudioOptions().setNeedsSound(true);
		
		return engineOptions;
	}
	
	/**
	 * Switches the running engine between FPS_NORMAL and FPS_SLOW.
	 */
	public void setSlowFPS(boolean slow) {
		((UpdatableLimitedFPSEngine) getEngine()).setFPS(slow ? FPS_SLOW : FPS_NORMAL);
	}
	
	/**
	 * Maps a SceneType to its prebuilt scene, records the type in currentScene, hands the scene to
	 * the engine and returns it. SPLASH and LOADING fall to default: nothing changes and null is
	 * returned.
	 */
	public SceneBase setScene(SceneType scene) {
		SceneBase currentScene = null;
		switch (scene) {
			case MENU:
				this.currentScene = scene;
				currentScene = sceneMenu; 
				getEngine().setScene(sceneMenu);
			break;
			case OPTIONS:
				this.currentScene = scene;
				currentScene = sceneOptions;
				getEngine().setScene(sceneOptions);
			break;
			case INSTRUCTIONS:
				this.currentScene = scene;
				currentScene = sceneInstructions;
				getEngine().setScene(sceneInstructions);
			break;
			case CREDITS:
				this.currentScene = scene;
				currentScene = sceneCredits;
				getEngine().setScene(sceneCredits);
			break;
			case LEVELS:
				this.currentScene = scene;
				currentScene = sceneLevels;
				getEngine().setScene(sceneLevels);
			break;
			case SUBLEVELS:
				this.currentScene = scene;
				currentScene = sceneSublevels;
				getEngine().setScene(sceneSublevels);
			break;
			case GAME:
				this.currentScene = scene;
				// GAME is the only case that builds its scene on each call, through
				// SceneGameBase.createInstance, and it replaces the previous game scene.
				sceneGame = SceneGameBase.createInstance(this);
				currentScene = sceneGame; 
				getEngine().setScene(sceneGame);
			break;
			case WIN:
				this.currentScene = scene;
				currentScene = sceneWin; 
				getEngine().setScene(sceneWin);
			break;
			default: break;
				
		}
		
		return currentScene;
	}
	
	@Override
	protected void onDestroy() {
		// levelsManager is created only in the delayed startup work, so it can still be null if
		// the activity is destroyed first; the database is closed before the superclass teardown.
		if (levelsManager !=null && levelsManager.databaseHelper!=null) {
			levelsManager.databaseHelper.closeDb();
		}
		super.onDestroy();
	};
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Analytics sessions are opened here and closed in onStop only when the application's
		// is_dev flag is clear.
		if (!((Quatropus) getApplication()).is_dev) {
			FlurryAgent.onStartSession(this, FLURRY_API_KEY);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		if (!((Quatropus) getApplication()).is_dev) {
			FlurryAgent.onEndSession(this);
		}
	}
	
	@Override
	protected void onPause() {
		// Pauses only while the engine runs. mIsPausedBefore is set either way, so the next gain
		// of window focus takes the resume path instead of opening a pause dialog.
		if (this.mEngine.isRunning()) {
			pauseStuff();
			pauseMusic();
		}
		mIsPausedBefore = true;
		super.onPause();
	}
	
	@Override
	public synchronized void onWindowFocusChanged(boolean pHasWindowFocus)
	{
		// When focus returns after onPause, only the music restarts; the pause dialog that
		// pauseStuff opened stays for the player to dismiss. When focus is gained without a prior
		// onPause, the pause dialog opens directly.
		super.onWindowFocusChanged(pHasWindowFocus);
		if(pHasWindowFocus) {
			if (mIsPausedBefore) {
				mIsPausedBefore = false;
				resumeStuff();
			} else {
				pauseStuff();
			}
		}
	}
	
	/**
	 * Opens the pause dialog over a running game and drops to FPS_SLOW; if a child scene already
	 * exists it is left alone, so dialogs never stack here.
	 */
	private void pauseStuff() {
		if (currentScene == SceneType.GAME) {
			if (!sceneGame.hasChildScene()) {
				setSlowFPS(true);
				sceneGame.setChildScene(new SceneDialogPause(this), false, true, true);
			}
		}
	}
	
	private void resumeStuff() {
		resumeMusic();
	}

	private void resumeMusic() {
		// Plays only if the music option is on and the track is loaded and not already playing;
		// before loadResources, mMusic is null and this does nothing.
		if (optionMusicOn && mMusic != null && !mMusic.isPlaying()) {
			mMusic.play();
		}
	}
	
	private void pauseMusic() {
		if (mMusic != null && mMusic.isPlaying()) {
			mMusic.pause();
		}
	}
	
	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void onCreateResources(
			final OnCreateResourcesCallback pOnCreateResourcesCallback)
			throws Exception {
		// Only the splash textures load here; the rest waits for the timer in onPopulateScene.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
				
		textureManager = new TextureManager(this);
		textureManager.loadSplashTextures(scale);
		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	@Override
	public void onCreateScene(final OnCreateSceneCallback pOnCreateSceneCallback)
			throws Exception {
		
		// Splash scene
		initSplashScene();
		pOnCreateSceneCallback.onCreateSceneFinished(sceneSplash);
	}

	@Override
	public void onPopulateScene(Scene pScene,
			final OnPopulateSceneCallback pOnPopulateSceneCallback)
			throws Exception {
		
		 // The 0.1 s delay lets the engine draw the splash scene before the heavy loading runs on
		 // the update thread. The handler unregisters itself first, so the load runs only once.
		 mEngine.registerUpdateHandler(new TimerHandler(0.1f, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				mEngine.unregisterUpdateHandler(pTimerHandler);

				// initOthers reads the music option and creates levelsManager before the scenes
				// are built; resumeMusic comes last because it needs both mMusic and
				// optionMusicOn.
				loadResources();
				initOthers();
				loadScenes();
				
				// The splash then animates out to the menu.
				sceneSplash.showAnimationFinish(SceneType.MENU);
				
				resumeMusic();
				
			}

		}));
		 
		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}
	
	@Override
	public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) {
		// Back presses are routed by currentScene. Most scenes close an open child dialog first;
		// otherwise they animate back to their parent: the menu, levels for sublevels, or
		// sublevels for win.
		if (pKeyCode == KeyEvent.KEYCODE_BACK && pEvent.getAction() == KeyEvent.ACTION_DOWN) {
			
			switch (currentScene) {
			case MENU:
				if (sceneMenu != null) {
					if (sceneMenu.hasChildScene()) {
						// The rating dialog is closed by back. Any other child, such as the
						// quit dialog, makes a second back press close the activity.
						if (sceneMenu.getChildScene().getTag() == SceneDialogBase.RATING) {
							sceneMenu.getChildScene().back();
						} else {
							finish();
						}
					} else {
						sceneMenu.setChildScene(new SceneDialogQuit(this), false, true, true);
					}
				}
				break;
			case OPTIONS:
				if (sceneOptions.hasChildScene()) {
					sceneOptions.getChildScene().back();
				} else {
					sceneOptions.showAnimationFinish(SceneType.MENU);
				}
				break;
			case CREDITS:
				sceneCredits.showAnimationFinish(SceneType.MENU);
				break;
			case INSTRUCTIONS:
				sceneInstructions.showAnimationFinish(SceneType.MENU);
				break;
			case LEVELS:
				sceneLevels.showAnimationFinish(SceneType.MENU);
				break;
			case SUBLEVELS:
				if (sceneSublevels.hasChildScene()) {
					sceneSublevels.getChildScene().back();
				} else {
					sceneSublevels.showAnimationFinish(SceneType.LEVELS);
				}
				break;
			case LOADING:
				// During LOADING, back ends the whole process outright.
				System.exit(0);
				break;
			case GAME:
				if (sceneGame.hasChildScene()) {
					setSlowFPS(false);
					int tag = sceneGame.getChildScene().getTag();
					// On the pause dialog, back saves the result and returns to sublevels. Any
					// other dialog is dismissed and the level timer restarts.
					if (tag == SceneDialogBase.PAUSE) {
						levelsManager.saveGameResult(((SceneGameBase) sceneGame).getGameResult());
						sceneGame.showAnimationFinish(SceneType.SUBLEVELS);
						
					} else {
						setSlowFPS(false);
						((SceneGameBase) sceneGame).startTimer(false);
						sceneGame.getChildScene().back();
					}
				} else {
					// With no dialog open, back pauses the game the same way pauseStuff does.
					setSlowFPS(true);
					sceneGame.setChildScene(new SceneDialogPause(this), false, true, true);
					
				}
				break;
			case WIN:
				sceneWin.showAnimationFinish(SceneType.SUBLEVELS);
				break;
			default: break;
			}

		}
		// Returns false in every case, whether the press was handled or not.
		return false;
	}
	
	// ===========================================================
	// Methods
	// ===========================================================
	
	public void loadResources() {
		initFont();
		
		textureManager.loadBaseTextures(scale);

		// Music and sounds share the mfx/ asset folder, and the music track loops. An IOException
		// is logged and stops the loading, which leaves the failed sound and every sound after it
		// null.
		MusicFactory.setAssetBasePath("mfx/");
		SoundFactory.setAssetBasePath("mfx/");
		try {
			this.mMusic = MusicFactory.createMusicFromAsset(this.mEngine.getMusicManager(), this, "Q2quiet_2.ogg");
			this.mMusic.setLooping(true);
			
			SoundManager sm = mEngine.getSoundManager();
			
			mButtonSound = SoundFactory.createSoundFromAsset(sm, this, "beep1.ogg");
			mRotateSound = SoundFactory.createSoundFromAsset(sm, this, "rotate.ogg");
			mSwapSound = SoundFactory.createSoundFromAsset(sm, this, "rotate.ogg");
			mMoveSound = SoundFactory.createSoundFromAsset(sm, this, "move5.ogg");
			mBlastSound = SoundFactory.createSoundFromAsset(sm, this, "blast.ogg");
			mDownSound = SoundFactory.createSoundFromAsset(sm, this, "down.ogg");
			mWowSound = SoundFactory.createSoundFromAsset(sm, this, "wow.ogg");
			mNotWowSound = SoundFactory.createSoundFromAsset(sm, this, "not_wow.ogg");
			
		} catch (final IOException e) {
			Debug.e(e);
		}
	}
	
	private void loadScenes() {
		
		sceneMenu = new SceneMenu(this);
		sceneOptions = new SceneOptions(this);
		sceneInstructions = new SceneInstructions(this);
		sceneCredits = new SceneCredits(this);
		sceneLevels = new SceneLevels(this);
		sceneSublevels = new SceneSublevels(this);
		sceneWin = new SceneWin(this);
		
	}
	
	private void initSplashScene() {
		
		// The HUD holds a full-screen white cover, tagged and layered by TAG_COVER. It starts
		// fully transparent and hidden, and the HUD itself starts hidden too.
		HUD hud = new HUD();
		mCamera.setHUD(hud);
		
		Rectangle cover = new Rectangle(0, 0, camera_width, camera_height, getVertexBufferObjectManager());
		cover.setColor(1f, 1f, 1f);
		cover.setTag(TAG_COVER);
		cover.setAlpha(0f);
		cover.setZIndex(TAG_COVER);
		cover.setVisible(false);		
		hud.attachChild(cover);
		hud.setVisible(false);
		
		sceneSplash = new SceneSplash(this);
		
	}
	
	private void initFont() {
		
		FontFactory.setAssetBasePath("font/");
		
		// Each font draws into its own bilinear atlas.
		ITexture fontTexture = new BitmapTextureAtlas(getTextureManager(), 512, 512, TextureOptions.BILINEAR);
		ITexture smallFontTexture = new BitmapTextureAtlas(getTextureManager(), 256, 256, TextureOptions.BILINEAR);
		ITexture lightFontTexture = new BitmapTextureAtlas(getTextureManager(), 256, 256, TextureOptions.BILINEAR);
		ITexture dialogFontTexture = new BitmapTextureAtlas(getTextureManager(), 512, 256, TextureOptions.BILINEAR);
		
		// All five fonts use the same typeface with different ARGB colors, and load() must run on
		// each before it is drawn.
		mFont = FontFactory.createFromAsset(getFontManager(), fontTexture, getAssets(), "GoodDog3Cyr.otf", font_size_large, true, Color.BLACK);
		mFont.load();
		
		mSmallFont = FontFactory.createFromAsset(getFontManager(), smallFontTexture, getAssets(), "GoodDog3Cyr.otf", font_size_small, true, 0xFF96BDD7);
		mSmallFont.load();
		
		mLightFont = FontFactory.createFromAsset(getFontManager(), lightFontTexture, getAssets(), "GoodDog3Cyr.otf", font_size_large, true, 0xFF668FAC);
		mLightFont.load();
		
		mDialogFont = FontFactory.createFromAsset(getFontManager(), dialogFontTexture, getAssets(), "GoodDog3Cyr.otf", font_size_large, true, 0xFFE1F1F9);
		mDialogFont.load();
		
		// stroke font
		ITexture strokeFontTexture = new BitmapTextureAtlas(getTextureManager(), 512, 256, TextureOptions.BILINEAR);
		// Drawn at twice the large size with a black outline (int)(4 * scale) pixels wide; with
		// scale 0.75 the outline is 3 pixels, and it truncates to 0 for any scale below 0.25.
		mStrokeFont = FontFactory.createStrokeFromAsset(getFontManager(), strokeFontTexture, getAssets(), "GoodDog3Cyr.otf", 2 * font_size_large, true, Color.WHITE, (int)(4 * scale), Color.BLACK);
		mStrokeFont.load();
	}
	
	private void initOthers() {
		// Both options default to on when they have never been saved.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		optionMusicOn = prefs.getBoolean(OPTION_MUSIC, true);
		optionSoundOn = prefs.getBoolean(OPTION_SOUND, true);
		
		// rate
		
		int startCount = prefs.getInt(APP_START_COUNT, 0);
		
		startCount++;
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(APP_START_COUNT, startCount);
		editor.commit();

		// Only a count of exactly 5 triggers the rating prompt, and only when the application's
		// is_google flag is set.
		if (startCount == 5 && ((Quatropus) getApplication()).is_google) {
			showRateDialog = true;
		}
		
		levelsManager = new LevelsManager(RCGActivity.this);
		
	}
	
	public enum SoundType {
		SOUND_BUTTON,
		SOUND_ROTATE,
		SOUND_SWAP,
		SOUND_BLAST,
		SOUND_DOWN,
		SOUND_WOW,
		SOUND_NOT_WOW,
		SOUND_MOVE
	}
	
	/**
	 * Does nothing when the sound option is off; otherwise plays the Sound loaded for the given
	 * type. SOUND_SWAP plays a sound loaded from the same asset as SOUND_ROTATE.
	 */
	public void playSound(SoundType type) {
		
		if (!optionSoundOn) return;
		
		switch (type) {
		case SOUND_BUTTON:
			mButtonSound.play();
			break;
		case SOUND_ROTATE:
			mRotateSound.play();
			break;
		case SOUND_SWAP:
			mSwapSound.play();
			break;
		case SOUND_DOWN:
			mDownSound.play();
			break;
		case SOUND_WOW:
			mWowSound.play();
			break;
		case SOUND_NOT_WOW:
			mNotWowSound.play();
			break;
		case SOUND_MOVE:
			mMoveSound.play();
			break;
		case SOUND_BLAST:
			mBlastSound.play();
			break;
		}
	
	}
	
	@Override
	public void onPurchaseStateChange(Consts.PurchaseState purchaseState) {		
		
		// Billing callbacks matter only for the non-premium package. The purchaseState argument is
		// not used; ownership is recomputed by calculateIsPurchased.
		if (!((Quatropus) getApplication()).is_premium_package) {
			boolean is_premium = calculateIsPurchased();
			setPremium(is_premium);
		}		
	}
	
	/**
	 * Works one way: only a change from not premium to premium does anything, so passing false
	 * never revokes premium here. The flag is stored on the application object and through
	 * Quatropus.setPremium, the levels are refreshed, and only the current scene, if it is the
	 * menu or sublevels, is told to update.
	 */
	protected void setPremium(boolean is_premium) {
		System.out.println("setPremium " + is_premium);
		Quatropus global = (Quatropus) getApplication();
		
		if (is_premium && global.is_premium != is_premium) {
			global.is_premium = is_premium;
			Quatropus.setPremium(is_premium);
			
			// levelsManager and the scenes can be null when this runs from onCreate, before the
			// delayed startup work.
			if (levelsManager != null) {
				levelsManager.updateLevels();
			}
			
			switch (currentScene) {
			case MENU:
				if (sceneMenu != null) {
					((SceneMenu)sceneMenu).updateIsPremium();
				}
				break;
			case SUBLEVELS: 
				((SceneSublevels) sceneSublevels).updateIsPremium();
				break;
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("onCreate");
		// premium
		if (getPackageName().endsWith(".dev")) {
			setPremium(true);
		}

		
		Quatropus global = (Quatropus) getApplication();
		// For the premium package, a stored premium flag is reused. A Google build runs Validate,
		// which reports back through validationHandler, and any other build becomes premium
		// straight away.
		if (global.is_premium_package) {
			
			if (Quatropus.isPremium()) {
				System.out.println("quatropus.is_premium = true;");
				global.is_premium = true;
			} else if (global.is_google) {
				Validate validate = new Validate(RCGActivity.this, validationHandler);
				validate.start();
			} else {
				setPremium(true);
			}
		}
	}
	
}
