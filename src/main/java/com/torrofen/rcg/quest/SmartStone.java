/*
 * Models one board stone as several sprites: a FollowedStone body with four gems, a type badge and
 * a star on the level layer, and a SmartShadow on the shadow layer. The body is the only sprite
 * moved or rotated directly. It holds the other six as followers, with position offsets that match
 * where they were created, and its setRotation turns every follower along with it. The constructor
 * takes the first gems, internal angle, type and star from a QuestStone. move and rotate animate
 * the body and then call an optional callback. i, j, x and y change only through setX and setY,
 * never through move.
 */
package com.torrofen.rcg.quest;

import com.torrofen.rcg.TextureManager;
import com.torrofen.rcg.util.CallbackBase;
import com.torrofen.rcg.util.FollowedAnimatedSprite;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.BaseDurationModifier;
import org.andengine.util.modifier.IModifier;

public class SmartStone {
	
	public int i;
	public int j;
	public float x;
	public float y;
	
	protected int stoneWH;

    protected VertexBufferObjectManager vertexBufferObjectManager;
	protected TextureManager textureManager;

	FollowedStone stone;
	/**
	 * gems[k] is turned k quarter turns about (zGem, stoneWH/2), so the four gems share one
	 * texture but sit on different sides. Each gem's tag holds its colour, which is negative when
	 * the gem is hidden.
	 */
	TiledSprite[] gems;
	TiledSprite type;
	TiledSprite star;	
	SmartShadow shadow;
	
	/**
	 * angle counts the body's quarter turns. rotate changes it by ±1 without wrapping, and
	 * setAngle wraps it with %4, which keeps a negative value negative. internalAngle counts the
	 * type badge's quarter turns relative to the body.
	 */
	int angle;
	int internalAngle;
	
	protected SmartField smartField;
	
	private static final float duration = 0.5f;
	
    public SmartStone(int i, int j, SmartField field, TextureManager textureManager, VertexBufferObjectManager vertexBufferObjectManager, Entity level, Entity levelShadows, QuestStone questStone) {

		this.i = i;
		this.j = j;
		
		smartField = field;

		this.textureManager = textureManager;
		this.vertexBufferObjectManager = vertexBufferObjectManager;
		
		stoneWH = smartField.stoneWH;
		x = i * stoneWH;
		y = j * stoneWH;

        stone = new FollowedStone(x, y, this.textureManager.mStoneTiledTextureRegion[0], this.vertexBufferObjectManager);
        stone.setCullingEnabled(true);
        level.attachChild(stone);
        
        gems = new TiledSprite[4];
        for (int k = 0; k < 4; k++) {
            TiledSprite gem = new TiledSprite(x +  smartField.xGem, y, this.textureManager.mGemTiledTextureRegion, this.vertexBufferObjectManager);
            gem.setRotationCenter(smartField.zGem, stoneWH / 2);
            gem.setRotation(k * 90);
            gem.setCullingEnabled(true);
            gem.setTag(0);
            gems[k] = gem;
            level.attachChild(gem);
        }

        type = new TiledSprite(x + smartField.xyType, y + smartField.xyType, this.textureManager.mTypeTiledTextureRegion, this.vertexBufferObjectManager);
        type.setRotationCenter(smartField.zType, smartField.zType);
        type.setCullingEnabled(true);
        level.attachChild(type);

        // The star keeps its orientation while the stone turns
        star = new TiledSprite(x + smartField.xyStar, y + smartField.xyStar, this.textureManager.mStarTiledTextureRegion, this.vertexBufferObjectManager) {
        	@Override
        	public void setRotation(float pRotation) { }
        };
        star.setCullingEnabled(true); 
        level.attachChild(star);

        shadow = new SmartShadow(i, j, stoneWH, smartField.shadowDelta, this.textureManager, this.vertexBufferObjectManager);
        levelShadows.attachChild(shadow);
        
        setGems(questStone.gems);
        
        // The order of this array sets the follower indices, and FollowedStone.setInternalAngle
        // expects the type badge at index 4.
        IEntity[] followers = new IEntity[] { gems[0], gems[1], gems[2], gems[3], type, star, shadow };
        float[] dx = new float[] { smartField.xGem, smartField.xGem, smartField.xGem, smartField.xGem, smartField.xyType, smartField.xyStar, 0 };
        float[] dy = new float[] { 0, 0, 0, 0, smartField.xyType, smartField.xyStar, smartField.shadowDelta };
        // internalAngle is still 0 at this point; setInternalAngle writes the real offset for
        // index 4 on the next call. The star gets no turn, because its setRotation does nothing.
        float[] drotation = new float[] { 0, 90, 180, 270, internalAngle * 90, 0, 0};
        stone.setFollowedEntity(followers, dx, dy, drotation);
        
        // This must come after setFollowedEntity, because it writes into the body's follower
        // rotation offsets.
        setInternalAngle(questStone.internal_angle);
        
        setType(questStone.type);
        setStar(questStone.star);
        
    } 

