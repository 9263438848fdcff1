/*
 * Base for hint pictures: attach adds nothing and returns 0, and subclasses override it to attach
 * sprites to the level entity and report their height.
 */
package com.torrofen.rcg.levels;

import com.torrofen.rcg.TextureManager;

import org.andengine.entity.Entity;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class HintImageBase {

    /**
     * Defaults to false; HintAnimationStart sets it to true in attach.
     */
    public boolean isAnimation;
    
    public float attach(final float pScale, final TextureManager pTextureManager, final VertexBufferObjectManager pVertexBufferObjectManager, Entity level) {
        return 0.0f;
    }
}
