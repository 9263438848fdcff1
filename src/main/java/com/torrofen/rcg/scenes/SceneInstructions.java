/*
 * Shows a scrollable instructions screen. The constructor stacks four text blocks and hint sprites
 * into panel inside the clipping scrollPanel, advancing y as it goes, and stores in the static
 * maxY how far panel may move up. When the content is taller than the clip, a drag moves panel by
 * the finger delta clamped to the range maxY to 0. An update handler also scrolls it up after a
 * one-second delay, until it reaches maxY or the user first touches the screen. Touches, which are
 * only handled when scrolling is needed, also spawn particles, and the back button returns to the
 * menu.
 */
package com.torrofen.rcg.scenes;

import com.torrofen.rcg.R;
import com.torrofen.rcg.RCGActivity;
import com.torrofen.rcg.TextureManager;
import com.torrofen.rcg.quest.SmartParticles;
import com.torrofen.rcg.util.ClippingEntity;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;

public class SceneInstructions extends SceneBase implements ButtonSprite.OnClickListener {

    protected Entity panel;
    protected Entity scrollPanel;
    protected ButtonSprite backButton;

    public SceneInstructions(RCGActivity context) {
        super(context);

        setBackground(context.textureManager.mDialogBackground);
        backButton = (ButtonSprite) addBackButton(-1, context.getResources().getString(R.string.label_back), this);

        // Particle textures are loaded on demand when an earlier scene has not already loaded
        // them.
        if (context.textureManager.mParticleTextureRegion == null) context.textureManager.loadParticleTextures(RCGActivity.scale);

        int margin = Math.round(32f * scale);
        int marginH = Math.round(104f * scale);
        int step = TextureManager.mButtonH;
        // Visible height of the clip. With camera height 800, scale 1, a step of 80 and margin 32,
        // this gives 400 - 104 + 200 - 32 = 464.
        int panelHeight = RCGActivity.camera_height / 2 - marginH + Math.round(step * 2.5f) - margin;

        // The width is capped at 640 * scale or the screen width, minus both margins. A screen 480
        // wide at scale 1 gives 416, so scrollPanel starts at x 32.
        panelWidth = Math.min(Math.round(640f * scale), RCGActivity.camera_width) - margin * 2;
        scrollPanel = new ClippingEntity((RCGActivity.camera_width - panelWidth) / 2, marginH, panelWidth, panelHeight, 0, 0);
        attachChild(scrollPanel);
        
        // Only panel moves when scrolling; scrollPanel stays in place and clips it.
        panel = new Entity(0,0);
        scrollPanel.attachChild(panel);
        

        int centerX = panelWidth / 2 - Math.round(16f * scale);
        float y = 8f * scale;

        vertexBufferObjectManager = context.getVertexBufferObjectManager();
        String instructions;
        Text instructionsText;
        float deltaY = 32f * scale;

        instructions = context.getResources().getString(R.string.label_newinstructions_0);
        instructionsText = addText(instructions, y);

        y += instructionsText.getHeight() + deltaY;

        // Three hint stones sit side by side at x - w, x and x + w, and the middle one is turned
        // 180 degrees.
        float w = context.textureManager.mHintStoneTextureRegion.getWidth();
        float x = centerX - w / 2;

        Sprite hintStone = new UncoloredSprite(x - w, y, context.textureManager.mHintStoneTextureRegion, vertexBufferObjectManager);
        panel.attachChild(hintStone);

        hintStone = new UncoloredSprite(x, y, context.textureManager.mHintStoneTextureRegion, vertexBufferObjectManager);
        hintStone.setRotation(180f);
        panel.attachChild(hintStone);

        hintStone = new UncoloredSprite(x + w, y, context.textureManager.mHintStoneTextureRegion, vertexBufferObjectManager);
        panel.attachChild(hintStone);

        // Advances y by one stone height, since all three stones share the same region.
        y += hintStone.getHeight() + deltaY;
        instructions = context.getResources().getString(R.string.label_newinstructions_1);

        y += addText(instructions, y).getHeight() + deltaY;

        // The swipe stone is drawn deltaY below y, the arrow is centred on it vertically, and the
        // finger starts 8 * scale above y.
        Sprite swipeStone = new UncoloredSprite(centerX - context.textureManager.mHintStoneTextureRegion.getWidth() / 2,
                y + deltaY, context.textureManager.mHintStoneTextureRegion, vertexBufferObjectManager);
        panel.attachChild(swipeStone);

        Sprite hintArrow = new UncoloredSprite(centerX - 16f * scale, y + deltaY + context.textureManager.mHintStoneTextureRegion.getHeight()
                / 2 - context.textureManager.mHintArrowTextureRegion.getHeight() / 2,
                context.textureManager.mHintArrowTextureRegion, vertexBufferObjectManager);
        panel.attachChild(hintArrow);

        Sprite hintFinger = new UncoloredSprite(centerX, y - 8f * scale, context.textureManager.mHintFingerTextureRegion, vertexBufferObjectManager);
        panel.attachChild(hintFinger);

        // Adds two deltaY gaps so the block clears the extra deltaY offset given to the swipe
        // stone.
        y += swipeStone.getHeight() + deltaY * 2;

        instructions = context.getResources().getString(R.string.label_newinstructions_2);
        y += addText(instructions, y).getHeight() + deltaY;

        instructions = context.getResources().getString(R.string.label_newinstructions_3);
        y += addText(instructions, y).getHeight();

        int textHeight = Math.round(y);

        // maxY is negative only when the content overflows. With panelHeight 464 and content 700
        // high it is -236, which enables scrolling. Because it is static, the most recently built
        // scene sets it for every instance and for getDropDistance.
        maxY = panelHeight - textHeight;

        if (maxY < 0) {
            scrollY = true;
            setOnSceneTouchListener(sceneTouchListener);
        }

        particleSystem = new SmartParticles(RCGActivity.scale, context.textureManager.mParticleTextureRegion, context.getVertexBufferObjectManager());
        attachChild(particleSystem);

        // Later move and up events stay bound to the touch area that received the down event.
        setTouchAreaBindingOnActionDownEnabled(true);
    }

