/*
 * Shows a quest puzzle grid on screen and keeps its stone sprites in step with the QuestEngine
 * field, which holds the game state. A player swap or rotation first takes the shared isInProcess
 * flag, then changes the engine and animates the stones. When links form, a cascade begins after a
 * short delay: particles, points, engine normalize, slide animations and a new link check,
 * repeated until no link remains; only then is the flag cleared. An optional UFO moves between
 * random rows and shoots, and it uses the same flag so that its field changes never overlap a move
 * or a cascade.
 */
package com.torrofen.rcg.quest;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.torrofen.rcg.RCGActivity;
import com.torrofen.rcg.TextureManager;
import com.torrofen.rcg.levels.QuestSublevel;
import com.torrofen.rcg.scenes.SceneGameQuest;
import com.torrofen.rcg.util.CallbackBase;
import com.torrofen.rcg.util.ClippingEntity;
import com.torrofen.rcg.util.Lists;
import com.torrofen.rcg.util.SpriteGroupPatched;
import com.torrofen.rcg.util.TwainInt;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.sprite.batch.SpriteGroup;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseCircularInOut;
import org.andengine.util.modifier.ease.IEaseFunction;

public class SmartField extends ClippingEntity {

    /**
     * Length in seconds of every slide started in moveNormalizedStones.
     */
    private static final float duration = 0.5f;
    /**
     * Delay after a forward move's animation before particles, points and normalize run.
     */
    protected static final float spawnDelay = 0.3f;
    protected static final float spawnDelay2 = 0.3f;
    /**
     * Easing shared by the cascade slides.
     */
    public static final IEaseFunction easeFunctionInOut = EaseCircularInOut.getInstance();

    protected RCGActivity context;
    public SceneGameQuest sceneGame;
    protected QuestEngine qEngine;
    protected TextureManager textureManager;
    protected VertexBufferObjectManager vertexBufferObjectManager;

    /**
     * Batch for stone sprites; its capacity is sized in the constructor so that belts and the UFO
     * fit.
     */
    public SpriteGroup levelStones;
    private SpriteGroup levelShadows;
    private SpriteGroup levelBridges;

    /**
     * separator splits each column for normalize: rows below it are refilled from the top edge,
     * and rows from it down are refilled from the bottom edge.
     */
    public int xCount, yCount, separator;
    public int stoneWH;
    /**
     * Offsets that centre gem, type and star sprites in a stone. Example: stoneWH 100 and mGemW 40
     * give xGem 30 and zGem 50 - 30 = 20.
     */
    public int xGem, zGem, xyType, xyStar;
    public int zType, shadowDelta;

    protected int zPos;

    /**
     * Indexed [column][row], with y growing by stoneWH per row. Cells under the big stone stay
     * null.
     */
    public SmartStone stones[][];
    public SmartBigStone bigStone;
    protected SmartBridges smartBridges;

    /**
     * Starts true; while set, moveNormalizedStones fixes shifted stones that are already linked
     * before they slide.
     */
    boolean noMore = true;
    
    /**
     * Set while a move, cascade or UFO shot runs; any new player input is dropped until it clears.
     */
    protected boolean isInProcess;
    /**
     * Set when the UFO finishes a move; a set value makes setInProcessFlagOff start the shot
     * instead of clearing the flag.
     */
    boolean ufoReadyToShoot;
    protected SmartUfo smartUfo;
    int ufo;
    /**
     * Random row picked for the current UFO move; getShootedStones uses it when the shot lands.
     */
    int nextUfoPosition;

    /**
     * Scratch space that normalize clears for each column half; it holds stone objects that were
     * displaced and can be reused.
     */
    protected SparseArray<SmartStone> pool = new SparseArray<SmartStone>();
    protected Set<Integer> movedRows = new HashSet<Integer>();
    
