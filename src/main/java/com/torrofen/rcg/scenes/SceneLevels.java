/*
 * Builds the world-selection screen from scratch each time it starts. onStartScene unregisters the
 * previous touch areas and clears the children. It then rebuilds a button or placeholder for each
 * level in a three-column grid, plus a back button, the running total and a title. Sprites are
 * batched in one SpriteGroup on the base atlas, while Text objects are attached to the scene
 * itself. Clicking an unlocked level stores its number in levelsManager and moves to the sublevels
 * scene, and tag -1 returns to the menu.
 */
package com.torrofen.rcg.scenes;

import com.torrofen.rcg.R;
import com.torrofen.rcg.RCGActivity;
import com.torrofen.rcg.levels.Level;
import com.torrofen.rcg.util.AlignedText;

import java.util.HashSet;
import java.util.Set;

import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.sprite.batch.SpriteGroup;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.font.FontUtils;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;

public class SceneLevels extends SceneBase implements ButtonSprite.OnClickListener {

    public SceneLevels(RCGActivity context) {
        super(context);

        setBackground(context.textureManager.mGreenBackground);

        ITextureRegion textureRegion = context.textureManager.mLevelTextureRegion[0];
        // Top-left corner of the middle grid cell, shifted down by 120 * scale. Level positions
        // are offsets from it by stepX and stepY.
        centerX = (int)((RCGActivity.camera_width - textureRegion.getWidth()) / 2f);
        centerY = (int)((RCGActivity.camera_height - textureRegion.getHeight()) / 2f + 120f * RCGActivity.scale);
        stepX = textureRegion.getWidth() + 20f * RCGActivity.scale;
        stepY = textureRegion.getHeight() + 48f * RCGActivity.scale;

        buttons = new HashSet<Sprite>();

        setTouchAreaBindingOnActionDownEnabled(true);

        // The batch draws up to 28 sprites from the base atlas, and culling skips it when it is
        // off screen.
        spriteGroup = new SpriteGroup(context.textureManager.mBaseTextureAtlas, 28, context.getVertexBufferObjectManager());
        spriteGroup.setCullingEnabled(true);
    }

    int centerX;
    int centerY;
    float stepX;
    float stepY;

    Set<Sprite> buttons;
    SpriteGroup spriteGroup;

    @Override
    protected void onStartScene() {

        // Touch areas are unregistered before detaching, so buttons from the previous visit stop
        // receiving touches. detachChildren also removes spriteGroup, which is why it is
        // re-attached just after.
        for (Sprite sprite : buttons)
            unregisterTouchArea(sprite);
        detachChildren();
        spriteGroup.detachChildren();
        buttons.clear();
        attachChild(spriteGroup);

        // The buttons set collects every sprite returned here so the next start can unregister
        // them.
        for (int i = context.levelsManager.LEVELS_COUNT - 1; i >= 0; i--) {
            buttons.add(addLevelButton(i));
        }

        // The back button gets id -1, which onClick treats as a return to the menu.
        buttons.add(addBackButton(-1, context.getResources().getString(R.string.label_back), this, spriteGroup, this));

        addTotalText();
        addChooseLevelText();
    }

    private void addChooseLevelText() {

        VertexBufferObjectManager vertexBufferObjectManager = context.getVertexBufferObjectManager();

        Text text = new Text(24f * scale, 16f * scale, context.mFont, context.getResources().getString(R.string.label_select_world), new TextOptions(
                HorizontalAlign.LEFT), vertexBufferObjectManager);
        attachChild(text);
    }

    /**
     * Lays out from the right edge leftward: the count text ends at x, and the trop icon sits the
     * measured text width plus its own width further left. The label sits 8 * scale left of that.
     * For example, x 456, text width 40 and icon width 30 put the icon at 386 and the label at
     * 378.
     */
    private void addTotalText() {

        VertexBufferObjectManager vertexBufferObjectManager = context.getVertexBufferObjectManager();

        float x = RCGActivity.camera_width - 24f * scale;

        Text text = new AlignedText(x, scale * 16f, context.mFont, "*" + context.levelsManager.totalTropus, new TextOptions(HorizontalAlign.RIGHT),
                vertexBufferObjectManager);
        attachChild(text);

        x = x - (FontUtils.measureText(context.mFont, "*" + context.levelsManager.totalTropus) + context.textureManager.mTrop2TextureRegion.getWidth());
        Sprite trop = new Sprite(x, scale * 16f, context.textureManager.mTrop2TextureRegion, vertexBufferObjectManager);
        spriteGroup.attachChild(trop);

        x = x - 8f * scale;
        text = new AlignedText(x, 16f * scale, context.mFont, context.getResources().getString(R.string.label_total), new TextOptions(
                HorizontalAlign.RIGHT), vertexBufferObjectManager);
        attachChild(text);
    }

