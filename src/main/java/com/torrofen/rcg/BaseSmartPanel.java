/*
 * Abstract sprite panel placed at the top of the screen, whose subclasses must display trops,
 * points, elapsed time and moves when the engine reports changes.
 */
package com.torrofen.rcg;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;

public abstract class BaseSmartPanel extends Sprite {

    protected RCGActivity context;
    
    public BaseSmartPanel(RCGActivity pContext, ITextureRegion pTextureRegion) {
        // Centres the panel horizontally: x = (camera width - texture width) / 2, so 800 and 600
        // give 100.
        super((RCGActivity.camera_width - pTextureRegion.getWidth()) / 2, 0, pTextureRegion, pContext.getVertexBufferObjectManager());
        context = pContext;
    }
    
    abstract public void updateTrops(int trops);
    
    abstract public void updatePoints(int points);
    
    abstract public void updateTime(long millis);

    abstract public void updateMoves(int moves);
    
}