    /**
     * Sprite groups are attached as shadows, then bridges, then stones, so stones are drawn over
     * bridges and bridges over shadows.
     */
    public SmartField(float pX, float pY, int pWidth, int pHeight, SceneGameQuest sceneGameQuest, RCGActivity activity, QuestEngine engine) {
        super(pX, pY);
        context = activity;
        sceneGame = sceneGameQuest;
        qEngine = engine;
        
        // Shadow offset scaled with the stones, for example 16 at scale 1 and 8 at scale 0.5;
        // setSize receives it as an extra margin.
        shadowDelta = Math.round(16.0f * qEngine.scaleStone);
        setSize(pWidth, pHeight, shadowDelta);

        textureManager = context.textureManager;
        vertexBufferObjectManager = context.getVertexBufferObjectManager();

        stoneWH = Math.round(TextureManager.mStoneWH * qEngine.scaleStone);
        xGem = (stoneWH - textureManager.mGemW) / 2;
        zGem = stoneWH / 2 - xGem;
        xyType = (stoneWH - textureManager.mTypeWH) / 2;
        xyStar = (stoneWH - textureManager.mStarWH) / 2;
        zType = stoneWH / 2 - xyType;

        xCount = engine.xCount;
        yCount = engine.yCount;
        separator = engine.separator;

        levelShadows = new SpriteGroup(textureManager.mShadowTextureAtlas, xCount * yCount, vertexBufferObjectManager); 
        levelShadows.setCullingEnabled(true);
        attachChild(levelShadows);

        // Room for two bridge sprites per cell.
        levelBridges = new SpriteGroupPatched(textureManager.mStoneTextureAtlas, xCount * yCount * 2, vertexBufferObjectManager);
        levelBridges.setCullingEnabled(true);
        attachChild(levelBridges);

        // Belt pairs are stored as key and value, so half the entry count is the number of belts;
        // a null array means there are none.
        SparseIntArray beltsArray = ((QuestSublevel) engine.sublevel).beltsArray;
        int beltsCount;
        if (beltsArray == null) beltsCount = 0;
        else beltsCount = beltsArray.size() / 2;

        ufo = ((QuestSublevel) engine.sublevel).ufo;
        int addUfo = (ufo > 0) ? 3 : 0;
        
        // Seven sprites per cell, plus one per belt, plus three for the UFO. Example: an 8x8 field
        // with 2 belts and a UFO gives 448 + 2 + 3 = 453.
        levelStones = new SpriteGroupPatched(textureManager.mStoneTextureAtlas, xCount * 7 * yCount + beltsCount + addUfo, vertexBufferObjectManager);
        levelStones.setCullingEnabled(true);
        attachChild(levelStones);

        stones = new SmartStone[xCount][yCount];
        for (int i = 0; i < xCount; i++) for (int j = 0; j < yCount; j++) {
            // Type -1 marks the top-left cell of the 2x2 big stone, whose four cells are passed
            // clockwise from there. Other negative cells are covered by it and get no SmartStone.
            if (engine.field[i][j].type < 0) {
                if (engine.field[i][j].type == -1) {
                    QuestStone qBigStone[] = new QuestStone[]{engine.field[i][j], engine.field[i + 1][j], engine.field[i + 1][j + 1], engine.field[i][j + 1]};
                    bigStone = new SmartBigStone(i, j, this, textureManager, vertexBufferObjectManager, levelStones, levelShadows, qBigStone);
                }
            } else {
                SmartStone stone = new SmartStone(i, j, this, textureManager, vertexBufferObjectManager, levelStones, levelShadows, engine.field[i][j]);
                stones[i][j] = stone;
            }
        }
        
        new SmartBelts(this, textureManager, vertexBufferObjectManager, levelStones, engine);
        
        if (ufo > 0) {
            // The UFO appears on a random row and starts its first slow move at once.
            smartUfo = new SmartUfo(this, textureManager, vertexBufferObjectManager, levelStones, engine, MathUtils.RANDOM.nextInt(yCount));
            ufoMoveNextSlow();
        }
        
        smartBridges = new SmartBridges(textureManager, vertexBufferObjectManager, levelBridges, engine);

        // Links are computed before the first drawBridges so the bridges match the starting field.
        engine.updateLinkedStones(true);
        drawBridges();
    }

    /**
     * Test and set under the field's lock. A false result means another action holds the flag, and
     * the caller must abandon its input.
     */
    protected synchronized boolean setInProcessFlagOn() {
        if (!isInProcess) isInProcess = true;
        else return false;
        return true;
    }

