/*
 * Builds the main menu screen: four stacked buttons, the splash art with its title text, a footer
 * text and a "free" side panel, all static sprites that skip per-frame updates. Button clicks
 * arrive through onClick, which switches on the tag each button got from its position and either
 * moves to another scene or starts a purchase. The application's is_premium and is_premium_package
 * flags decide what shows: updateIsPremium hides or shows the panel and the upgrade button, both
 * in the constructor and whenever the scene starts again.
 */
package com.torrofen.rcg.scenes;

import com.torrofen.rcg.Quatropus;
import com.torrofen.rcg.R;
import com.torrofen.rcg.RCGActivity;
import com.torrofen.rcg.TextureManager;
import com.torrofen.rcg.dialogs.SceneDialogRating;
import com.torrofen.rcg.util.AlignedText;

import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;

public class SceneMenu extends SceneBase implements ButtonSprite.OnClickListener {

  /**
   * Left edge that centres a button horizontally; centerY is the top edge of a button centred
   * vertically.
   */
  int centerX;
  int centerY;
  /**
   * Vertical distance between stacked buttons, equal to one button height, so buttons touch edge
   * to edge.
   */
  float step;
  Sprite blackPanel;
  Text blackPanelText;
  Sprite upgradeButton;
  
  public SceneMenu(RCGActivity context) {
    super(context);
    
    setBackground(context.textureManager.mGreenBackground);
    
    centerX = (RCGActivity.camera_width - TextureManager.mButtonW) / 2;
    centerY = (RCGActivity.camera_height - TextureManager.mButtonH ) / 2;
    step = TextureManager.mButtonH;
    
    addButton(0, context.getResources().getString(R.string.label_play));
    addButton(1, context.getResources().getString(R.string.label_options));
    addButton(2, context.getResources().getString(R.string.label_how_to_play));
    upgradeButton = addButton(3, context.getResources().getString(R.string.label_upgrade));
    
    final VertexBufferObjectManager vertexBufferObjectManager = context.getVertexBufferObjectManager();
    final float splash_h = context.textureManager.mSplashTextureRegion.getHeight();
    final float splash_w = context.textureManager.mSplashTextureRegion.getWidth();
    float px = (RCGActivity.camera_width - splash_w) * 0.5f;
    // Centres the splash inside the top 54% of the screen, not the whole screen; e.g. height 800
    // and splash 300 give py = (432 - 300) / 2 = 66.
    float py = (RCGActivity.camera_height * 0.54f - splash_h) * 0.5f;
    Sprite quatropus = new UncoloredSprite(px, py, context.textureManager.mSplashTextureRegion, vertexBufferObjectManager);
    quatropus.setIgnoreUpdate(true);
    attachChild(quatropus);
    // The second sprite sits 160 scaled units right of the splash's left edge and 168 scaled units
    // above its top.
    float tx = px + 160.0f * RCGActivity.scale;
    float ty = py - 168.0f * RCGActivity.scale;
    Sprite tropus = new UncoloredSprite(tx, ty, context.textureManager.mTropusTextureRegion, vertexBufferObjectManager);
    tropus.setIgnoreUpdate(true);
    attachChild(tropus);
    Text textQuatropus = new Text(0, py + splash_h + 8.0f * RCGActivity.scale, context.mFont, context.getResources().getString(R.string.label_rcg), new TextOptions(HorizontalAlign.LEFT), vertexBufferObjectManager);
    // X is set after construction because the text width is only known once the Text exists.
    textQuatropus.setX((RCGActivity.camera_width - textQuatropus.getWidth()) / 2);
    textQuatropus.setIgnoreUpdate(true);
    attachChild(textQuatropus);
    
    // Placed one font line height plus 16 scaled units above the bottom of the screen, then shrunk
    // to 75%.
    Text textImho = new Text(0, RCGActivity.camera_height - context.mFont.getLineHeight() - 16.0f * scale, context.mFont, context.getResources().getString(R.string.label_imho), new TextOptions(HorizontalAlign.LEFT), vertexBufferObjectManager);
    textImho.setScale(0.75f);
    textImho.setX((RCGActivity.camera_width - textImho.getWidth()) / 2);
    textImho.setIgnoreUpdate(true);
    attachChild(textImho);
    
    addBlackPanel();
    
    updateIsPremium();
    
    setTouchAreaBindingOnActionDownEnabled(true);
  }
  