    public void setY(float y) {
    	this.y = y;
    	stone.setY(y);
    }

    public void setX(float x) {
    	this.x = x;
    	stone.setX(x);
    }

    public void clearEntityModifiers() {
    	stone.clearEntityModifiers();
    }
    
    /**
     * (k, l) is the start cell and (dk, dl) the step. With stoneWH 100, k 2 and dk −1, the body
     * slides from x 200 to x 100 over 0.5 s with an in-out ease.
     */
    public void move(int k, int l, int dk, int dl, CallbackBase callback){
    	MoveModifier move = new MoveModifier(duration, stoneWH * k, stoneWH * (k + dk), stoneWH * l, stoneWH * (l + dl), SmartField.easeFunctionInOut);
    	addModifierListener(move, callback);
    	registerEntityModifier(move);
    }
    
    private void addModifierListener(BaseDurationModifier<IEntity> move, final CallbackBase callback) {
    	// With a null callback no listener is added. Otherwise the callback runs once, when the
    	// modifier finishes, with a null argument.
    	if (callback != null) move.addModifierListener(new IModifier.IModifierListener<IEntity>() {
        	@Override public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) { }        	
        	@Override public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
        		if (callback != null) callback.ready(null);
        	}
    	});
    }
    
    public void registerEntityModifier(MoveModifier move) {
        stone.registerEntityModifier(move);
    }

    public void registerEntityModifier(MoveXModifier moveX) {
        stone.registerEntityModifier(moveX);
    }

    public void registerEntityModifier(MoveYModifier moveY) {
        stone.registerEntityModifier(moveY);
    }

    /**
     * A negative type hides the body. Type 0 shows the body without a badge, and a type n above 0
     * shows badge tile n−1. Gems and star keep their own visibility.
     */
    public void setType(int type) {
        this.type.setVisible(type > 0);
        if (type > 0) this.type.setCurrentTileIndex(type - 1);
        stone.setVisible(type >= 0);
    }

    public void setStar(int star) {
    	// Star n above 0 shows tile n−1, and 0 or less hides the star.
    	if (star > 0) this.star.setCurrentTileIndex(star - 1);
    	this.star.setVisible(star > 0);
    }

    /**
     * pGems needs at least four entries. A negative colour hides that gem but is still stored as
     * its tag.
     */
    public void setGems(int[] pGems) {
        for (int k = 0; k < 4; k++) {
        	int color = pGems[k];
        	TiledSprite gem = gems[k];
        	gem.setVisible(color >= 0);
        	if (color >= 0) gem.setCurrentTileIndex(color);
        	gem.setTag(color);
        }
    }

    public void setAngle(int pAngle) {
    	// The rotation is applied at once, without animation: pAngle 5 becomes 1, which is 90
    	// degrees.
    	angle = pAngle % 4;
    	stone.setRotation(angle * 90);
    }
    
    public void setInternalAngle(int pInternalAngle) {
    	internalAngle = pInternalAngle;
    	stone.setInternalAngle(internalAngle);
    }
    
    /**
     * Turns the body a quarter turn over 0.15 s, starting from the stored angle. angle is updated
     * at once, so a call made before the animation ends starts from the new target.
     */
    public void rotate(boolean cw, boolean isForward, CallbackBase callback){
    	int turn = cw ? 1 : -1;
    	RotationModifier rotation = new RotationModifier(0.15f, angle * 90, (angle + turn) * 90);
    	stone.registerEntityModifier(rotation);
    	addModifierListener(rotation, callback);
    	angle += turn;
    }
    
	public void setStarVisible(boolean pVisible) {
		star.setVisible(pVisible);
	}

	protected static class FollowedStone extends FollowedAnimatedSprite {

		public FollowedStone(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
			super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
		}

		// Picks the tile for the angle within a quarter turn and rotates the sprite only by the remainder of a 22.5 degree step
		@Override
		public void setRotation(float pRotation) {
			// pRotation 100 gives 10 % 90 → tile 0, snapped 90, sprite rotation 10. pRotation 135
			// gives tile 2 and rotation 0.
			int newAngle = (int)((pRotation % 90) / 22.5);
			// Brings negative results into 0 to 3: pRotation −30 gives −1, then tile 3, snapped
			// −22.5 and sprite rotation −7.5.
			newAngle = (newAngle + 4) % 4;
			setCurrentTileIndex(newAngle);
			float snappedAngle = ((int)(pRotation / 22.5)) * 22.5f;
			super.setRotation(pRotation - snappedAngle);
			for (int i = 0; i < len; i++) {
				// Followers get the full, unsnapped angle plus their own offset, so gems and badge
				// turn smoothly while the body shows tile plus remainder.
				follower[i].setRotation(followerDrotation[i] + pRotation);
			}
		}
		
		public void setInternalAngle(int pInternalAngle) {
			// Index 4 is the type badge in the follower order that the SmartStone constructor
			// sets.
			followerDrotation[4] = pInternalAngle * 90;
		}
	}
}