    /**
     * A pending UFO shot takes over the flag instead of clearing it; applyUfoShootingChanges calls
     * this again when it finishes, and only then is the flag cleared.
     */
    protected synchronized void setInProcessFlagOff() {
        if (ufoReadyToShoot) ufoShoot();
        else isInProcess = false; 
    }
    
    /**
     * Each move aims at a new random row, and each shot's animation callback calls this again, so
     * the UFO keeps cycling while the field lives.
     */
    protected void ufoMoveNextSlow() {
        nextUfoPosition = MathUtils.RANDOM.nextInt(yCount);
        smartUfo.moveNextSlow(nextUfoPosition, new CallbackBase() {
            public void ready(ResultBase result) {
                // Set outside the lock so a running move sees it in setInProcessFlagOff. The shot
                // fires here only if the field is idle.
                ufoReadyToShoot = true;
                synchronized (SmartField.this) {
                    if (!isInProcess) {
                        isInProcess = true;
                        ufoShoot();
                    }
                }
            } 
        });
    }
    
    /**
     * The shot runs on the update thread. Field changes are applied at once, not after the
     * shooting animation; that animation's callback starts the next UFO move.
     */
    protected void ufoShoot() {
        context.getEngine().runOnUpdateThread(new Runnable() {
            @Override
            public void run() {
                // Cleared before the shot so the setInProcessFlagOff at the end of
                // applyUfoShootingChanges clears the flag instead of shooting again.
                ufoReadyToShoot = false;
                smartUfo.shoot(new CallbackBase() {
                    @Override
                    public void ready(ResultBase result) {
                        ufoMoveNextSlow();
                    }
                });
                // Runs right after the shot animation starts, not when it ends, so the field
                // updates while the animation plays.
                applyUfoShootingChanges();
            }
        });
    }
    
    protected void applyUfoShootingChanges() {
        // Slots holding null are skipped; each other slot gives a cell and a change code.
        SmartUfo.ShootedStone[] shootedStones = smartUfo.getShootedStones(qEngine.field, nextUfoPosition);
        for (int k = 0; k < shootedStones.length; k++) {
            if (shootedStones[k] != null) {
                SmartUfo.ShootedStone shootedStone = shootedStones[k];
                int i = shootedStone.i;
                int j = shootedStone.j;
                int kindOfChange = shootedStone.kindOfChange;
                // Every hit cell gets a particle burst, whatever kind of change it receives.
                spawn(i, j);
                System.out.println("applyUfoShootingChanges() " + i + ", " + j + ", " + kindOfChange);
                // below 10: new star, below 20: new type (offset by 10), 20: gems removed
                if (kindOfChange < 10) {
                    qEngine.field[i][j].star = kindOfChange;
                    stones[i][j].setStar(kindOfChange);
                } else if (kindOfChange < 20) {
                    // Example: code 13 sets type 3 in both the engine and the sprite.
                    qEngine.field[i][j].type = kindOfChange - 10;
                    stones[i][j].setType(kindOfChange - 10);
                } else if (kindOfChange == 20) {
                    removeGems(i, j);
                }
            }
        }
        // Ends the shot's hold on the flag, which clears it, or starts another shot if the UFO
        // became ready meanwhile.
        setInProcessFlagOff();
    }
    
    /**
     * A shot that hits a stone whose first three gem slots add to -3 (all -1, for instance) makes
     * the engine generate a new stone there, and every visual property is copied back with Y reset
     * to the row. Any other stone gets all four slots set to -1 and angle 0. gems is the field's
     * own array, so setGems sees the cleared values.
     */
    protected void removeGems(int i, int j) {
        int[] gems = qEngine.field[i][j].gems;
        if (gems[0] + gems[1] + gems[2] == -3) {
            qEngine.generateQuestStoneFixed(i, j);
            SmartStone stone = stones[i][j];
            stone.setY(stoneWH * j);
            stone.setGems(qEngine.field[i][j].gems);
            stone.setInternalAngle(qEngine.field[i][j].internal_angle);
            stone.setAngle(qEngine.field[i][j].angle);
            stone.setType(qEngine.field[i][j].type);
            stone.setStar(qEngine.field[i][j].star);
        } else {
            for (int k = 0; k < 4; k++) {
                qEngine.field[i][j].gems[k] = -1; 
            }
            qEngine.field[i][j].angle = 0;
            stones[i][j].setGems(gems);
            stones[i][j].setAngle(0);
        }
    }

