/*
 * Builds the sublevel-selection screen for the current level: a grid of sublevel tiles, a back
 * button, a star total, a heading and a side panel showing the world number. redrawScene rebuilds
 * all of it from the levels manager, and it runs both on scene start and from updateIsPremium.
 * Tile sprites go into one shared SpriteGroup batched on the base texture atlas, while text is
 * attached directly to the scene. Clickable tiles carry their sublevel index as a tag and the back
 * button carries -1, so onClick decides what to do from the tag's sign.
 */
package com.torrofen.rcg.scenes;

import com.torrofen.rcg.Quatropus;
import com.torrofen.rcg.R;
import com.torrofen.rcg.RCGActivity;
import com.torrofen.rcg.dialogs.SceneDialogRestricted;
import com.torrofen.rcg.levels.Level;
import com.torrofen.rcg.levels.Sublevel;
import com.torrofen.rcg.util.AlignedText;

import java.util.HashSet;
import java.util.Set;

import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.entity.sprite.batch.SpriteGroup;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.font.FontUtils;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;

public class SceneSublevels extends SceneBase implements ButtonSprite.OnClickListener {
	
	/**
	 * Set on each redraw; onClick reads it, so a click always refers to the level shown by the
	 * last redraw.
	 */
	int levelNum;
	int centerX;
	int centerY;
	float stepX;
	float stepY;
	/**
	 * Touch areas registered during the last redraw, kept so the next redraw can unregister them;
	 * empty tile slots add null here.
	 */
	Set<Sprite> buttons;
    SpriteGroup spriteGroup;

	public SceneSublevels(RCGActivity context) {
		super(context);
        setBackground(context.textureManager.mGreenBackground);

		ITextureRegion textureRegion = context.textureManager.mLevelTextureRegion[0];
		
        // Left edge of the middle column's tile, so the tile is horizontally centred; e.g. camera
        // width 800 and tile width 120 give 340.
        centerX = (int) ((RCGActivity.camera_width - textureRegion.getWidth()) / 2f);
        // Anchor for the third row (iY 2), pushed 120*scale below the vertical centre; rows 0 and
        // 1 sit one and two steps above it.
        centerY = (int) ((RCGActivity.camera_height - textureRegion.getHeight()) / 2f + 120f * scale);

        stepX = textureRegion.getWidth() + 20f * scale;
        // The 48*scale vertical gap is larger than the horizontal one to leave room for the star
        // row under each tile.
        stepY = textureRegion.getHeight() + 48f * scale;
        
        buttons = new HashSet<>();
        // Binds a touch to the area hit on action-down, so a pressed button keeps receiving the
        // gesture after the finger moves off it.
        setTouchAreaBindingOnActionDownEnabled(true);

        // Batch capacity of 50 sprites. A tile uses at most five sprites: the tile, a lock or
        // restricted icon, and three stars.
        spriteGroup = new SpriteGroup(context.textureManager.mBaseTextureAtlas, 50, context.getVertexBufferObjectManager());
        spriteGroup.setCullingEnabled(true);
	}
	
	// -----------------------------------------------------------------
	// Protected
	// -----------------------------------------------------------------
	
	protected void redrawScene() {

		// Old buttons must be unregistered first, or stale, detached sprites would still take
		// touches.
		for (Sprite button : buttons) {
			unregisterTouchArea(button);
		}
		
        // This also removes spriteGroup from the scene, which is why it is re-attached just below.
        detachChildren();
        spriteGroup.detachChildren();

		buttons.clear();

        attachChild(spriteGroup);
		
		levelNum = context.levelsManager.getCurrentLevelNum();
		Level level = context.levelsManager.getLevel(levelNum);
		int len = level.getSublevelsCount();
		// Tiles are laid out three per row, in sublevel order.
		for(int i = 0; i < len; i++) {
			buttons.add(addSublevelButton(i, level));
		}
		
		// back button
		buttons.add(addBackButton(-1, context.getResources().getString(R.string.label_back), this, spriteGroup, this));

		// Attached after spriteGroup, so these texts draw over the batched sprites.
		addTotalText();
		addChooseLevelText();
		addBlackPanel(level);
	}

	@Override
	protected void onStartScene() {
		redrawScene();
	}

	public void updateIsPremium() {
		redrawScene();
	}