    @Override
    public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        if (isCovered) return;
        int levelNum = pButtonSprite.getTag();
        // Any tag other than -1 is taken as a level index, which only unlocked level buttons
        // carry.
        if (levelNum == -1) {
            context.playSound(RCGActivity.SoundType.SOUND_BUTTON);
            showAnimationFinish(RCGActivity.SceneType.MENU);
        } else {
            context.playSound(RCGActivity.SoundType.SOUND_BUTTON);
            context.levelsManager.setCurrentLevelNum(levelNum);
            showAnimationFinish(RCGActivity.SceneType.SUBLEVELS);
        }
    }

    private Sprite addLevelButton(int pos) {

        int iX;
        int iY;
        float x;
        float y;
        Sprite sprite;
        Text text;
        Level level;
        VertexBufferObjectManager vertexBufferObjectManager = context.getVertexBufferObjectManager();

        // Three columns centred on centerX (iX - 1 gives -1, 0 or 1), with rows starting two steps
        // above centerY. For pos 4, iX is 1 and iY is 1, so the button sits at centerX, centerY -
        // stepY.
        iX = pos % 3;
        iY = pos / 3;
        x = Math.round(centerX + stepX * (iX - 1));
        y = Math.round(centerY + stepY * (iY - 2));
        level = context.levelsManager.LEVELS.get(pos);
        // A missing or empty level gets a plain placeholder, a locked one gets its texture with a
        // lock and the required count, and any other status gets a clickable button.
        if (level == null || level.getStatus() == Level.LStatus.EMPTY) {
            sprite = new Sprite(x, y, context.textureManager.mLevelUCTextureRegion, vertexBufferObjectManager);
            sprite.setIgnoreUpdate(true);
            spriteGroup.attachChild(sprite);
        } else if (level.getStatus() == Level.LStatus.LOCKED) {
            sprite = new Sprite(x, y, context.textureManager.mLevelTextureRegion[level.texture], vertexBufferObjectManager);
            sprite.setIgnoreUpdate(true);
            spriteGroup.attachChild(sprite);

            Sprite lock = new Sprite(0, 0, context.textureManager.mLockTextureRegion, vertexBufferObjectManager);
            lock.setX(x + (sprite.getWidth() - lock.getWidth()) / 2);
            // Centres the lock, lifted 4 px by the 8 subtracted before halving.
            lock.setY(y + (sprite.getHeight() - lock.getHeight() - 8f) / 2);
            spriteGroup.attachChild(lock);

            y += stepY / 2 + 52f * scale;
            text = new Text(0, 0, context.mFont, "*" + level.getMinTropusCount(), new TextOptions(HorizontalAlign.LEFT), vertexBufferObjectManager);
            // With the scale centre at the left edge, scaling to 0.8 keeps the left edge fixed.
            // The shift below then places the text's scaled centre at the original x + 108 *
            // scale.
            text.setScaleCenterX(0);
            text.setScale(0.8f);
            x += -text.getWidthScaled() / 2 + 108f * scale;
            text.setPosition(x, y);
            attachChild(text);

            Sprite trop = new TiledSprite(0, 0, context.textureManager.mTropTiledTextureRegion, vertexBufferObjectManager);
            trop.setPosition(x - 40f * scale, y + 8f * scale);
            trop.setIgnoreUpdate(true);
            spriteGroup.attachChild(trop);

        } else {
            sprite = new ButtonSprite(x, y, context.textureManager.mLevelTextureRegion[level.texture], context.textureManager.mLevelOnTextureRegion[level.texture],
                    context.textureManager.mLevelTextureRegion[level.texture], vertexBufferObjectManager, this);
            sprite.setIgnoreUpdate(true);
            // The tag carries pos back to onClick as the level number.
            sprite.setTag(pos);

            spriteGroup.attachChild(sprite);

            // Roughly centres the number label vertically using the large font size.
            y += Math.round((sprite.getHeight() - context.font_size_large - 4f - 16f * scale) / 2);
            text = new Text(0, y, context.mFont, Integer.toString(pos + 1), new TextOptions(HorizontalAlign.LEFT), vertexBufferObjectManager);
            text.setX(x + (sprite.getWidth() - text.getWidth()) / 2);
            text.setIgnoreUpdate(true);
            attachChild(text);

            // Only unlocked level buttons are registered as touch areas; placeholders and locked
            // levels ignore touches.
            registerTouchArea(sprite);
        }
        return sprite;
    }
}
