/*
 * Runs one Tetris-style level. The constructor builds a TetrisEngine for the current sublevel,
 * shares it through the base-class bEngine, and copies its grid size and win threshold. initFields
 * lays out the field and its overlays centred below the top bar, and restart tears them down with
 * clearFields and rebuilds them on the update thread. Scene touches go to the Buttons entity, and
 * the id it returns is turned by onButtonClick into a rotate or move call on the field.
 * ButtonSprite clicks open the pause dialog or leave for the sublevels scene.
 */
package com.torrofen.rcg.scenes;

import com.torrofen.rcg.Quatropus;
import com.torrofen.rcg.RCGActivity;
import com.torrofen.rcg.TextureManager;
import com.torrofen.rcg.dialogs.SceneDialogPause;
import com.torrofen.rcg.quest.SmartParticles;
import com.torrofen.rcg.quest.SmartPoints;
import com.torrofen.rcg.quest.Underground;
import com.torrofen.rcg.tetris.Buttons;
import com.torrofen.rcg.tetris.TetrisEngine;
import com.torrofen.rcg.tetris.TetrisSmartField;
import com.torrofen.rcg.tetris.TetrisSmartPanel;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;

import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.input.touch.TouchEvent;

public class SceneGameTetris extends SceneGameBase implements ButtonSprite.OnClickListener
{
    public SceneGameTetris(RCGActivity context)
    {
        super(context);
        
        // tEngine keeps the Tetris-specific type for the field, while bEngine is the base-class
        // view used for reset, stone scale and grid counts.
        tEngine = new TetrisEngine(context.levelsManager.getCurrentSublevel());
        bEngine=tEngine;
        
        pointsToWin = bEngine.pointsToWin;
        xCount=bEngine.xCount;
        yCount=bEngine.yCount;

        if (((Quatropus) context.getApplication()).is_dev) addFpsText();
        setOnSceneTouchListener(sceneTouchListener);

    }

    @Override
    public void restart() {
        // The touch listener is detached before the rebuild is queued and re-attached as its last
        // step, so no touch reaches buttons or a field that clearFields is detaching.
        setOnSceneTouchListener(null);
        context.getEngine().runOnUpdateThread(new Runnable() {
            @Override
            public void run() {
                // Order matters: the engine is reset before the field is rebuilt from it, and
                // startGame runs after the timer restarts so the first piece spawns on a fresh
                // clock.
                bEngine.reset();
                clearFields();
                initFields();
                startTimer(true);
                startGame();
                addBlackPanel();
                setOnSceneTouchListener(sceneTouchListener);
            }
        });
        
        if (!((Quatropus)context.getApplication()).is_dev)
        {
            HashMap<String, String> parameters = new HashMap<String, String>();
            // level + 1 is added as an int before the string joins, so level 0 and sublevel 2 give
            // "1.3".
            parameters.put("Level", String.valueOf(level + 1 + "." + (sublevel + 1)));
            parameters.put("Restart", String.valueOf(true));
            FlurryAgent.onEvent("Start Game", parameters);
        }
    }
    