    /**
     * Drops the engine and scene references and detaches all sprites; after this, any other method
     * would fail on the null fields.
     */
    public void destroy() {
        context = null;
        sceneGame = null;
        qEngine = null;
        levelStones.detachChildren();
        levelShadows.detachChildren();
        levelBridges.detachChildren();
        levelStones = null;
        levelShadows = null;
        levelBridges.detachSelf();
        levelBridges = null;
        detachChildren();
        detachSelf();
    }

    /**
     * Scores every linked cell and shows a popup for each. Main-link cells earn 10 × bonus × mult,
     * other linked cells 5 × bonus × mult, and star-3 cells the negative of that. Example: not
     * doubled, bonus 1, plain link gives +5 per stone.
     */
    private void pointsPlus(int bonus) {

        boolean[][] linkedStonesAll = qEngine.linkedStonesAll;
        boolean[][] linkedStonesMain = qEngine.linkedStonesMain;


        int mult = 1;
        if (qEngine.isDoubled) mult = 2;

        int add = 0;
        for (int i = 0; i < xCount; i++) for (int j = 0; j < yCount; j++) {
            if (linkedStonesMain[i][j]) {
                int q;
                if (qEngine.field[i][j].star == 3) q = -5 * bonus * 2 * mult;
                else q = 5 * bonus * 2 * mult;
                // Popups sit at the top centre of the cell, offset by the field's own position mX,
                // mY.
                sceneGame.levelPoints.show(mX + (i + 0.5f) * stoneWH, mY + j * stoneWH, q, qEngine.field[i][j].type >= 0);
                add += q;
            } else if (linkedStonesAll[i][j]) {
                int q;
                if (qEngine.field[i][j].star == 3) q = -5 * bonus * mult;
                else q = 5 * bonus * mult;
                sceneGame.levelPoints.show(mX + (i + 0.5f) * stoneWH, mY + j * stoneWH, q, qEngine.field[i][j].type >= 0);
                add += q;
            }
        }

        if (add != 0) {
            // The total is what the stones show. Example, doubled, bonus 2, main link: each stone
            // shows and adds 40. Stones with star 3 subtract.
            int trops = qEngine.addPoints(add);
            if (trops >= 0) {
                sceneGame.levelPanel.updateTrops(qEngine.trops);
                if (trops == 3) sceneGame.pauseTimer();
            }
            sceneGame.levelPanel.updatePoints(qEngine.points);
        }
    }

    /**
     * Only negative amounts are shown and deducted; zero or a positive value does nothing.
     */
    private void pointsMinus(int i, int j, int minus){
        if (minus < 0){
            sceneGame.levelPoints.show(mX + (i + 0.5f) * stoneWH, mY + j * stoneWH, minus, false);
            if (qEngine.addPoints(minus) >= 0) sceneGame.levelPanel.updateTrops(qEngine.trops);
            sceneGame.levelPanel.updatePoints(qEngine.points);
        }
    }

    /**
     * One burst at the cell centre; nothing happens when the scene has no particle layer.
     */
    private void spawn(int i, int j) {
        if (sceneGame.levelParticles != null) {
            float[][] vertices = new float[1][2];
            vertices[0][0] = mX + (i + 0.5f) * stoneWH;
            vertices[0][1] = mY + (j + 0.5f) * stoneWH;
            sceneGame.levelParticles.spawn(vertices);
        }
    }
    
