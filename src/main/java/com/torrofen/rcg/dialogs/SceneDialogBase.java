/*
 * Builds a modal dialog as a scene drawn over a dimmed full-camera rectangle: a light-blue border,
 * an inner sprite background, optional wrapped text and a vertical stack of buttons. Size and
 * spacing come from the static button dimensions in TextureManager and the global RCGActivity
 * scale, with zero width or height replaced by defaults. Each button reports clicks back to the
 * subclass through the OnClickListener this class implements, identified by a negative tag derived
 * from its index. Building a dialog switches the activity into its slow frame-rate mode.
 */
package com.torrofen.rcg.dialogs;

import com.torrofen.rcg.RCGActivity;
import com.torrofen.rcg.TextureManager;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;

public abstract class SceneDialogBase extends Scene implements ButtonSprite.OnClickListener {

    /**
     * Tag values that subclasses set on themselves to mark the dialog kind.
     */
    public final static int PAUSE = 1;
    public final static int HINT = 2;
    public final static int RATING = 3;
    protected int width;
    protected int height;
    /**
     * Horizontal step is one button width plus 40 scaled pixels, and the vertical step is one
     * button height; these also give the default dialog size.
     */
    protected int stepX;
    protected int stepY;
    protected float scale;
    protected Sprite blueBg;
    protected int margin;
    RCGActivity context;

    public SceneDialogBase(final RCGActivity context, int dialog_width, int dialog_height, String dialog_text,
            String[] buttonNames) {

        this.context = context;
        this.scale = RCGActivity.scale;

        // current dimensions
        this.stepX = TextureManager.mButtonW + Math.round(40 * RCGActivity.scale);
        this.stepY = TextureManager.mButtonH;
        // Zero means default: one stepX wide, or seven button heights tall.
        this.width = (dialog_width == 0) ? stepX : dialog_width;
        this.height = (dialog_height == 0) ? stepY * 7 : dialog_height;
        this.margin = Math.round(16 * RCGActivity.scale);

        // dimmed background
        setBackgroundEnabled(false);
        Rectangle bg = new Rectangle(0, 0, RCGActivity.camera_width, RCGActivity.camera_height, context.getVertexBufferObjectManager());
        // A black overlay at 40% opacity covers the whole camera so the scene underneath shows
        // through dimmed.
        bg.setColor(0, 0, 0, 0.4f);
        bg.setIgnoreUpdate(true);
        attachChild(bg);

        // Top-left corner that centres the dialog on the camera; the border and buttons below are
        // placed relative to it.
        int x = (RCGActivity.camera_width - width) / 2;
        int y = (RCGActivity.camera_height - height) / 2;

        // outer border
        Rectangle blueBorder = new Rectangle(x - 8 * scale, y - 8 * scale, width + 16 * scale, height + 16 * scale,
                context.getVertexBufferObjectManager());
        blueBorder.setColor(0.454f, 0.780f, 0.937f);
        blueBorder.setIgnoreUpdate(true);
        attachChild(blueBorder);

        // inner background
        context.textureManager.mDialogTextureRegion.setTextureWidth(width);
        context.textureManager.mDialogTextureRegion.setTextureHeight(height);
        blueBg = new UncoloredSprite(x, y, context.textureManager.mDialogTextureRegion, context.getVertexBufferObjectManager());
        attachChild(blueBg);

        // attach dialog text
        if (dialog_text != null) {
            addDialogText(dialog_text);
        }

        // attach buttons
        if (buttonNames != null) {
            // Button index becomes both its vertical slot and its tag.
            for (int i = 0; i < buttonNames.length; i++) {
                addDialogButton(i, buttonNames[i]);
            }
        }

        // Touch areas are bound on ACTION_DOWN, so a button keeps receiving the gesture it
        // started.
        this.setTouchAreaBindingOnActionDownEnabled(true);
        context.setSlowFPS(true);
    }

    /**
     * Attaches word-wrapped text at 24 scaled pixels below the top of the background. It returns
     * that offset plus the text height, which is the y just below the text for stacking further
     * content.
     */
    public float addDialogText(String dialog_text) {

        VertexBufferObjectManager vertexBufferObjectManager = context.getVertexBufferObjectManager();
        // Capacity equals the string length, so the Text cannot later hold a longer string.
        final Text titleText = new Text(0, 24 * scale, context.mDialogFont, dialog_text, dialog_text.length(), new TextOptions(
                AutoWrap.WORDS, width-margin*2, HorizontalAlign.LEFT, 0.0f), vertexBufferObjectManager);
        titleText.setX( (stepX-titleText.getLineWidthMaximum())/2 );
        titleText.setIgnoreUpdate(true);
        blueBg.attachChild(titleText);

        return 24 * scale + titleText.getHeight();
    }
    
    /**
     * Same as addDialogText but without wrapping, so a long line is not broken to the dialog
     * width.
     */
    public float addDialogPlainText(String dialog_text) {

        VertexBufferObjectManager vertexBufferObjectManager = context.getVertexBufferObjectManager();
        final Text titleText = new Text(0, 24 * scale, context.mDialogFont, dialog_text, 
                new TextOptions(HorizontalAlign.LEFT), vertexBufferObjectManager);
        titleText.setX( (stepX-titleText.getWidth())/2 );
        titleText.setIgnoreUpdate(true);
        blueBg.attachChild(titleText);

        return 24 * scale + titleText.getHeight();
    }

    /**
     * Creates one centred button with its label, registers it for touches and attaches it to the
     * scene.
     */
    private Sprite addDialogButton(int pos, String title) {

        // Titles under seven characters get the short button textures and width.
        boolean isShort = (title.length() < 7);

        VertexBufferObjectManager vertexBufferObjectManager = context.getVertexBufferObjectManager();

        // button
        ButtonSprite sprite;
        int x = (RCGActivity.camera_width - (isShort ? TextureManager.mSButtonW : TextureManager.mButtonW)) / 2;
        // Slot 0 sits at the bottom, one button height plus 40 scaled pixels above the dialog's
        // lower edge, and each higher index moves one stepY up.
        float y = Math.round(RCGActivity.camera_height / 2 + height / 2 - TextureManager.mButtonH - 40 * scale - stepY * pos);

        if (isShort) {
            sprite = new ButtonSprite(x, y, context.textureManager.mSButtonOnTextureRegion, context.textureManager.mSButtonTextureRegion,
                    context.textureManager.mSButtonOnTextureRegion, vertexBufferObjectManager, this);
        } else {
            sprite = new ButtonSprite(x, y, context.textureManager.mButtonOnTextureRegion, context.textureManager.mButtonTextureRegion,
                    context.textureManager.mButtonOnTextureRegion, vertexBufferObjectManager, this);
        }

        // Index 0 gets tag -1, index 1 gets -2, and so on, which lets onClick handlers tell the
        // buttons apart.
        sprite.setTag(-pos - 1);

        // button text
        float y2 = Math.round((sprite.getHeight() - context.font_size_large - 4) / 2); // 4 is a vertical correction
        Text centerText = new Text(0, y2, context.mFont, title, new TextOptions(HorizontalAlign.LEFT), vertexBufferObjectManager);
        centerText.setX( (sprite.getWidth() - centerText.getWidth())/2 );
        sprite.attachChild(centerText);

        registerTouchArea(sprite);
        attachChild(sprite);

        return sprite;
    }
}
