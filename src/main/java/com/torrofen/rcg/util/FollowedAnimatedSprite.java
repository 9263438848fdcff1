/*
 * Animated sprite that drags other entities with it: each position change is repeated on every
 * follower at a fixed x and y offset. setFollowedEntity installs the followers and offsets as
 * parallel arrays matched by index; the rotation offsets are stored for subclasses and not used
 * here.
 */
package com.torrofen.rcg.util;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class FollowedAnimatedSprite extends AnimatedSprite {
	protected IEntity[] follower;
	protected float[] followerDx;
	protected float[] followerDy;
	protected float[] followerDrotation;
	/**
	 * Number of followers; it stays 0 until setFollowedEntity runs, so the setters then move only
	 * the sprite.
	 */
	protected int len;

	public FollowedAnimatedSprite(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	}
	
	public FollowedAnimatedSprite(float pX, float pY, float pWidth, float pHeight, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pWidth, pHeight, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	@Override
	public void setX(float pX) {
		super.setX(pX);
		for (int i=0; i<len; i++) {
			follower[i].setX(followerDx[i] + pX);
		}
	}

	@Override
	public void setY(float pY) {
		super.setY(pY);
		for (int i=0; i<len; i++) {
			follower[i].setY(followerDy[i] + pY);			
		}
	}

	@Override
	public void setPosition(float pX, float pY) {
		super.setPosition(pX, pY);
		for (int i=0; i<len; i++) {
			follower[i].setPosition(followerDx[i] + pX, followerDy[i] + pY);
		}
	}

	/**
	 * Wraps one follower into one-element arrays, replacing any earlier followers.
	 */
	public void setFollowedEntity(IEntity pFollower, float pFollowerDx, float pFollowerDy, float pFollowerDrotation) {
		follower = new IEntity[] {pFollower};
		followerDx = new float[] {pFollowerDx};
		followerDy = new float[] {pFollowerDy};
		followerDrotation = new float[] {pFollowerDrotation};
		len = follower.length;
	}

	/**
	 * Keeps the given arrays rather than copies, so later changes to them change the following;
	 * each offset array needs at least as many entries as pFollower.
	 */
	public void setFollowedEntity(IEntity[] pFollower, float[] pFollowerDx, float[] pFollowerDy, float[] pFollowerDrotation) {
		follower = pFollower;
		followerDx = pFollowerDx;
		followerDy = pFollowerDy;
		followerDrotation = pFollowerDrotation;
		len = follower.length;
	}
}
