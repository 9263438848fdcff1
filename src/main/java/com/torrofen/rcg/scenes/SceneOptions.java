/*
 * Shows the options screen: sound and music toggles, credits, a reset-game dialog, a feedback
 * sender and a back button. Each toggle flips its flag on the activity, updates the button label
 * in place and saves the flag to SharedPreferences under option_sound or option_music. The other
 * buttons change scene, open a child dialog or start a send intent. All clicks go through onClick,
 * which picks the action by button tag.
 */
package com.torrofen.rcg.scenes;

import android.content.Intent;
import android.content.SharedPreferences;

import com.torrofen.rcg.R;
import com.torrofen.rcg.RCGActivity;
import com.torrofen.rcg.TextureManager;
import com.torrofen.rcg.dialogs.SceneDialogReset;

import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;

public class SceneOptions extends SceneBase implements ButtonSprite.OnClickListener {

  private SharedPreferences prefs;
  
  /**
   * Tag put on each button's label so onClick can find the label again through getChildByTag and
   * rewrite it.
   */
  private static final int TAG_TEXT = 100;
  
  int centerX;
  int centerY;
  float step;
  
  /**
   * Localised on and off words, loaded once and reused when building and rewriting toggle labels.
   */
  String on;
  String off;
  
  public SceneOptions(RCGActivity context) {
    super(context);
    
    setBackground(context.textureManager.mGreenBackground);
    
    centerX = (RCGActivity.camera_width - TextureManager.mButtonW) / 2;
    centerY = (RCGActivity.camera_height - TextureManager.mButtonH ) / 2;
    step = TextureManager.mButtonH;
    
    prefs = context.prefs;
    
    on = context.getResources().getString(R.string.label_on);
    off = context.getResources().getString(R.string.label_off);
    
    // Labels show the current setting when the scene is built, e.g. sound followed by the on word.
    addButton(0, context.getResources().getString(R.string.label_sound) + " " + (context.optionSoundOn ? on : off));
    addButton(1, context.getResources().getString(R.string.label_music) + " " + (context.optionMusicOn ? on : off));
    addButton(2, context.getResources().getString(R.string.label_credits));
    addButton(3, context.getResources().getString(R.string.label_reset_game));
    addButton(4, context.getResources().getString(R.string.send_feedback));
    addBackButton(-1, context.getResources().getString(R.string.label_back), this);
    
    // A button that receives the down touch keeps receiving the move and up events of that touch,
    // even if the finger leaves the button.
    setTouchAreaBindingOnActionDownEnabled(true);
  }
  
  @Override
  public void onClick(final ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
    context.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Clicks do nothing while isCovered is set, e.g. while the reset dialog is open.
        if (!isCovered) {
          switch (pButtonSprite.getTag()) {
            case 0:
              context.optionSoundOn = !context.optionSoundOn;
              context.playSound(RCGActivity.SoundType.SOUND_BUTTON);
              Text textSound = (Text)pButtonSprite.getChildByTag(TAG_TEXT);
              textSound.setText(context.getResources().getString(R.string.label_sound) + " " + (context.optionSoundOn ? on : off));
              SharedPreferences.Editor editor = prefs.edit();
              editor.putBoolean("option_sound", context.optionSoundOn);
              // commit writes to storage synchronously, so the new setting is already saved when
              // the handler returns.
              editor.commit();
              break;
            case 1:
              context.optionMusicOn = !context.optionMusicOn;
              context.playSound(RCGActivity.SoundType.SOUND_BUTTON);
              boolean isPlaying = context.mMusic.isPlaying();
              // Music is paused or played only when its current state differs from the new
              // setting, so a playing track is not started twice.
              if (!context.optionMusicOn && isPlaying) {
                context.mMusic.pause();
              } else if (context.optionMusicOn && !isPlaying) {
                context.mMusic.play();
              }
              Text textMusic = (Text)pButtonSprite.getChildByTag(TAG_TEXT);
              textMusic.setText(context.getResources().getString(R.string.label_music) + " " + (context.optionMusicOn ? on : off));
              SharedPreferences.Editor editor2 = prefs.edit();
              editor2.putBoolean("option_music", context.optionMusicOn);
              editor2.commit();
              break;
            case 2:
              setIgnoreUpdate(false);
              context.playSound(RCGActivity.SoundType.SOUND_BUTTON);
              showAnimationFinish(RCGActivity.SceneType.CREDITS);
              break;
            case 3:
              context.playSound(RCGActivity.SoundType.SOUND_BUTTON);
              // The options screen is still drawn behind the reset dialog, but the dialog takes
              // updates and touches.
              setChildScene(new SceneDialogReset(context), false, true, true);
              break;
            case 4:
              context.playSound(RCGActivity.SoundType.SOUND_BUTTON);
              sendFeedback();
              break;
            // Tag -1 belongs to the back button added by addBackButton.
            case -1:
              context.playSound(RCGActivity.SoundType.SOUND_BUTTON);
              showAnimationFinish(RCGActivity.SceneType.MENU);
              break;
          }
        }
      }
    });
  }
  
  private void sendFeedback() {
    // Builds a send intent with a fixed recipient and subject and an empty body, shown through a
    // chooser titled with the same string as the button label.
    Intent i = new Intent(Intent.ACTION_SEND);
    i.setType("plain/text");
    i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "feedback@game.example" });
    i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Quatropus Feedback");
    i.putExtra(android.content.Intent.EXTRA_TEXT, "");
    context.startActivity(Intent.createChooser(i, context.getResources().getString(R.string.send_feedback)));
  }
  
  private void addButton(int pos, String title) {
    final VertexBufferObjectManager vertexBufferObjectManager = context.getVertexBufferObjectManager();
    // Buttons are shifted up three steps, so position 0 starts three button heights above centerY
    // and position 4 ends one step below it; e.g. centerY 350 and step 100 give tops 50, 150, 250,
    // 350 and 450.
    float py = Math.round(centerY + step * (pos - 3));
    Sprite button = new ButtonSprite(centerX, py, context.textureManager.mButtonTextureRegion, context.textureManager.mButtonOnTextureRegion, context.textureManager.mButtonTextureRegion, vertexBufferObjectManager, this);
    button.setTag(pos);
    float textY = Math.round((button.getHeight() - context.font_size_large - 4f) / 2);
    Text text = new Text(0, textY, context.mFont, title, new TextOptions(HorizontalAlign.LEFT), vertexBufferObjectManager);
    text.setX((button.getWidth() - text.getWidth()) / 2);
    text.setTag(TAG_TEXT);
    button.attachChild(text);
    registerTouchArea(button);
    attachChild(button);
  }

}
