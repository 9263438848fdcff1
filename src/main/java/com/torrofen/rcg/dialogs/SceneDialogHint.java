/*
 * Shows the current sublevel's hint, text and optional animation, in a dialog with a single play
 * button, pausing the game timer while it is open. Content goes into a panel inside a clipping
 * entity, and when it is taller than the visible area the panel can scroll up to a negative limit
 * maxY. An update handler scrolls it automatically at a steady speed until it reaches that limit
 * or the user first touches the scene, after which drag gestures move it directly. Pressing play
 * restores the normal frame rate, restarts the timer and leaves the dialog.
 */
package com.torrofen.rcg.dialogs;

import com.torrofen.rcg.R;
import com.torrofen.rcg.RCGActivity;
import com.torrofen.rcg.TextureManager;
import com.torrofen.rcg.levels.Hint;
import com.torrofen.rcg.scenes.SceneGameBase;
import com.torrofen.rcg.util.ClippingEntity;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;

public class SceneDialogHint extends SceneDialogBase {

    /**
     * Only centerX is assigned in the shown code; centerY is not.
     */
    protected int centerY;
    protected int centerX;
    protected boolean scrollY;
    /**
     * Touch y of the previous event, used to turn each move into an incremental delta.
     */
    protected float posY0;
    protected Entity scrollPanel;
    protected Entity panel;
    protected boolean isPressed;
    /**
     * Becomes true on the first touch-down and never resets, which permanently stops the automatic
     * scroller.
     */
    protected boolean manualScrolling;
    /**
     * Lowest panel y allowed, zero or negative; as a static field it is shared by every instance
     * and read by the static getDropDistance.
     */
    protected static float maxY;

    public SceneDialogHint(final RCGActivity context) {

        super(context, 0, 0, null, new String[] { context.getResources().getString(R.string.label_play) });

        // mark as hint dialog
        this.setTag(HINT);
        ((SceneGameBase) context.sceneGame).pauseTimer();

        // current dimensions
        centerX = (RCGActivity.camera_width - TextureManager.mButtonW) / 2;
        // Visible height of the scrolling area. For example, with default height 7 × 100, stepY
        // 100 and scale 1 it is 350 + 20 + 200 = 570.
        int panelHeight = (int) (height / 2 + 20 * scale + stepY * 2);
        int x = (RCGActivity.camera_width - width) / 2;
        int y = (RCGActivity.camera_height - height) / 2;

        scrollPanel = new ClippingEntity(x, y, width, panelHeight, 0, 0);
        attachChild(scrollPanel);

        panel = new Entity(0, 0);
        scrollPanel.attachChild(panel);

        float h = 0;

        // Uses the overridden addDialogText, so the hint text goes into the scrolling panel rather
        // than onto the background sprite.
        Hint hint = context.levelsManager.getCurrentSublevel().hint;

        if (hint.plainText != null) {
            h += addDialogText(hint.plainText);
        }

        maxY = h;

        if (hint.animation != null) {

            // Horizontally centred in the dialog and placed 32 scaled pixels below the text.
            Entity animationHolder = new Entity(blueBg.getWidth() / 2, h + 32 * scale);
            panel.attachChild(animationHolder);

            h += 32 * scale + hint.animation.attach(scale, context.textureManager, context.getVertexBufferObjectManager(), animationHolder);
        }

        // Animated hints and content that needs scrolling both require full frame rate.
        if ((hint.animation != null && hint.animation.isAnimation) || h > panelHeight) {
            context.setSlowFPS(false);
        }

        // Negative when content overflows. For example, panelHeight 570 with content height 800
        // gives -230, letting the panel rise 230 pixels.
        maxY = panelHeight - h;

        if (maxY < 0) {
            scrollY = true;
            // Touch scrolling is only installed when there is something to scroll.
            setOnSceneTouchListener(sceneTouchListener);
        }

        if (scrollY) {
            registerUpdateHandler(scroller);
        }
    }

    IOnSceneTouchListener sceneTouchListener = new IOnSceneTouchListener() {

        // Drags move the panel by the difference between consecutive touch positions. It returns
        // true in all cases, so every scene touch is consumed.
        @Override
        public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
            float posY1 = pSceneTouchEvent.getY();

            switch (pSceneTouchEvent.getAction()) {

            case TouchEvent.ACTION_DOWN:
                // Ignores repeated downs while a press is in progress, keeping the original
                // anchor.
                if (!isPressed) {
                    manualScrolling = true;
                    isPressed = true;
                    posY0 = posY1;
                }
                break;

            case TouchEvent.ACTION_UP:
            // Any end of gesture stops tracking, so the next move without a fresh down is ignored.
            case TouchEvent.ACTION_OUTSIDE:
            case TouchEvent.ACTION_CANCEL:
                isPressed = false;
                break;

            case TouchEvent.ACTION_MOVE:
                if (isPressed) {
                    float deltaY = posY1 - posY0;
                    posY0 = posY1;
                    scrollHint(deltaY);
                }
                break;
            }

            return true;
        }
    };

    /**
     * Scrolls hint automatically until the user touches it
     */
    IUpdateHandler scroller = new IUpdateHandler() {

        @Override
        public void onUpdate(float pSecondsElapsed) {

            if (manualScrolling) {
                unregisterUpdateHandler(this);
                return;
            }

            // maxY is negative, so the distance is negative and the panel moves up.
            float newY = panel.getY() + getDropDistance(8, pSecondsElapsed);

            // Clamps at the limit and removes itself once the bottom of the content is in view.
            if (newY <= maxY) {
                newY = maxY;
                unregisterUpdateHandler(this);
            }

            panel.setY(newY);
        }

        @Override
        public void reset() {

        }
    };

    private void scrollHint(float deltaY) {

        // Keeps the panel between maxY (content bottom visible) and 0 (content top visible).
        float pY = Math.min(Math.max(maxY, panel.getY() + deltaY), 0);
        panel.setY(pY);
    }

    /**
     * Fraction of maxY to cover in secondsElapsed so the full scroll takes `duration` seconds. For
     * example, maxY -230, duration 8 and 0.016 s gives -0.46 pixels for that frame.
     */
    public static float getDropDistance(float duration, float secondsElapsed) {

        return maxY * secondsElapsed / duration;
    }

    /**
     * Same layout as the base version, but attached to the scrolling panel so the text clips and
     * scrolls with the rest of the hint.
     */
    @Override
    public float addDialogText(String dialog_text) {

        VertexBufferObjectManager vertexBufferObjectManager = context.getVertexBufferObjectManager();
        final Text titleText = new Text(0, 24 * scale, context.mDialogFont, dialog_text, dialog_text.length(), new TextOptions(
                AutoWrap.WORDS,width-margin*2, HorizontalAlign.LEFT, 0.0f), vertexBufferObjectManager);
        titleText.setX( (stepX-titleText.getLineWidthMaximum())/2 );
        titleText.setIgnoreUpdate(true);
        panel.attachChild(titleText);

        return 24 * scale + titleText.getHeight();
     }

    @Override
    public void onClick(final ButtonSprite pButtonSprite, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {

        // Button handling is moved onto the Android UI thread.
        context.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                switch (pButtonSprite.getTag()) {
                // Tag -1 is the button at index 0, the only button this dialog creates: the play
                // button.
                case -1:
                    context.playSound(RCGActivity.SoundType.SOUND_BUTTON);
                    context.setSlowFPS(false);
                    ((SceneGameBase) context.sceneGame).startTimer(false);
                    back();
                    break;
                }
            }
        });
    }
}