	@Override
	public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// Ignores clicks while the scene is covered, for example by the restricted dialog.
		if (!isCovered) {
			int tag = pButtonSprite.getTag();
			
			if (tag < 0) {
				context.playSound(RCGActivity.SoundType.SOUND_BUTTON);
				showAnimationFinish(RCGActivity.SceneType.LEVELS);
			} else {
				context.playSound(RCGActivity.SoundType.SOUND_BUTTON);
				Level level = context.levelsManager.getLevel(levelNum);
				Sublevel sublevel = level.getSublevels().get(tag);
				
				// Any sublevel that is not restricted starts the game here. Locked, unrestricted
				// tiles never get a touch area, so they never reach this point.
				if (sublevel.restrictedStatus != Sublevel.SLRestrictedStatus.RESTRICTED) {
					context.levelsManager.setCurrentSublevelNum(tag);
					showAnimationFinish(RCGActivity.SceneType.GAME);
				} else if (!((Quatropus) context.getApplication()).is_premium_package) {
					setChildScene(new SceneDialogRestricted(context), false, true, true);
				}
			}
		}
	}
	
	// -----------------------------------------------------------------
	// Private
	// -----------------------------------------------------------------


	private void addBlackPanel(Level level) {
        VertexBufferObjectManager vertexBufferObjectManager = context.getVertexBufferObjectManager();

		float x = RCGActivity.camera_width - context.textureManager.mBlackPanelTextureRegion.getWidth();
		// Anchors the panel to the right edge of the screen, 48*scale above the bottom.
		float y = RCGActivity.camera_height - context.textureManager.mBlackPanelTextureRegion.getHeight() - 48 * scale;
		
		Sprite sprite = new UncoloredSprite(x, y, context.textureManager.mBlackPanelTextureRegion, vertexBufferObjectManager);
        sprite.setIgnoreUpdate(true);
        spriteGroup.attachChild(sprite);
		
		float x2 = x + 8f * scale;
		// Starts 8*scale inside the panel's left edge at its vertical middle; rotating about the
		// text's origin then lays the title along the panel.
		float y2 = y + context.textureManager.mBlackPanelTextureRegion.getHeight() / 2f;
		
		// levelNum is zero-based, so the first world is shown as 1.
		String title = context.getResources().getString(R.string.label_world) + " " + (levelNum + 1);
		
		Text text = new AlignedText(x2, y2, context.mDialogFont, title, new TextOptions(HorizontalAlign.CENTER), vertexBufferObjectManager);
		text.setRotationCenter(0, 0);
		text.setRotation(270f);
        text.setIgnoreUpdate(true);

		attachChild(text);
	}
	
	private void addChooseLevelText() {
        VertexBufferObjectManager vertexBufferObjectManager = context.getVertexBufferObjectManager();

        float x = 24f * scale;
        float y = 16f * scale;
        
		Text text = new Text(x, y, context.mFont, context.getResources().getString(R.string.label_select_level), new TextOptions(HorizontalAlign.LEFT), vertexBufferObjectManager);
		
		attachChild(text);
	}

    private Sprite addSublevelButton(int pos, Level level) {
        VertexBufferObjectManager vertexBufferObjectManager = context.getVertexBufferObjectManager();

        Sprite sprite;

        // With three columns, pos 4 gives iX 1, iY 1, which places the tile at centerX and one
        // stepY above centerY.
        int iX = pos % 3;
        int iY = pos / 3;
		
        // Rounded to whole pixels to keep the textures crisp.
        float x = Math.round(centerX + stepX * (iX - 1));
        float y = Math.round(centerY + stepY * (iY - 2));
       
		Sublevel sublevel = level.getSublevels().get(pos);

        // An empty slot gets a placeholder tile with no touch area, and null is returned in place
        // of a button.
        if (sublevel == null) {

            sprite = new UncoloredSprite(x, y, context.textureManager.mLevelUCTextureRegion, vertexBufferObjectManager);
            sprite.setIgnoreUpdate(true);
            spriteGroup.attachChild(sprite);

            return null;
        }

        // Only locked sublevels that are not restricted are drawn as static tiles. Locked
        // restricted ones fall through to the clickable branch.
        if ((sublevel.status == Sublevel.SLStatus.LOCKED) && (sublevel.restrictedStatus != Sublevel.SLRestrictedStatus.RESTRICTED)) {
            sprite = new UncoloredSprite(x, y, context.textureManager.mLevelTextureRegion[level.texture], vertexBufferObjectManager);
            sprite.setIgnoreUpdate(true);
            spriteGroup.attachChild(sprite);

            Sprite lock = new UncoloredSprite(0, 0, context.textureManager.mLockTextureRegion, vertexBufferObjectManager);

            lock.setX(x + (sprite.getWidth() - lock.getWidth()) / 2);
            // Centres the lock on the tile, raised by 4*scale (the 8*scale is subtracted before
            // halving).
            lock.setY(y + (sprite.getHeight() - lock.getHeight() - 8 * scale) / 2);
            lock.setIgnoreUpdate(true);
            spriteGroup.attachChild(lock);

            // draw tropus images

            float trop_x = x + (sprite.getWidth() - context.textureManager.mTropTiledTextureRegion.getWidth(0)) / 2;
            float trop_y = y + stepY / 2 + 60 * scale;

            int tropusCount = sublevel.tropusCount;

            for (int i = 0; i < 3; i++) {
                // Three stars spaced 40*scale apart, centred under the tile: offsets of -40, 0 and
                // +40 times scale.
                TiledSprite trop = new TiledSprite(trop_x + 40 * (i - 1) * scale, trop_y, context.textureManager.mTropTiledTextureRegion, vertexBufferObjectManager);
                // Tile 0 is an earned star and tile 1 an empty one; a tropusCount of 2 fills the
                // first two.
                trop.setCurrentTileIndex(i < tropusCount ? 0 : 1);
                trop.setIgnoreUpdate(true);
                spriteGroup.attachChild(trop);
            }
        }
        else {
            // This is the same level as the one passed in, since redrawScene fetched it by
            // levelNum.
            int texture = context.levelsManager.getLevel(levelNum).texture;

            // The regions are the normal, pressed and disabled states, in that order.
            sprite = new ButtonSprite(x, y, context.textureManager.mLevelTextureRegion[texture], context.textureManager.mLevelOnTextureRegion[texture], context.textureManager.mLevelTextureRegion[texture], vertexBufferObjectManager, this);
            spriteGroup.attachChild(sprite);
            sprite.setIgnoreUpdate(true);
            // onClick uses this tag as the index into the level's sublevels.
            sprite.setTag(pos);

            // restricted level
            if ((sublevel.restrictedStatus == Sublevel.SLRestrictedStatus.RESTRICTED)) {
                Sprite restricted = new UncoloredSprite(0, 0, context.textureManager.mRestrictedTextureRegion, vertexBufferObjectManager);

                restricted.setX(x + (sprite.getWidth() - restricted.getWidth()) / 2);
                restricted.setY(y + (sprite.getHeight() - restricted.getHeight() - 16 * scale) / 2);
                restricted.setIgnoreUpdate(true);
                spriteGroup.attachChild(restricted);
            }
            else {
                // Centres the large font vertically on the tile, raised by 8*scale.
                float y2 = Math.round((sprite.getHeight() - context.font_size_large - 4f - 16f * scale) / 2f + y);
                Text text = new Text(0, y2, context.mFont, (levelNum + 1) + "-" + (pos + 1), new TextOptions(HorizontalAlign.LEFT), vertexBufferObjectManager);
                // The x is set after creating the text, because the width needed to centre it is
                // only known once it exists.
                text.setX(x + (sprite.getWidth() - text.getWidth()) / 2);
                text.setIgnoreUpdate(true);
                attachChild(text);
            }

            // draw tropus images

            float trop_x = x + (sprite.getWidth() - context.textureManager.mTropTiledTextureRegion.getWidth(0)) / 2;
            float trop_y = y + stepY / 2 + 60 * scale;

            int tropusCount = sublevel.tropusCount;

            for (int i = 0; i < 3; i++) {
                TiledSprite trop = new TiledSprite(trop_x + 40 * (i - 1) * scale, trop_y, context.textureManager.mTropTiledTextureRegion, vertexBufferObjectManager);
                trop.setCurrentTileIndex(i < tropusCount ? 0 : 1);
                trop.setIgnoreUpdate(true);

                spriteGroup.attachChild(trop);
            }

            // Only this branch registers a touch area, so only these tiles can be clicked.
            registerTouchArea(sprite);
        }
		
		return sprite;
	}

    private void addTotalText() {
        VertexBufferObjectManager vertexBufferObjectManager = context.getVertexBufferObjectManager();

		// total tropus
		float trop_text_x = RCGActivity.camera_width - 24f * scale;
		// 24*scale in from the right edge; the count text hangs from here.
		float trop_text_y = 16f * scale;
	
        Level l = context.levelsManager.getLevel(levelNum);
		
		String str = "*" + l.totalTropus + "/" + l.maxTropus;
		Text totalText = new AlignedText(trop_text_x, trop_text_y, context.mFont, str, new TextOptions(HorizontalAlign.RIGHT), vertexBufferObjectManager);
	
		attachChild(totalText);
	
		// Moves left by the measured text width plus the icon width, so the star icon sits just
		// before the count.
		trop_text_x -= 
			FontUtils.measureText(context.mFont, str) +
			context.textureManager.mTrop2TextureRegion.getWidth();
		
		Sprite trop = new Sprite(trop_text_x, trop_text_y, context.textureManager.mTrop2TextureRegion, vertexBufferObjectManager);
        spriteGroup.attachChild(trop);
    }

}
