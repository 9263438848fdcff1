/*
 * Draws a static hint picture for one of the listed kinds. attach builds one to three sprites from
 * TextureManager regions, places them about x = 0 of the given level entity, marks them as not
 * updating and attaches them. It returns the height of the first sprite as the space the hint
 * takes.
 */
package com.torrofen.rcg.levels;

import com.torrofen.rcg.TextureManager;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class HintImage extends HintImageBase {

    public enum Image {
        STAR,
        BOMB,
        STAR_BOMB,
        BELT,
        CROSS,
        BIG_STONE,
        CROSS2,
        EMPTY_MOVES,
        BLUE_STAR,
        UFO,
        STARS,
        BOMB_FROZEN,
    }
    
    /**
     * Chosen in the constructor; attach switches on it, so a null value would throw there.
     */
    protected Image image;
    
    public HintImage(Image pImage) {
        this.image = pImage;        
    }
    
    @Override
    public float attach(final float pScale, final TextureManager pTextureManager, final VertexBufferObjectManager pVertexBufferObjectManager, Entity level) {
        Sprite up = null;
        Sprite middle = null;
        Sprite down = null;
        float h = 0.0f;
        // Tiles 0, 1 and 2 of the star tiled region are used for the star, bomb and blue star.
        // Single pictures are centred with x = -width / 2.
        switch (image) {
            case STAR:
                up = new UncoloredSprite(- pTextureManager.mStarTiledTextureRegion.getWidth(0) / 2f, 0, pTextureManager.mStarTiledTextureRegion.getTextureRegion(0), pVertexBufferObjectManager);
                break;
            case BLUE_STAR:
                up = new UncoloredSprite(- pTextureManager.mStarTiledTextureRegion.getWidth(0) / 2f, 0, pTextureManager.mStarTiledTextureRegion.getTextureRegion(2), pVertexBufferObjectManager);
                break;                
            // Pairs place the first sprite so it ends at x = 0 and the second so it starts there,
            // so the two straddle the centre.
            case STARS:
                up = new UncoloredSprite(- pTextureManager.mStarTiledTextureRegion.getWidth(0), 0, pTextureManager.mStarTiledTextureRegion.getTextureRegion(0), pVertexBufferObjectManager);
                middle = new UncoloredSprite(0, 0, pTextureManager.mStarTiledTextureRegion.getTextureRegion(2), pVertexBufferObjectManager);
                break;                
            case BOMB:
                up = new UncoloredSprite(- pTextureManager.mStarTiledTextureRegion.getWidth(0) / 2f, 0, pTextureManager.mStarTiledTextureRegion.getTextureRegion(1), pVertexBufferObjectManager);
                break;
            case BOMB_FROZEN:
                // The bomb is pushed 16 * scale further left and 16 * scale down from its paired
                // position, beside the stone at the origin.
                up = new UncoloredSprite(- pTextureManager.mStarTiledTextureRegion.getWidth(0) - 16 * pScale, 16 * pScale, pTextureManager.mStarTiledTextureRegion.getTextureRegion(1), pVertexBufferObjectManager);
                middle = new UncoloredSprite(0, 0,
                        pTextureManager.mHintStoneTextureRegion, pVertexBufferObjectManager);
                // Centres type tile 2 inside the stone at the origin; a 100-wide, 100-high stone
                // with a 60 by 60 tile gives (20, 20).
                down = new UncoloredSprite((pTextureManager.mHintStoneTextureRegion.getWidth() - pTextureManager.mTypeTiledTextureRegion.getWidth(0)) / 2f,
                        (middle.getHeight() - pTextureManager.mTypeTiledTextureRegion.getHeight(0)) / 2f,
                        pTextureManager.mTypeTiledTextureRegion.getTextureRegion(2), pVertexBufferObjectManager);
                break;                
            case STAR_BOMB:
                up = new UncoloredSprite(- pTextureManager.mStarTiledTextureRegion.getWidth(0), 0, pTextureManager.mStarTiledTextureRegion.getTextureRegion(0), pVertexBufferObjectManager);
                middle = new UncoloredSprite(0, 0, pTextureManager.mStarTiledTextureRegion.getTextureRegion(1), pVertexBufferObjectManager);
                break;
            case BELT:
                up = new UncoloredSprite(- pTextureManager.mBeltTextureRegion.getWidth() / 2f, 0, pTextureManager.mBeltTextureRegion, pVertexBufferObjectManager);
                break;
            case CROSS:
                up = new UncoloredSprite(-pTextureManager.mHintStoneTextureRegion.getWidth() / 2f, 0,
                        pTextureManager.mHintStoneTextureRegion, pVertexBufferObjectManager);
                // The type tile is centred on x = 0 and centred vertically within the stone, which
                // sits at y = 0.
                middle = new UncoloredSprite(- pTextureManager.mTypeTiledTextureRegion.getWidth(0) / 2f,
                        (up.getHeight() - pTextureManager.mTypeTiledTextureRegion.getHeight(0)) / 2f,
                        pTextureManager.mTypeTiledTextureRegion.getTextureRegion(0), pVertexBufferObjectManager);
                break;
            case BIG_STONE:
                up = new UncoloredSprite(- pTextureManager.mBigStoneTextureRegion.getWidth() / 2f, 0, pTextureManager.mBigStoneTextureRegion, pVertexBufferObjectManager);
                break;
            case CROSS2:
                up = new UncoloredSprite(-pTextureManager.mHintStoneTextureRegion.getWidth() / 2f, 0,
                        pTextureManager.mHintStoneTextureRegion, pVertexBufferObjectManager);
                middle = new UncoloredSprite(- pTextureManager.mTypeTiledTextureRegion.getWidth(0) / 2f,
                        (up.getHeight() - pTextureManager.mTypeTiledTextureRegion.getHeight(0)) / 2f,
                        pTextureManager.mTypeTiledTextureRegion.getTextureRegion(1), pVertexBufferObjectManager);
                break;
            case EMPTY_MOVES:
                up = new UncoloredSprite(- pTextureManager.mHintEmptyMovesTextureRegion.getWidth() / 2f, 0, pTextureManager.mHintEmptyMovesTextureRegion, pVertexBufferObjectManager);
                break;
            case UFO:
                // The two halves leave a 208 * scale gap around x = 0, each with its inner edge
                // 104 * scale from centre.
                up = new UncoloredSprite(-104 * pScale - pTextureManager.mUfoLeftTextureRegion.getWidth(), 0, pTextureManager.mUfoLeftTextureRegion, pVertexBufferObjectManager);
                middle = new UncoloredSprite(104 * pScale, 0, pTextureManager.mUfoRightTextureRegion, pVertexBufferObjectManager);
                break;
        }
        // In every branch the returned height is up's height, so in BOMB_FROZEN the bomb sprite
        // sets it, not the stone.
        if (up != null) {
            up.setIgnoreUpdate(true);
            level.attachChild(up);
            if (middle==null) {
                h = up.getHeight();
            } else {
                middle.setIgnoreUpdate(true);
                level.attachChild(middle);
                if (down==null) {
                    h = up.getHeight();
                } else {
                    down.setIgnoreUpdate(true);
                    level.attachChild(down);
                    h = up.getHeight();
                }
            }
        }
        // Callers use this height to reserve vertical space below the hint; 0 means nothing was
        // attached.
        return h;
    }
}