    /**
     * The Underground background is not removed here, so it survives restarts and initFields
     * reuses it.
     */
    protected void clearFields()
    {
        levelField.destroy();
        levelParticles.detachChildren();
        levelParticles.detachSelf();
        levelPanel.detachChildren();
        levelPanel.detachSelf();
        levelPoints.detachChildren();
        levelPoints.detachSelf();
        buttons.detachChildren();
        buttons.detachSelf();
    }
    @Override
    protected void initFields()
    {
        // Stone size in pixels, for example 64 times a scale of 0.75 gives 48.
        stoneWH = Math.round(TextureManager.mStoneWH * bEngine.scaleStone);
        
        int topH = Math.round(context.textureManager.mTopTextureRegion.getHeight());
        float centerX = Math.round((RCGActivity.camera_width * 0.5f));
        // Averaging the camera height with topH puts the centre midway through the area below the
        // top bar: height 800 and topH 100 give 450.
        float centerY = Math.round((RCGActivity.camera_height + topH) * 0.5f);
        // Left edge that centres the grid: centerX 240, xCount 10 and stoneWH 48 give 240 - 240 =
        // 0.
        baseX = Math.round(centerX - xCount * 0.5f * stoneWH);
        baseY = Math.round(centerY - yCount * 0.5f * stoneWH);
        
        if (levelUnderground==null)
        {
            levelUnderground=new Underground(baseX,baseY,stoneWH * xCount,stoneWH * yCount, context,bEngine.scaleStone);
            attachChild(levelUnderground);
        }
        
        levelField=new TetrisSmartField(baseX,baseY,stoneWH * xCount,stoneWH * yCount,this,context,tEngine);
        attachChild(levelField);

        // The particle and points layers are attached after the field, so they draw over it.
        levelParticles = new SmartParticles(bEngine.scaleStone, context.textureManager.mParticleTextureRegion,context.getVertexBufferObjectManager());
        attachChild(levelParticles);

        levelPoints=new SmartPoints(context, bEngine.scaleStone, context.textureManager, context.getVertexBufferObjectManager());
        attachChild(levelPoints);

        levelPanel = new TetrisSmartPanel(context, this);
        attachChild(levelPanel);
        
        buttons=new Buttons(context,this);
        attachChild(buttons);
    }
    @Override
    protected void startGame()
    {
        levelField.nextItem();
    }

    /**
     * Latches a press so that only the first ACTION_DOWN triggers a button until an up, cancel or
     * outside event clears it.
     */
    boolean touched;
    /**
     * Ids that match no case, including whatever Buttons.touched returns for a miss, do nothing.
     */
    public void onButtonClick(int bID)
    {
        switch (bID)
        {
        case Buttons.ROTATE_CCW:
        {
            levelField.rotateItem(false);
            break;
        }
        case Buttons.ROTATE_CW:
        {
            levelField.rotateItem(true);
            break;
        }
        case Buttons.MOVE_DOWN:
        {
            levelField.moveItemDown();
            break;
        }
        case Buttons.MOVE_LEFT:
        {
            levelField.moveItem(-1);
            break;
        }
        case Buttons.MOVE_RIGHT:
        {
            levelField.moveItem(1);
            break;
        }

        }        
    }
    
    @Override
    public void onClick(final ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        
        // The isCovered check runs inside the posted runnable, so it sees the state at the time it
        // runs. Tag 0 pauses, a negative tag exits, and positive tags are ignored.
        this.context.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                if (isCovered) return;
                int tag = pButtonSprite.getTag();
                if (tag == 0)
                {
                    context.setSlowFPS(true);
                    // The pause dialog keeps this scene drawn but stops its updates and touches
                    // while it is shown.
                    setChildScene(new SceneDialogPause(context), false, true, true);
                    
                }
                else if (tag < 0)
                    showAnimationFinish(RCGActivity.SceneType.SUBLEVELS);
                
            }
        });
        
    }
    
    IOnSceneTouchListener sceneTouchListener = new IOnSceneTouchListener() {
        
        @Override
        public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent)
        {
            float posX = pSceneTouchEvent.getX();
            float posY = pSceneTouchEvent.getY();
            // ACTION_MOVE is not handled, so holding a button does not repeat its action, and
            // returning true consumes every event.
            switch(pSceneTouchEvent.getAction())
            {
                case TouchEvent.ACTION_DOWN:
                {
                    if (!touched)
                    {
                        touched=true;
                        int bID=buttons.touched(posX,posY);
                        onButtonClick(bID);
                    }
                    break;
                }
                case TouchEvent.ACTION_UP:
                {
                    touched=false;
                    buttons.untouched(posX,posY);
                    break;
                }
                case TouchEvent.ACTION_CANCEL:
                {
                    touched=false;
                    buttons.untouched(posX,posY);
                    break;
                }
                case TouchEvent.ACTION_OUTSIDE:
                {
                    touched=false;
                    buttons.untouched(posX,posY);
                    break;
                }
            }
            return true;
        }
    };

    TetrisEngine tEngine;
    TetrisSmartField levelField;

    public SmartParticles levelParticles;
    public SmartPoints levelPoints;
    
    private int xCount;
    private int yCount;
    private int stoneWH;
    
    Buttons buttons;
    private int baseX;
    private int baseY;
    private Underground levelUnderground;
}
