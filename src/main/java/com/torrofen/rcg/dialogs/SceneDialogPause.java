/*
 * Builds the in-game pause menu and carries out the choice made in it. The constructor stacks four
 * buttons (continue, skip level, restart, menu) and stops the game timer once they are built. Each
 * button's tag is its row index, and onClick switches on that tag. Every action first turns slow
 * FPS off. Continue restarts the timer and closes the dialog. Restart resets the scene and closes
 * it. Skip level and menu save the current result and then play the scene's finish animation
 * toward the next scene.
 */
package com.torrofen.rcg.dialogs;

import com.torrofen.rcg.R;
import com.torrofen.rcg.RCGActivity;
import com.torrofen.rcg.TextureManager;
import com.torrofen.rcg.scenes.SceneGameBase;

import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;

public class SceneDialogPause extends SceneDialogBase {

	protected int centerX;
	protected int centerY;	
	
	public SceneDialogPause(final RCGActivity pContext) {
		super (pContext, 0, 0, null, new String[0]);
				
		setTag(PAUSE);
		
		// Left edge that centres a button of width mButtonW on the camera; for example, (800 -
		// 300) / 2 = 250.
		centerX = (RCGActivity.camera_width - TextureManager.mButtonW) / 2;
		
		addButton(0, pContext.getResources().getString(R.string.label_continue));
		addButton(1, pContext.getResources().getString(R.string.label_skip_level));
		addButton(2, pContext.getResources().getString(R.string.label_restart));
		addButton(3, pContext.getResources().getString(R.string.label_menu));
		
		((SceneGameBase)pContext.sceneGame).pauseTimer();
	}
	
	private void addButton(int pos, String title) {
		VertexBufferObjectManager vertexBufferObjectManager = context.getVertexBufferObjectManager();

		// Rows start 40 * scale below the top of a dialog of height `height` centred on the
		// camera, and each row is stepY lower than the one before, so pos 3 sits 3 * stepY below
		// pos 0.
		ButtonSprite button = new ButtonSprite(centerX, Math.round(RCGActivity.camera_height / 2 - height / 2 + 40 * scale + stepY * pos), 
				context.textureManager.mButtonOnTextureRegion, 
				context.textureManager.mButtonTextureRegion, 
				context.textureManager.mButtonOnTextureRegion, 
				vertexBufferObjectManager, SceneDialogPause.this);
		// The button is static, so per-frame entity updates are skipped for it and for its label.
		button.setIgnoreUpdate(true);
		// onClick relies on this tag matching the case numbers 0 to 3.
		button.setTag(pos);

		// Centres the label vertically, allowing 4 extra pixels for the glyph height; a button 100
		// high with a font size of 40 gives round(56 / 2) = 28.
		float textY = Math.round((button.getHeight() - context.font_size_large - 4)/2f);
		Text text = new Text(0, textY, context.mFont, title, new TextOptions(HorizontalAlign.LEFT), vertexBufferObjectManager);
		text.setX((button.getWidth() - text.getWidth()) / 2);
		text.setIgnoreUpdate(true);
		button.attachChild(text);
		
		// Without touch-area registration, the button would never reach onClick.
		registerTouchArea(button);
		attachChild(button);
	}
	
	@Override
	public void onClick(final ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// The action runs on the Android UI thread; the sound plays for any tag, including ones no
		// case handles.
		SceneDialogPause.this.context.runOnUiThread(new Runnable() {
	    	
			@Override
			public void run() {
			    context.playSound(RCGActivity.SoundType.SOUND_BUTTON);
				switch (pButtonSprite.getTag()) {
					case 0:
							context.setSlowFPS(false);
							((SceneGameBase)context.sceneGame).startTimer(false);
							back();
						break;
					case 1:
							context.setSlowFPS(false);
					    	context.levelsManager.saveGameResult(((SceneGameBase)context.sceneGame).getGameResult());
							// If another sublevel follows, the finish animation goes back to GAME;
							// otherwise it returns to the sublevel list.
							if (context.levelsManager.nextSublevel() ) {
								context.sceneGame.showAnimationFinish(RCGActivity.SceneType.GAME);
							} else {
								context.sceneGame.showAnimationFinish(RCGActivity.SceneType.SUBLEVELS);
							}
						break;
					case 2:
							context.setSlowFPS(false);
							((SceneGameBase)context.sceneGame).restart();
							back();
						break;
					case 3:
							context.setSlowFPS(false);
					    	context.levelsManager.saveGameResult(((SceneGameBase)context.sceneGame).getGameResult());
							context.sceneGame.showAnimationFinish(RCGActivity.SceneType.SUBLEVELS);
						break;
				}
			}
		});				
	}	
}
