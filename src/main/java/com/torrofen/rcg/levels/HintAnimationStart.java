/*
 * Adds a looping tutorial animation to a level entity. A stone, centred on x = 0 and 32 * scale
 * down, rotates to 90 degrees and back. A finger swipes right and then left above it on the same
 * 4-second cycle, and both loops run three times. The method flags itself as an animation and
 * returns the vertical space it uses.
 */
package com.torrofen.rcg.levels;

import com.torrofen.rcg.TextureManager;
import com.torrofen.rcg.quest.SmartField;

import org.andengine.entity.Entity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.FadeInModifier;
import org.andengine.entity.modifier.FadeOutModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

import javax.microedition.khronos.opengles.GL11;

public class HintAnimationStart extends HintImageBase {
    
    @Override
    public float attach(final float pScale, final TextureManager pTextureManager, final VertexBufferObjectManager pVertexBufferObjectManager, Entity level) {
        
        // x = -width / 2 centres the stone on the parent's x origin.
        Sprite stone = new UncoloredSprite(-pTextureManager.mHintStoneTextureRegion.getWidth() / 2f, 32 * pScale, pTextureManager.mHintStoneTextureRegion, pVertexBufferObjectManager);
        
        Sprite finger = new UncoloredSprite(0, 0, pTextureManager.mHintFingerTextureRegion, pVertexBufferObjectManager);
        // The finger is set to standard alpha blending and starts fully transparent, so its
        // fade-ins and fade-outs show.
        finger.setBlendFunction(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        finger.setAlpha(0);
        
        // One cycle is 1.5 + 0.5 + 1.5 + 0.5 = 4 s, and the loop count of 3 makes 12 s in total.
        LoopEntityModifier stoneEm=new LoopEntityModifier(new SequenceEntityModifier(
                new DelayModifier(1.5f),
                new RotationModifier(0.5f, 0, 90),
                new DelayModifier(1.5f),
                new RotationModifier(0.5f, 90, 0f)
                ), 3);
        stone.registerEntityModifier(stoneEm);
        level.attachChild(stone);
        
        // Each half lasts 1.0 + 0.2 + 0.3 + 0.5 = 2.0 s, so a cycle is 4 s, matching the stone.
        // The right swipe ends at 1.5 s, just as the stone starts turning, and the left swipe ends
        // at 3.5 s, when it turns back. The zero-length MoveXModifier snaps the faded-out finger
        // back to x = 0.
        LoopEntityModifier fingerEm=new LoopEntityModifier(new SequenceEntityModifier(
                new DelayModifier(1.0f), new FadeInModifier(0.2f),
                new MoveXModifier(0.3f, 0, 160 * pScale, SmartField.easeFunctionInOut), new FadeOutModifier(0.5f), new MoveXModifier(0, 0, 0),
                new DelayModifier(1.0f), new FadeInModifier(0.2f),
                new MoveXModifier(0.3f, 0, -160 * pScale, SmartField.easeFunctionInOut), new FadeOutModifier(0.5f), new MoveXModifier(0, 0, 0)
        ), 3);
        finger.registerEntityModifier(fingerEm);
        level.attachChild(finger);
        
        isAnimation = true;
        
        // The reserved height is the stone's top offset plus its height; at scale 1 with a stone
        // 100 high, that is 132.
        return 32 * pScale + stone.getHeight();
    }
}