    /**
     * The blast sound plays even when there is no particle layer. Bursts are gathered column by
     * column at cell centres.
     */
    private void spawn(boolean[][] linkedStones) {
        context.playSound(RCGActivity.SoundType.SOUND_BLAST);
        if (sceneGame.levelParticles != null) {
            ArrayList<TwainInt> coords = Lists.newArrayList();
            for (int i = 0; i < xCount; i++) for (int j = 0; j < yCount; j++) {
                 if (linkedStones[i][j]) {
                     coords.add(new TwainInt(i, j));
                 }
            }
            float[][] vertices = new float[coords.size()][2];
            for (int i = 0; i < vertices.length; i++) {
                TwainInt coord = coords.get(i);
                vertices[i][0] = mX + (coord.x + 0.5f) * stoneWH;      
                vertices[i][1] = mY + (coord.y + 0.5f) * stoneWH;      
            }
            sceneGame.levelParticles.spawn(vertices);
        }
    }

    /**
     * direction 0..7 means up, right, down, left, up-right, down-right, down-left, up-left, from
     * the offsets below. A reverse call (isForward false) comes from this method's own callback,
     * which still holds the flag, so the flag is not taken again.
     */
    public void swapStone(int i, int j, int direction, final boolean isForward) {
        // Star-4 stones cannot move, and the method returns before the flag is taken.
        if (qEngine.field[i][j].star == 4) return;
        if (isForward) {
            if (!setInProcessFlagOn()) return;
            // A move off the grid edge is refused, and the flag is released.
            if (direction == 0 && j == 0) { setInProcessFlagOff(); return; }
            if (direction == 1 && i == xCount - 1) { setInProcessFlagOff(); return; }
            if (direction == 2 && j == yCount - 1) { setInProcessFlagOff(); return; }
            if (direction == 3 && i == 0) { setInProcessFlagOff(); return; }
            if (direction == 4 && (j == 0 || i == xCount - 1)) { setInProcessFlagOff(); return; }
            if (direction == 5 && (j == yCount - 1 || i == xCount - 1)) { setInProcessFlagOff(); return; }
            if (direction == 6 && (j == yCount - 1 || i == 0)) { setInProcessFlagOff(); return; }
            if (direction == 7 && (j == 0 || i == 0)) { setInProcessFlagOff(); return; }

            // When a big stone is present, a target cell with a negative type belongs to it, and
            // the move is refused.
            if (qEngine.bigStone > 0) {
                if (direction == 0 && qEngine.field[i    ][j - 1].type < 0) { setInProcessFlagOff(); return; }
                if (direction == 1 && qEngine.field[i + 1][j    ].type < 0) { setInProcessFlagOff(); return; }
                if (direction == 2 && qEngine.field[i    ][j + 1].type < 0) { setInProcessFlagOff(); return; }
                if (direction == 3 && qEngine.field[i - 1][j    ].type < 0) { setInProcessFlagOff(); return; }
                if (direction == 4 && qEngine.field[i + 1][j - 1].type < 0) { setInProcessFlagOff(); return; }
                if (direction == 5 && qEngine.field[i + 1][j + 1].type < 0) { setInProcessFlagOff(); return; }
                if (direction == 6 && qEngine.field[i - 1][j + 1].type < 0) { setInProcessFlagOff(); return; }
                if (direction == 7 && qEngine.field[i - 1][j - 1].type < 0) { setInProcessFlagOff(); return; }
            }
        }

        // Engine refusal leaves the field unchanged and frees the flag.
        if (!qEngine.swap(i, j, direction)) {
            setInProcessFlagOff();
        } else {
            context.playSound(RCGActivity.SoundType.SOUND_SWAP);

            // The reverse path forces hasLinked false so that undoing a swap never scores.
            if (isForward) qEngine.updateLinkedStones(false);
            else qEngine.hasLinked = false;

            drawBridges();

            int k = 0, m = 0;
            switch (direction) {
                case 0: k =  0; m = -1; break;
                case 1: k =  1; m =  0; break;
                case 2: k =  0; m =  1; break;
                case 3: k = -1; m =  0; break;
                case 4: k =  1; m = -1; break;
                case 5: k =  1; m =  1; break;
                case 6: k = -1; m =  1; break;
                case 7: k = -1; m = -1; break;
            }

            // Attached only to the second stone's move, so the outcome is handled once.
            CallbackBase callback = new CallbackBase() {
                @Override
                public void ready(ResultBase result) {
                    if (isForward) {
                        if (qEngine.hasLinked) {
                            TimerHandler spawnTimerHandler = new TimerHandler(spawnDelay, true, new ITimerCallback() {
                                public void onTimePassed(TimerHandler pTimerHandler) {
                                    // Removed on its first tick, so the repeating timer fires only
                                    // once.
                                    unregisterUpdateHandler(pTimerHandler);
                                    context.getEngine().runOnUpdateThread(new Runnable() {
                                        public void run() {
                                            spawn(qEngine.linkedStonesAll);
                                            // Player moves score with bonus 2; the cascade steps
                                            // that follow use 1.
                                            pointsPlus(2);
                                            normalize(qEngine.normalize());
                                        }
                                    });
                                }
                            });
                            registerUpdateHandler(spawnTimerHandler);
                        } else {
                            // Without a link a move is spent. If removeMove refuses, 40 points are
                            // taken and the swap is reversed, which keeps the flag until it ends.
                            boolean ok = qEngine.removeMove();
                            if (ok) {
                                setInProcessFlagOff();
                                pointsMinus(i, j, qEngine.minus);
                                sceneGame.levelPanel.updateMoves(qEngine.moves);
                            } else {
                                pointsMinus(i, j, -40);
                                swapStone(i, j, direction,false);
                            }
                        }
                    } else setInProcessFlagOff();
                }
            };

            // The array swap keeps stones matching the engine's swapped field before the
            // animations run.
            SmartStone temp = stones[i][j];
            stones[i    ][j    ] = stones[i + k][j + m];
            stones[i + k][j + m] = temp;

            temp.move(i, j, k, m, null);
            stones[i][j].move(i + k, j + m, -k, -m, callback);
        }
    }

