/*
 * Static sprite form of the follower pattern: every setX, setY and setPosition is repeated on each
 * follower at its fixed x and y offset. It carries no rotation offsets, and its fields are
 * private, so subclasses cannot reach the followers.
 */
package com.torrofen.rcg.util;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class FollowedSprite extends Sprite {
	private IEntity[] follower;
	private float[] followerDx;
	private float[] followerDy;
	/**
	 * 0 until setFollowedEntity runs, so the overridden setters then move only the sprite.
	 */
	private int len;

	public FollowedSprite(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
	}
	
	public FollowedSprite(float pX, float pY, float pWidth, float pHeight, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pWidth, pHeight, pTextureRegion, pVertexBufferObjectManager);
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
	 * Replaces any earlier followers with this single one.
	 */
	public void setFollowedEntity(IEntity pFollower, float pFollowerDx, float pFollowerDy) {
		follower = new IEntity[] {pFollower};
		followerDx = new float[] {pFollowerDx};
		followerDy = new float[] {pFollowerDy};
		len = follower.length;
	}

	/**
	 * Keeps the passed arrays; both offset arrays must be at least as long as pFollower.
	 */
	public void setFollowedEntity(IEntity[] pFollower, float[] pFollowerDx, float[] pFollowerDy) {
		follower = pFollower;
		followerDx = pFollowerDx;
		followerDy = pFollowerDy;
		len = follower.length;
	}
}