    protected boolean scrollY;
    protected int panelWidth;
    protected float posY0;
    protected VertexBufferObjectManager vertexBufferObjectManager;
    protected SmartParticles particleSystem;

    protected boolean isPressed;
    protected boolean manualScrolling;

    /**
     * The text's character capacity is the string's length, and it wraps words at panelWidth.
     * Updates are skipped because the text never changes.
     */
    protected Text addText(String str, float y) {

        Text text = new Text(0, y, context.mDialogFont, str, str.length(), new TextOptions(AutoWrap.WORDS, panelWidth, HorizontalAlign.LEFT, 0),
                vertexBufferObjectManager);
        text.setCullingEnabled(true);
        text.setIgnoreUpdate(true);
        panel.attachChild(text);

        return text;
    }

    protected static int maxY;
    protected float particleOffset = 80f * RCGActivity.scale;

    IOnSceneTouchListener sceneTouchListener = new IOnSceneTouchListener() {

        @Override
        public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {

            float x = pSceneTouchEvent.getX();
            float y = pSceneTouchEvent.getY();

            switch (pSceneTouchEvent.getAction()) {
            case TouchEvent.ACTION_DOWN:
                // A down event marks manual scrolling, which makes the auto-scroller unregister
                // itself on its next update. It also records the start point for the incremental
                // deltas.
                if (!isPressed) {
                    manualScrolling = true;
                    isPressed = true;
                    posY0 = y;
                }
                break;
            case TouchEvent.ACTION_MOVE:
                if (isPressed) {
                    // The delta is measured from the previous move rather than from the down
                    // point, so each move shifts panel only by the latest finger travel.
                    float deltaY1 = y - posY0;
                    posY0 = y;
                    scrollInstructions(deltaY1);
                }
                break;
            case TouchEvent.ACTION_UP:
            case TouchEvent.ACTION_CANCEL:
            case TouchEvent.ACTION_OUTSIDE:
                isPressed = false;
                break;
            }
            // Spawns three particle points: at the touch, offset to the left, and offset down and
            // to the right.
            particleSystem.spawn(new float[][] { { x, y }, { x - particleOffset, y }, { x + particleOffset, y + particleOffset } });
            return true;
        }
    };

    private void scrollInstructions(float deltaY) {
        // Clamps to the range maxY to 0. With maxY -236, a panel at -230 and a delta of -20, the
        // result -250 becomes -236.
        float py = Math.min(Math.max(maxY, panel.getY() + deltaY), 0);
        panel.setY(py);
    }

    @Override
    public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        // Tags below zero mean back; any other tag does nothing.
        if (isCovered) return;
        int tag = pButtonSprite.getTag();
        if (tag < 0) {
            context.playSound(RCGActivity.SoundType.SOUND_BUTTON);
            showAnimationFinish(RCGActivity.SceneType.MENU);
        }
    }

    @Override
    protected void onStartScene() {
        // Each start returns the scroll to the top and clears manualScrolling and delayed, so
        // auto-scroll waits its full delay again.
        this.backButton.setCurrentTileIndex(0);
        panel.setY(0f);
        manualScrolling = false;
        delayed = 0;
    }

    @Override
    protected void onInstantStartScene() {
        // The auto-scroller is registered only when the content overflows.
        if (scrollY)
            registerUpdateHandler(scroller);
    }

    @Override
    protected void onInstantFinishScene() {
        unregisterUpdateHandler(scroller);
    }

    /**
     * Seconds to wait after the scene starts before auto-scrolling.
     */
    float delay = 1f;
    float delayed = 0f;
    IUpdateHandler scroller = new IUpdateHandler() {


        @Override
        public void onUpdate(float pSecondsElapsed) {

            delayed += pSecondsElapsed;

            // Any manual touch ends auto-scroll for the rest of this showing.
            if (manualScrolling) {
                unregisterUpdateHandler(this);
            } else if (delayed > delay) {
                // maxY is negative, so each step moves panel up, covering the whole range in 16
                // seconds. At 0.05 s per frame and maxY -236, a step is about -0.74 px.
                float y = panel.getY() + getDropDistance(16f, pSecondsElapsed);
                // Stops at maxY so the last step does not overshoot the bottom of the content.
                if (y <= maxY) {
                    y = maxY;
                    unregisterUpdateHandler(this);
                }
                panel.setY(y);
            }
        }

        @Override
        public void reset() {

        }
    };

    /**
     * Moves maxY * dt / duration, so the full distance takes duration seconds. For example, maxY
     * -320 and dt 0.05 give -1 px.
     */
    public static float getDropDistance(float duration, float secondsElapsed) {
        return maxY * secondsElapsed / duration;
    }
}
