package com.torrofen.rcg.scenes;

import android.content.pm.ApplicationInfo;
import android.view.MotionEvent;

import com.torrofen.rcg.Quatropus;
import com.torrofen.rcg.R;
import com.torrofen.rcg.RCGActivity;
import com.torrofen.rcg.TextureManager;
import com.torrofen.rcg.quest.SmartParticles;
import com.torrofen.rcg.util.AlignedText;
import com.torrofen.rcg.util.ClippingEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;

public class SceneCredits extends SceneBase implements ButtonSprite.OnClickListener {

	protected boolean scrollY;
	protected ButtonSprite backButton;
	protected boolean isPressed;
	protected Entity scrollPanel;
	protected Entity panel;
	protected boolean manualScrolling;
	/**
	 * Last touch Y seen during a drag; each move event applies only the change since the previous
	 * event.
	 */
	protected float posY0;
	protected SmartParticles particleSystem;
	/**
	 * This initializer runs after the super constructor has set scale, so the offset is already
	 * scaled.
	 */
	protected float particleOffset = 80 * scale;
	/**
	 * maxY is static and shared by all instances, and getDropDistance reads it, so the value from
	 * the most recently built credits scene applies.
	 */
	protected static int maxY;

	IOnSceneTouchListener sceneTouchListener = new IOnSceneTouchListener() {
		@Override
		public boolean onSceneTouchEvent(Scene pScene, final TouchEvent pSceneTouchEvent) {
			final float posX1 = pSceneTouchEvent.getX();
			final float posY1 = pSceneTouchEvent.getY();
			switch (pSceneTouchEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// A second down while pressed is ignored; manualScrolling stays true until
					// onStartScene resets it, which stops the auto scroller.
					if (!isPressed) {
						manualScrolling = true;
						isPressed = true;
						posY0 = posY1;
					}
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_OUTSIDE:
				case MotionEvent.ACTION_UP:
					isPressed = false;
					break;
				case MotionEvent.ACTION_MOVE:
					if (isPressed) {
						// Example: previous Y 300 and current Y 280 give delta -20, moving the
						// panel up 20 before clamping.
						float delta = posY1 - posY0;
						posY0 = posY1;
						scrollCredits(delta);
					}
					break;
			}
			// Particles spawn on every touch event: at the touch point, particleOffset to the left,
			// and particleOffset right and down.
			particleSystem.spawn(new float[][] {new float[]{posX1, posY1}, new float[]{posX1 - particleOffset, posY1}, new float[]{posX1 + particleOffset, posY1 + particleOffset}});
			// Returning true consumes every scene touch event.
			return true;
		}
	};
	/**
	 * Seconds the auto-scroll waits; delayed collects elapsed time and is reset in onStartScene.
	 */
	float delay = 0.5f;
	float delayed = 0;
	