  /**
   * The panel is shown only when is_premium is false; the upgrade button needs both flags false.
   * The null checks keep a call made before the sprites exist from failing.
   */
  public void updateIsPremium() {
    boolean is_premium = ((Quatropus)context.getApplication()).is_premium;
    boolean is_premium_package = ((Quatropus)context.getApplication()).is_premium_package;
    if (blackPanel != null) {
      blackPanel.setVisible(!is_premium);
      blackPanelText.setVisible(!is_premium);
    }
    if (upgradeButton != null) {
      upgradeButton.setVisible(!is_premium && !is_premium_package);
    }
  }
  
  private void addBlackPanel() {
    final VertexBufferObjectManager vertexBufferObjectManager = context.getVertexBufferObjectManager();
    float px, py;
    px = RCGActivity.camera_width - context.textureManager.mBlackPanelTextureRegion.getWidth();
    // The panel sits flush with the right edge, with its bottom 48 scaled units above the screen
    // bottom.
    py = RCGActivity.camera_height - context.textureManager.mBlackPanelTextureRegion.getHeight() - 48.0f * scale;
    blackPanel = new UncoloredSprite(px, py, context.textureManager.mBlackPanelTextureRegion, vertexBufferObjectManager);
    blackPanel.setIgnoreUpdate(true);
    // Hidden until updateIsPremium decides from the premium flags.
    blackPanel.setVisible(false);
    attachChild(blackPanel);
    blackPanelText = new AlignedText(px + 8f * scale, py + context.textureManager.mBlackPanelTextureRegion.getHeight() / 2f, context.mDialogFont, context.getResources().getString(R.string.label_free), new TextOptions(HorizontalAlign.CENTER), vertexBufferObjectManager);
    blackPanelText.setRotationCenter(0,0);
    // Rotating 270 degrees about its own origin turns the label to read vertically, starting 8
    // scaled units inside the panel's left edge at its vertical middle.
    blackPanelText.setRotation(270f);
    blackPanelText.setIgnoreUpdate(true);
    blackPanelText.setVisible(false);
    attachChild(blackPanelText);
  }
  
  @Override
  protected void onStartScene() {
    // An upgrade made on another screen shows when the menu is entered again.
    updateIsPremium();
    if (context.showRateDialog) {
      // The flag is cleared before the dialog opens, so one request opens the rating dialog only
      // once. The child scene is still drawn under it but takes updates and touches.
      context.showRateDialog = false;
      setChildScene(new SceneDialogRating(context), false, true, true);
    }
  }
  
  @Override
  public void onClick(final ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
    context.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Clicks are ignored while isCovered is set, e.g. while a child dialog is open.
        if (!isCovered) {
          // Tags are the positions given to addButton: 0 play, 1 options, 2 instructions, 3
          // upgrade.
          switch (pButtonSprite.getTag()) {
            case 0:
              context.playSound(RCGActivity.SoundType.SOUND_BUTTON);
              showAnimationFinish(RCGActivity.SceneType.LEVELS);
              break;
            case 1:
              context.playSound(RCGActivity.SoundType.SOUND_BUTTON);
              showAnimationFinish(RCGActivity.SceneType.OPTIONS);
              break;
            case 2:
              context.playSound(RCGActivity.SoundType.SOUND_BUTTON);
              showAnimationFinish(RCGActivity.SceneType.INSTRUCTIONS);
              break;
            case 3:
              context.playSound(RCGActivity.SoundType.SOUND_BUTTON);
              // A purchase starts only when is_premium_package is false.
              if (!((Quatropus)context.getApplication()).is_premium_package) {
                context.purchase();
              }
              break;
          }
        }
      }
    });
  }
  
  private Sprite addButton(int pos, String title) {
    final VertexBufferObjectManager vertexBufferObjectManager = context.getVertexBufferObjectManager();
    // Position 0 starts at centerY and each next button is one step lower; e.g. centerY 350 and
    // step 100 give tops 350, 450, 550 and 650.
    float py = Math.round(centerY + step * pos);
    Sprite button = new ButtonSprite(centerX, py, context.textureManager.mButtonTextureRegion, context.textureManager.mButtonOnTextureRegion, context.textureManager.mButtonTextureRegion, vertexBufferObjectManager, this);
    button.setIgnoreUpdate(true);
    button.setTag(pos);
    // Labels are positioned relative to the button they are attached to, so this centres the text
    // vertically inside the button.
    float textY = Math.round((button.getHeight() - context.font_size_large - 4f) / 2);
    Text text = new Text(0, textY, context.mFont, title, new TextOptions(HorizontalAlign.LEFT), vertexBufferObjectManager);
    text.setX((button.getWidth() - text.getWidth()) / 2);
    text.setIgnoreUpdate(true);
    button.attachChild(text);
    // Without registering the touch area the button never receives touches and onClick never
    // fires.
    registerTouchArea(button);
    attachChild(button);
    return button;
  }

}