    /**
     * Player entry point: it is not a UFO action, so the flag is taken and moves are charged.
     */
    public void rotateStone(int i, int j, boolean clockwise, boolean isForward) {
        rotateStone(i, j, clockwise, isForward, false);
    }
    /**
     * With isUfoshooting set, the caller already holds the flag, so the flag is not taken, no
     * points are added and no move is spent.
     */
    public void rotateStone(int i, int j, boolean clockwise, final boolean isForward, final boolean isUfoshooting) {
        if (qEngine.field[i][j].star == 4) return;
        if (isForward && !isUfoshooting) {
            if (!setInProcessFlagOn()) return;
        }
    
        context.playSound(clockwise ? RCGActivity.SoundType.SOUND_ROTATE : RCGActivity.SoundType.SOUND_ROTATE);
        qEngine.rotate(i, j, clockwise);

        // A belt links two cells by index j × xCount + i. Example: with xCount 8, cell (3,2) is
        // key 19, and a value of 21 means partner (5,2), which turns the same way with no
        // callback.
        SparseIntArray beltsArray = ((QuestSublevel) qEngine.sublevel).beltsArray;
        if (beltsArray != null) {
            int belted = beltsArray.get(j * xCount + i, -1);
            if (belted >= 0) {
                int bi = belted % xCount;
                int bj = belted / xCount;
                qEngine.rotate(bi, bj, clockwise);
                stones[bi][bj].rotate(clockwise, false, null);
            }
        }

        // The callback runs when this stone's rotation animation ends, so it reads the hasLinked
        // value set below.
        stones[i][j].rotate(clockwise, isForward, new CallbackBase() {
            @Override
            public void ready(ResultBase result) {
                if (isForward) {
                    if (qEngine.hasLinked) {
                        TimerHandler spawnTimerHandler = new TimerHandler(spawnDelay, true, new ITimerCallback() {
                            public void onTimePassed(TimerHandler pTimerHandler) {
                                unregisterUpdateHandler(pTimerHandler);
                                context.getEngine().runOnUpdateThread(new Runnable() {
                                    public void run() {
                                        spawn(qEngine.linkedStonesAll);
                                        if (!isUfoshooting) { 
                                            pointsPlus(2);
                                        }
                                        normalize(qEngine.normalize());
                                    }
                                });
                            }
                        });
                        registerUpdateHandler(spawnTimerHandler);
                    } else {
                        if (!isUfoshooting) {
                            boolean ok = qEngine.removeMove();
                            if (ok) {
                                setInProcessFlagOff();
                                pointsMinus(i, j, qEngine.minus);
                                sceneGame.levelPanel.updateMoves(qEngine.moves);
                            } else {
                                // The reverse rotation keeps the flag until it ends.
                                pointsMinus(i, j, -40);
                                rotateStone(i, j, !clockwise,false);
                            }
                        } else setInProcessFlagOff();
                    }
                } else setInProcessFlagOff();
            }
        });

        // Links are updated after the animation starts but before its callback can run; the
        // reverse path forces hasLinked false.
        if (isForward) qEngine.updateLinkedStones(false);
        else qEngine.hasLinked = false;

        drawBridges();
    }