	public SceneCredits(RCGActivity context) {
		super(context);
		
		setBackground(context.textureManager.mGreenBackground);
		
		// Tag -1 is what onClick uses to recognise the back button.
		backButton = (ButtonSprite) addBackButton(-1, context.getResources().getString(R.string.label_back), this);
		
		final int margin = Math.round(32 * scale); 
		final int marginH = Math.round(104 * scale); 
		// Runs from marginH below the top to margin above the back button's top, e.g. height 800,
		// scale 1 and mButtonH 80 give 400 - 104 + 200 - 32 = 464.
		final int panelHeight = RCGActivity.camera_height / 2 - marginH + Math.round(TextureManager.mButtonH * 2.5f) - margin;
		// Capped at 640 * scale or the screen width, less a margin on each side; e.g. screen width
		// 480 gives 480 - 64 = 416.
		final int panelWidth = Math.min(Math.round(640 * scale), RCGActivity.camera_width) - margin * 2;
		// scrollPanel stays fixed while panel, its child, is the part that moves, so scrolling
		// only changes panel's Y.
		scrollPanel = new ClippingEntity((RCGActivity.camera_width - panelWidth) / 2, marginH, panelWidth, panelHeight, 0, 0); 
		attachChild(scrollPanel);
		panel = new Entity(0, 0);
		scrollPanel.attachChild(panel);
		final VertexBufferObjectManager vertexBufferObjectManager = context.getVertexBufferObjectManager();
		// Labels are placed at x0 and names at x, 8 * scale and 24 * scale right of the panel
		// centre.
		float x0 = panelWidth / 2 + 8 * scale;
		float x = panelWidth / 2 + 24 * scale;
		float y = 8 * scale;
		
		UncoloredSprite splash = new UncoloredSprite(0, y, context.textureManager.mSplashTextureRegion, vertexBufferObjectManager);
		// Culling skips drawing while off screen, and ignoring updates skips per-frame updates for
		// this static content.
		splash.setCullingEnabled(true);
		splash.setIgnoreUpdate(true);
		panel.attachChild(splash);
		y += splash.getHeight() + 32 * scale;
		
		String ver = getVersion();
		String build = getBuild();
		
		// The premium flag on the application object selects which label fills the version string.
		String type = context.getResources().getString(((Quatropus) context.getApplication()).is_premium ? R.string.label_premium : R.string.label_free);
		String version = String.format(context.getResources().getString(R.string.label_version), type, ver, build);
		// Passing version.length() sizes the text buffer to exactly this string.
		Text versionText = new Text(0, y, context.mFont, version, version.length(), new TextOptions(AutoWrap.WORDS, panelWidth, HorizontalAlign.LEFT, 0), vertexBufferObjectManager);
		versionText.setCullingEnabled(true);
		versionText.setIgnoreUpdate(true);
		panel.attachChild(versionText);
		y += versionText.getHeight();
		
		String copyright = context.getResources().getString(R.string.label_copyright);
		Text copyrightText = new Text(0, y, context.mFont, copyright, copyright.length(), new TextOptions(AutoWrap.WORDS, panelWidth, HorizontalAlign.LEFT, 0), vertexBufferObjectManager);
		copyrightText.setCullingEnabled(true);
		copyrightText.setIgnoreUpdate(true);
		panel.attachChild(copyrightText);
		y += copyrightText.getHeight() + 32 * scale;
		
		String game = context.getResources().getString(R.string.label_game);
		Text gameText = new Text(0, y, context.mFont, game, game.length(), new TextOptions(AutoWrap.WORDS, panelWidth, HorizontalAlign.LEFT, 0), vertexBufferObjectManager);
		panel.attachChild(gameText);
		y += gameText.getHeight() + 32 * scale;
		
		String idea = context.getResources().getString(R.string.label_idea);
		String anton = context.getResources().getString(R.string.label_anton);
		String michael = context.getResources().getString(R.string.label_michael);
		
		Text ideaText = new AlignedText(x0, y, context.mFont, idea, new TextOptions(HorizontalAlign.RIGHT), vertexBufferObjectManager);
		panel.attachChild(ideaText);
		// Names wrap within panelWidth - x, the width left to the right of x.
		Text ideaAuthorText = new Text(x, y, context.mFont, anton, anton.length(), new TextOptions(AutoWrap.WORDS, panelWidth-x, HorizontalAlign.LEFT, 0), vertexBufferObjectManager);
		panel.attachChild(ideaAuthorText);
		y += ideaAuthorText.getHeight() + 16 * scale;
		
		String art = context.getResources().getString(R.string.label_art);
		Text artText = new AlignedText(x0, y, context.mFont, art, new TextOptions(HorizontalAlign.RIGHT), vertexBufferObjectManager);
		panel.attachChild(artText);
		Text artAuthorText = new Text(x, y, context.mFont, anton, anton.length(), new TextOptions(AutoWrap.WORDS, panelWidth-x, HorizontalAlign.LEFT, 0), vertexBufferObjectManager);
		panel.attachChild(artAuthorText);
		y += artAuthorText.getHeight() + 16 * scale;
		
		String programming = context.getResources().getString(R.string.label_programming);
		Text programmingText = new AlignedText(x0, y, context.mFont, programming, new TextOptions(HorizontalAlign.RIGHT), vertexBufferObjectManager);
		panel.attachChild(programmingText);
		// This name wraps by letters, while the other name texts wrap by words.
		Text programmingAuthorText = new Text(x, y, context.mFont, anton, anton.length(), new TextOptions(AutoWrap.LETTERS, panelWidth-x, HorizontalAlign.LEFT, 0), vertexBufferObjectManager);
		panel.attachChild(programmingAuthorText);
		y += programmingAuthorText.getHeight() + 16 * scale;
		
		String levels = context.getResources().getString(R.string.label_levels_design);
		Text levelsText = new AlignedText(x0, y, context.mFont, levels, new TextOptions(HorizontalAlign.RIGHT), vertexBufferObjectManager);
		panel.attachChild(levelsText);
		Text levelsAuthorText = new Text(x, y, context.mFont, anton, anton.length(), new TextOptions(AutoWrap.WORDS, panelWidth-x, HorizontalAlign.LEFT, 0), vertexBufferObjectManager);
		panel.attachChild(levelsAuthorText);
		y += levelsAuthorText.getHeight() + 16f * scale;
		
		String music = context.getResources().getString(R.string.label_about_music);
		Text musicText = new AlignedText(x0, y, context.mFont, music, new TextOptions(HorizontalAlign.RIGHT), vertexBufferObjectManager);
		panel.attachChild(musicText);
		Text musicAuthorText = new Text(x, y, context.mFont, michael, michael.length(), new TextOptions(AutoWrap.WORDS, panelWidth-x, HorizontalAlign.LEFT, 0), vertexBufferObjectManager);
		panel.attachChild(musicAuthorText);
		y += musicAuthorText.getHeight() + 32 * scale;
		
		String thanks = context.getResources().getString(R.string.label_thanks);
		Text thanksText = new AlignedText(panelWidth/2, y, context.mFont, thanks, new TextOptions(HorizontalAlign.CENTER), vertexBufferObjectManager);
		panel.attachChild(thanksText);
		// textHeight is the bottom of the last text; e.g. 464 - 900 gives maxY -436, so the panel
		// can move up 436 px. A maxY of 0 or more means all fits, so there is no touch listener
		// and no scroller.
		int textHeight = Math.round(y + thanksText.getHeight());
		maxY = panelHeight - textHeight;
		if (maxY < 0) {
			scrollY = true;
			setOnSceneTouchListener(sceneTouchListener);
		}
		
		particleSystem = new SmartParticles(scale, context.textureManager.mParticleTextureRegion, context.getVertexBufferObjectManager());
		attachChild(particleSystem);
		
		// Move and up events after a down go to the touch area that got the down, even if the
		// finger leaves it.
		setTouchAreaBindingOnActionDownEnabled(true);
	}
	
