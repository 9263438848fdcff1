/*
 * Shows the splash image centred on a plain background set from three colour values; the sprite is
 * static and skips per-frame updates.
 */
package com.torrofen.rcg.scenes;

import com.torrofen.rcg.RCGActivity;

import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.UncoloredSprite;

public class SceneSplash extends SceneBase {
  
  public SceneSplash(RCGActivity context) {
    super(context);
    
    setBackground(new Background(255f,255f,255f));
    
    final Sprite splash = new UncoloredSprite(0, 0, context.textureManager.mSplashTextureRegion, context.getEngine().getVertexBufferObjectManager());
    // Positioned after construction because the sprite's size comes from its texture region.
    splash.setPosition((RCGActivity.camera_width - splash.getWidth()) * 0.5f, (RCGActivity.camera_height - splash.getHeight()) * 0.5f);
    splash.setIgnoreUpdate(true);
		attachChild(splash);
  }

}