    protected void drawBridges() {
        smartBridges.drawBridges(qEngine.bridges);
    }

    /**
     * Shows or hides each cell's star according to the matching entry of marked.
     */
    protected void drawMarked(boolean[][] marked) {
        for (int i = 0; i < xCount; i++) for (int j = 0; j < yCount; j++) {
            stones[i][j].setStarVisible(marked[i][j]);
        }
    }

    /**
     * Rearranges the stone objects to match the engine's shifted field. steps is the row offset
     * from a cell to its source, and the objects keep their old Y here; moveNormalizedStones
     * slides them later. Example: upper half, j 5, steps -2: stones[i][5] takes the object from
     * row 3.
     */
    protected void normalize(int[][] normalizedStones) {
        int shiftedCount = 0;
        for (int i = 0; i < xCount; i++) {
            pool.clear();
            movedRows.clear();
            
            for (int j = separator - 1; j >= 0; j--) {
                int steps = normalizedStones[i][j];
                if (steps != 0) {
                    shiftedCount++;
                    // A source still inside the field is taken from the array; otherwise a new
                    // stone enters from beyond the edge.
                    if (j + steps >= 0) {
                        // movedRows holds rows whose stone object was already copied into another
                        // slot. Such an object is still in use, so it is not pooled; any other
                        // object being overwritten goes into the pool, keyed 0, 1, 2… in insertion
                        // order.
                        if (!movedRows.contains(j))
                        pool.put(pool.size(), stones[i][j]);
                        movedRows.add(j + steps);
                        stones[i][j] = stones[i][j + steps];
                    } else {
                        // The object entering at row j is taken from the pool under key j, if one
                        // exists; otherwise the object already in the slot is reused.
                        if (pool.indexOfKey(j) >= 0) {
                            stones[i][j] = pool.get(j);
                            pool.remove(j);
                        }
                        SmartStone stone = stones[i][j];
                        // Placed beyond the edge and refreshed from the engine. Example: j 1,
                        // steps -3 puts it at Y = -2 × stoneWH, and it slides down to row 1.
                        stone.setY((j + steps) * stoneWH);
                        stone.setGems(qEngine.field[i][j].gems);
                        stone.setInternalAngle(qEngine.field[i][j].internal_angle);
                        stone.setAngle(0);
                        stone.setType(qEngine.field[i][j].type);
                        stone.setStar(qEngine.field[i][j].star);
                    }
                }
            }
            
            pool.clear();
            movedRows.clear();
            // The lower half mirrors the upper: rows are walked from the separator down, and
            // sources lie below.
            for (int j = separator; j < yCount; j++) {
                int steps = normalizedStones[i][j];
                if (steps != 0) {
                    shiftedCount++;
                    if (j + steps < yCount) {
                        if (!movedRows.contains(j))
                        pool.put(pool.size(), stones[i][j]);
                        movedRows.add(j + steps);
                        stones[i][j] = stones[i][j + steps];
                    } else {
                        // Pool key counted from the bottom edge; for example, yCount 8 and j 7
                        // give key 0.
                        if (pool.indexOfKey(yCount - 1 - j) >= 0) {
                            stones[i][j] = pool.get(yCount - 1 - j);
                            pool.remove(yCount - 1 - j);
                        }
                        SmartStone stone = stones[i][j];
                        stone.setY((j + steps) * stoneWH);
                        stone.setGems(qEngine.field[i][j].gems);
                        stone.setInternalAngle(qEngine.field[i][j].internal_angle);
                        stone.setAngle(0);
                        stone.setType(qEngine.field[i][j].type);
                        stone.setStar(qEngine.field[i][j].star);
                    }
                }
            }
        }
        // shiftedCount counts every shifted cell. moveNormalizedStones uses it to find the last animation.
        // With nothing to shift, the cascade ends here.
        if (shiftedCount > 0) {

            // Stones slide with animation; the big stone only has its gems refreshed.
            moveNormalizedStones(normalizedStones, shiftedCount);
            if (qEngine.normalizedBigStones.size() > 0) {

                moveNormalizedBigStones(qEngine.normalizedBigStones);
            }
        } else {
            // With nothing shifted, the cascade ends: three trophies stop the game, and the flag
            // is released.
            if (qEngine.trops == 3) sceneGame.stopGame();
            setInProcessFlagOff();
        }
    }