	private void scrollCredits(float deltaY) {
		// Keeps Y between maxY and 0, so the panel can neither drop below its start nor rise past
		// the last line.
		float pY = Math.min(Math.max(maxY, panel.getY() + deltaY), 0);
		panel.setY(pY);
	}

	@Override
	protected void onStartScene() {
		// Tile 0 shows the button unpressed, clearing any pressed look left from the last click.
		backButton.setCurrentTileIndex(0);
		panel.setY(0);
		manualScrolling = false;
		delayed = 0;
	}

	@Override
	protected void onInstantStartScene() {
		if (scrollY) {
			// The scroller is registered only when the content overflows.
			this.registerUpdateHandler(scroller);
		}
	}
	
	IUpdateHandler scroller = new IUpdateHandler() {
		@Override
		public void onUpdate(float pSecondsElapsed) {
			delayed += pSecondsElapsed;
			if (manualScrolling) {
				// A touch cancels auto-scroll for the rest of this showing.
				unregisterUpdateHandler(this);
			} else if (delayed > delay) {
				// getDropDistance returns maxY * dt / 12, so a full scroll takes about 12 s; e.g.
				// maxY -436 and dt 0.016 move about -0.58 px.
				float newY = panel.getY() + getDropDistance(12f,pSecondsElapsed);
				if (newY <= maxY) {
					newY = maxY;
					unregisterUpdateHandler(this);
				}
				panel.setY(newY);
			}
		}

		@Override
		public void reset() {
		}
	};
	
	@Override
	protected void onInstantFinishScene() {
		// Stops the scroller moving the panel while the next scene takes over.
		unregisterUpdateHandler(scroller);
	}

	public static float getDropDistance(float duration,float secondsElapsed){
		return maxY * secondsElapsed/duration;
	}
	
	@Override
	public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// Clicks are ignored while a transition covers the screen.
		if (isCovered) return;
		int tag = pButtonSprite.getTag();
		// Only negative tags, such as the back button's -1, act.
		if (tag < 0) {
			context.playSound(RCGActivity.SoundType.SOUND_BUTTON);
			showAnimationFinish(RCGActivity.SceneType.OPTIONS);
		}
	}
	
	public String getVersion() {
		String ver = "";
		try {
			// Any failure leaves the empty string.
			ver = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ver;
	}
	
	// Build number is the day of year of the classes.dex timestamp in the installed APK
	public String getBuild() {
		// The zip is closed before getTime, which reads the entry already fetched; pattern "D"
		// formats day in year in the default time zone, and any exception, including a missing
		// entry, leaves "0".
		String build = "0";
		
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
			ZipFile zip = new ZipFile(ai.sourceDir);
			ZipEntry ze = zip.getEntry("classes.dex");
			zip.close();
			long time = ze.getTime();
			SimpleDateFormat df = new SimpleDateFormat("D");
			Date d = new Date(time);
			build = df.format(d);
		} catch (Exception e) {
		}
		return build;
	}

}
