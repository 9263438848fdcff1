/*
 * A subclass of AndEngine's SpriteGroup that adds nothing beyond its two constructors, which pass
 * the texture, capacity and vertex buffer manager, plus the x and y position in the second,
 * straight to the superclass.
 */
package com.torrofen.rcg.util;

import org.andengine.entity.sprite.batch.SpriteGroup;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class SpriteGroupPatched extends SpriteGroup {

	public SpriteGroupPatched(ITexture pTexture, int pCapacity, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pTexture, pCapacity, pVertexBufferObjectManager);
	}

	public SpriteGroupPatched(float pX, float pY, ITexture pTexture, int pCapacity, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTexture, pCapacity, pVertexBufferObjectManager);
	}
}