    protected void moveNormalizedBigStones(ArrayList<TwainInt> normalizedStones) {
        // The big stone's engine index is j × xCount + i; for example, xCount 8 and index 19 give
        // cell (3,2).
        int i = qEngine.bigStone % xCount;
        int j = qEngine.bigStone / xCount;
        QuestStone qBigStone[] = new QuestStone[]{qEngine.field[i][j], qEngine.field[i + 1][j], qEngine.field[i + 1][j + 1], qEngine.field[i][j + 1]};
        bigStone.setGems(qBigStone);
    }

    /**
     * Links are checked right after normalize, before the slides; shifted cells that are already
     * linked are fixed in the engine and drawn with angle 0 and their new gems.
     */
    protected void moveNormalizedStones(int[][] normalizedStones, int shiftedCount) {
        if (noMore) {
            qEngine.hasLinked = false;
            qEngine.updateLinkedStones(false);
            if (qEngine.hasLinked) {
                System.out.println("NO MORE");
                int i, j;
                for (i = 0; i < xCount; i++) for (j = yCount - 1; j >= 0; j--) {
                    if (normalizedStones[i][j] != 0) {
                        if (qEngine.linkedStonesAll[i][j]) {
                            qEngine.fixStone(i, j);
                            stones[i][j].setAngle(0);
                            stones[i][j].setGems(qEngine.field[i][j].gems);
                        }
                    }
                }
            }
        }

        drawBridges();

        int startedCount = 0;
        for (int i = 0; i < xCount; i++) for (int j = yCount - 1; j >= 0; j--) {
            int steps = normalizedStones[i][j];
            if (steps != 0) {
                startedCount++;
                // A slide runs from the source row to the target row; for example, j 4, steps -2
                // and stoneWH 100 go from Y 200 to 400.
                float from = j * stoneWH + steps * stoneWH;
                float to = j * stoneWH;
                MoveYModifier moveY = new MoveYModifier(duration, from, to, easeFunctionInOut);
                // Only the last slide gets the listener, so the follow-up runs once per cascade
                // step. startedCount reaches shiftedCount exactly because both loops count the same non-zero
                // cells, and all slides share one duration.
                if (startedCount == shiftedCount) moveY.addModifierListener(new IModifier.IModifierListener<IEntity>() {
                    public void onModifierStarted(IModifier<IEntity> modifier, IEntity item) {
                    }
                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

                        // After the slides, links are computed again: a new link starts another
                        // cascade step with bonus 1, and no link ends the cascade.
                        qEngine.hasLinked = false;
                        qEngine.updateLinkedStones(false);
                        drawBridges();

                        if (qEngine.hasLinked) {
                            context.getEngine().runOnUpdateThread(new Runnable() {
                                public void run() {
                                    spawn(qEngine.linkedStonesAll);
                                    pointsPlus(1);
                                    normalize(qEngine.normalize());
                                }
                            });
                        } else {
                            if (qEngine.trops == 3) sceneGame.stopGame();
                            setInProcessFlagOff();
                        }
                    }
                });
                // Any slide still unfinished on this stone is dropped first, so that two slides
                // never move it at the same time.
                stones[i][j].clearEntityModifiers();
                stones[i][j].registerEntityModifier(moveY);

            }
        }
    }
}
