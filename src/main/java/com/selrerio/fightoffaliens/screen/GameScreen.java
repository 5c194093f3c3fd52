/*
 * Runs one game level on the shared entity engine. It builds the level's systems and wires
 * listener callbacks for enemy kills and escapes, weapon use, and the win and lose outcomes. It
 * also creates the background, hearts, weapon buttons and counters as entities. The constructor
 * and initSystem only create objects. show() attaches the systems, resets heart and star, builds
 * the UI and starts the engine. Spawning begins only through play(), either at once or after the
 * tutorial is dismissed in render(). Win and lose save statistics and switch screens through a
 * deferred runnable, and hide() tears the systems and entities down again.
 */
package com.selrerio.fightoffaliens.screen;

import com.selrerio.fightoffaliens.Assets;
import com.selrerio.fightoffaliens.Constants;
import com.selrerio.fightoffaliens.GameServiceHandler;
import com.selrerio.fightoffaliens.MyEngine;
import com.selrerio.fightoffaliens.MyGdxGame;
import com.selrerio.fightoffaliens.PreferencesHelper;
import com.selrerio.fightoffaliens.component.DurationComponent;
import com.selrerio.fightoffaliens.component.LoseComponent;
import com.selrerio.fightoffaliens.component.Mappers;
import com.selrerio.fightoffaliens.component.OneTapComponent;
import com.selrerio.fightoffaliens.component.QuantityComponent;
import com.selrerio.fightoffaliens.component.SpineComponent;
import com.selrerio.fightoffaliens.component.TextComponent;
import com.selrerio.fightoffaliens.component.TouchableComponent;
import com.selrerio.fightoffaliens.component.TransformComponent;
import com.selrerio.fightoffaliens.component.WeaponComponent;
import com.selrerio.fightoffaliens.entity.LevelData;
import com.selrerio.fightoffaliens.system.AnimationSystem;
import com.selrerio.fightoffaliens.system.EnemyListener;
import com.selrerio.fightoffaliens.system.EnemySystem;
import com.selrerio.fightoffaliens.system.GameListener;
import com.selrerio.fightoffaliens.system.GameSystem;
import com.selrerio.fightoffaliens.system.HidingSystem;
import com.selrerio.fightoffaliens.system.SpawningSystem;
import com.selrerio.fightoffaliens.system.SpeedSystem;
import com.selrerio.fightoffaliens.system.SteeringSystem;
import com.selrerio.fightoffaliens.system.WeaponSystem;
import com.selrerio.fightoffaliens.utils.CameraShakingControl;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import java.util.Locale;

import net.dermetfan.utils.Pair;

public class GameScreen extends BaseScreen {

    /**
     * Rounds to 80 and is handed to CameraShakingControl as its maximum shake distance.
     */
    private static final int MAX_SHAKE_DISTANCE = MathUtils.round(80f);
    /**
     * Lives at the start of each show(); every escaped enemy costs one, and reaching zero ends the
     * level.
     */
    private static final int INIT_HEART = 3;
    private final PreferencesHelper gamePreference;
    private AnimationSystem animationSystem;
    private CameraShakingControl cameraShakingControl;
    /**
     * Lives left, reset in show() and lowered only by increaseEscaped(); the loss check in
     * enemyEscaped compares it to exactly zero.
     */
    private int heart;
    /**
     * Stars the level will award, starting at Constants.MAX_STAR_PER_MAP in show() and dropping by
     * one per escape alongside heart.
     */
    private int star;
    /**
     * Heart icon entities in creation order; the last one, which is the leftmost, is removed
     * first.
     */
    private Array<Entity> hearts = new Array<>();
    private GameListener gameListener;
    private GameSystem gameSystem;
    private WeaponSystem.WeaponListener weaponListener;
    private EnemySystem enemySystem;
    private WeaponSystem weaponSystem;
    private SpeedSystem speedSystem;
    private HidingSystem hidingSystem;
    private TextComponent killTextComponent;
    /**
     * Starts at -1 in initUI so the first increaseKilled() call shows "Killed: 0".
     */
    private int killed;
    private LevelData level;
    private TextComponent waveTextComponent;
    private TextComponent iceText;
    private TextComponent lightningText;
    private TextComponent bombText;
    private MyEngine engine;
    private Entity bombEntity;
    private SpawningSystem spawningSystem;
    private SteeringSystem steeringSystem;
    private Stage stage;
    private SpineComponent lightningSpine;
    private SpineComponent iceSpine;
    private Array<SpineComponent> bombSpines = new Array<>();
    /**
     * Shared by the lightning spine's placement and enemySystem.activateLightningAt, so the effect
     * and its hit line stay at the same height.
     */
    private float lightningY = 400f;
    private Entity tutorial;
    /**
     * Seconds the tutorial must stay up before a touch can dismiss it; it counts down in render().
     */
    private float tutorialMinDuration = 0.5f;
    private boolean isSoundEnable;
    private boolean isVibrationEnabled;
    /**
     * Status object owned by the engine, reset per level and shared with most systems; its won
     * flag makes win() take effect once.
     */
    private MyEngine.SystemStatus systemStatus;

    /**
     * Records the level as the latest map and reads the sound and vibration settings once, so
     * toggling them mid-level has no effect. It clears the shared stage and creates, but does not
     * attach, the systems.
     */
    public GameScreen(MyGdxGame game, LevelData level) {
        super(game);
        cameraShakingControl = new CameraShakingControl(game.camera, MAX_SHAKE_DISTANCE);
        this.level = level;
        engine = game.getEngine();
        gamePreference = game.getPreference();
        gamePreference.setLatestMap(level.id);
        isSoundEnable = gamePreference.isSoundEnabled();
        isVibrationEnabled = gamePreference.isVibrateEnabled();
        stage = game.stage;
        stage.clear();
        initSystem();
    }

    /**
     * Creates the systems that share systemStatus, plus the listeners they report to. The
     * listeners read heart, star and the text components, which are only set in show(), so their
     * callbacks assume show() has already run.
     */
    private void initSystem() {
        systemStatus = engine.getSystemStatus();
        systemStatus.reset();
        enemySystem = new EnemySystem(systemStatus);
        speedSystem = new SpeedSystem(systemStatus);
        hidingSystem = new HidingSystem(systemStatus);
        steeringSystem = new SteeringSystem(systemStatus);
        spawningSystem = new SpawningSystem(level);
        animationSystem = new AnimationSystem(systemStatus);
        gameListener = new GameListener() {
            @Override
            public void win() {
                // Guards against repeated win reports: after the first, won is true and the whole
                // block is skipped.
                if (!systemStatus.won) {
                    gamePreference.increaseWinCount();
                    systemStatus.won = true;
                    int oldStar = gamePreference.getStar(level.id);
                    // Saved progress changes only when this run beats the stored stars. Example:
                    // stored 1 and earned 3 stores 3, moves the level's orbs and raises the star
                    // total by 2.
                    if (oldStar < star) {
                        gamePreference.setStar(level.id, star);
                        if (star == Constants.MAX_STAR_PER_MAP) {
                            //got 3 stars ==> collect the orbs of this level
                            gamePreference.addOrb(gamePreference.withdrawOrb(level.id));
                        }
                        //increase number of star
                        int increasedStar = gamePreference.getStarObtained() + (star - oldStar);
                        // The total grows by the difference, not the full count, so replaying a
                        // level never counts the same star twice.
                        gamePreference.setStarObtained(increasedStar);
                        GameServiceHandler gameServiceHandler = game.getGameServiceHandler();
                        if (gameServiceHandler != null) {
                            gameServiceHandler.submitLeaderBoardScore(Constants.LEADERBOARD_HIGHEST_STARS, increasedStar);
                        }
                    }
                    // Weapons are disabled and kills recorded before the victory feedback starts.
                    doBeforeEndGame();
                    // Background music drops to 0.2 volume while the victory sound plays.
                    Assets.setBackgroundMusicVolume(0.2f);
                    Assets.playSound(Assets.victory);
                    showWin();
                }
            }

            @Override
            public void lose() {
                doBeforeEndGame();
                gamePreference.increaseLoseCount();
                Assets.playSound(Assets.defeated);
                showLose();
            }
        };
        gameSystem = new GameSystem(gameListener);
        // Both enemyFired and enemyKilled count toward the kill counter; only a killed enemy plays
        // the death sound.
        enemySystem.addListener(new EnemyListener() {
            @Override
            public void enemyFired(Entity entity) {
                increaseKilled();
            }

            @Override
            public void enemyKilled(Entity entity) {
                if (isSoundEnable) {
                    Assets.playSound(Assets.enemyDie);
                }
                increaseKilled();
            }

            @Override
            public void enemyEscaped(Entity entity) {
                // The escaped entity is removed first, then a life, a star and a heart icon are
                // taken.
                engine.removeEntity(entity);
                increaseEscaped();
                if (isVibrationEnabled) game.vibrate();
                // The loss is signalled by adding an entity with LoseComponent to the engine
                // instead of calling lose() here. Because heart falls by one per escape, the
                // equality holds on only one escape.
                if (heart == 0) {
                    Entity endGameEntity = engine.createEntity();
                    endGameEntity.add(engine.createComponent(LoseComponent.class));
                    engine.addEntity(endGameEntity);
                }
            }

            @Override
            public void innocentKilled(Entity entity) {
                Assets.playSound(Assets.innocentPanic);
                if (isVibrationEnabled) game.vibrate();
            }
        });
        // Each activation takes one from the stored stock and bumps the usage statistic. It then
        // refreshes the button's count from the entity's QuantityComponent.left and starts the
        // matching effect.
        weaponListener = new WeaponSystem.WeaponListener() {
            @Override
            public void activateLightning(Entity entity) {
                gamePreference.addLightning(-1);
                gamePreference.increaseLightningUsed();
                QuantityComponent quantityComponent = Mappers.quantity.get(entity);
                lightningText.text = String.valueOf(quantityComponent.left);
                // The lightning animation loops until stopLightning switches it back to the
                // non-looping "normal".
                lightningSpine.animationState.setAnimation(0, "lightning", true);
                enemySystem.activateLightningAt(lightningY);
                Assets.playSound(Assets.lightningSound, 2f, 0.0f);
            }

            @Override
            public void stopLightning(Entity entity) {
                lightningSpine.animationState.setAnimation(0, "normal", false);
                enemySystem.stopLightning();
                Assets.stopSound(Assets.lightningSound);
            }

            @Override
            public void activateBomb(Entity entity) {
                Assets.playSound(Assets.boom);
                gamePreference.addBomb(-1);
                gamePreference.increaseBombUsed();
                QuantityComponent quantityComponent = Mappers.quantity.get(entity);
                bombText.text = String.valueOf(quantityComponent.left);
                enemySystem.fireAllEnemy();
                // Plays the one-shot "fire" animation on each of the three bomb spines created in
                // addBomb().
                for (SpineComponent spineComponent : bombSpines) {
                    spineComponent.animationState.setAnimation(0, "fire", false);
                }
                // Shakes the camera for 0.2, and CameraShakingControl.update in render() plays the
                // shake out.
                cameraShakingControl.shakeScreen(0.2f);
            }

            @Override
            public void activateIce(Entity entity) {
                gamePreference.addIce(-1);
                gamePreference.increaseIceUsed();
                QuantityComponent quantityComponent = Mappers.quantity.get(entity);
                iceText.text = String.valueOf(quantityComponent.left);
                iceSpine.animationState.setAnimation(0, "ice", true);
                enemySystem.activateIce();
            }

            @Override
            public void stopIce(Entity entity) {
                iceSpine.animationState.setAnimation(0, "normal", false);
                enemySystem.stopIce();
            }
        };
        // The listener is not passed here; each weapon's activate and stop tasks reach it through
        // the WeaponComponent set in addBomb, addLightning and addIce.
        weaponSystem = new WeaponSystem(systemStatus);
    }

    /**
     * Needs heart already set, because addHeart() creates one icon per life; show() assigns heart
     * before calling this. The background is added first, so the UI entities come after it.
     */
    private void initUI() {
        addBackground();
        addHeart();
        addWeapons();
        // Kill counter text. The UI layer keeps it above the game entities.
        Entity killTextEntity = engine.createTextEntity(Assets.defaultFont, "", 50f, 30f, TransformComponent.UI_LAYER);
        engine.addEntity(killTextEntity);
        killTextComponent = Mappers.text.get(killTextEntity);
        killed = -1;
        increaseKilled();
        // Placed 150 units from the right edge, with its text rewritten every frame in render().
        Entity waveTextEntity = engine.createTextEntity(Assets.defaultFont, "", MyGdxGame.WORLD_WIDTH - 150f, 30f, TransformComponent.UI_LAYER);
        engine.addEntity(waveTextEntity);
        waveTextComponent = Mappers.text.get(waveTextEntity);
    }

    /**
     * The bomb gets only an activate task and a 0.01 second duration, so it has no stop step.
     * Besides its button it adds three spine effects placed across the play field.
     */
    private void addBomb() {
        int bombNum = gamePreference.getBomb();
        Pair<Entity, Entity> entityPair = createWeapon(Assets.bombOn, Assets.bombOff, 0.01f, bombNum, 800f);
        bombText = Mappers.text.get(entityPair.getValue());
        final Entity bomb = entityPair.getKey();
        Runnable activate = new Runnable() {
            @Override
            public void run() {
                weaponListener.activateBomb(bomb);
            }
        };
        WeaponComponent weaponComponent = engine.createComponent(WeaponComponent.class);
        weaponComponent.activateTask = activate;
        bomb.add(weaponComponent);
        // Two spines sit at two thirds of the width, high at 1280 and low at 320, and one at a
        // third of the width at 800.
        Array<Vector2> bombPositions = new Array<>(3);
        bombPositions.add(new Vector2(MyGdxGame.WORLD_WIDTH * 2 / 3f, 1280f));
        bombPositions.add(new Vector2(MyGdxGame.WORLD_WIDTH * 2 / 3f, 320f));
        bombPositions.add(new Vector2(MyGdxGame.WORLD_WIDTH / 3f, 800f));
        for (Vector2 vector2 : bombPositions) {
            SpineComponent spineComponent = engine.createSpineComponent(Assets.bombAtlas, Assets.bombJsonFile);
            bombSpines.add(spineComponent);
            // The engine's entity count is passed as the last argument, and it grows after each
            // addEntity, so each later spine gets a larger value.
            Entity spineEntity = engine.createSpineEntity(spineComponent, vector2.x, vector2.y, engine.getEntityCount());
            engine.addEntity(spineEntity);
            spineComponent.animationState.setAnimation(0, "normal", false);
        }
    }

    /**
     * The lightning button lasts 2 seconds and sits at y 1000. Its stop task returns the spine to
     * "normal" and ends the lightning in enemySystem.
     */
    public void addLightning() {
        int lightningNum = gamePreference.getLightning();
        Pair<Entity, Entity> entityPair = createWeapon(Assets.lightningOn, Assets.lightningOff, 2f, lightningNum, 1000f);
        lightningText = Mappers.text.get(entityPair.getValue());
        final Entity lightning = entityPair.getKey();
        Runnable activate = new Runnable() {
            @Override
            public void run() {
                weaponListener.activateLightning(lightning);
            }
        };
        Runnable stop = new Runnable() {
            @Override
            public void run() {
                weaponListener.stopLightning(lightning);
            }
        };
        WeaponComponent weaponComponent = engine.createComponent(WeaponComponent.class);
        weaponComponent.activateTask = activate;
        weaponComponent.stopTask = stop;
        lightning.add(weaponComponent);
        lightningSpine = engine.createSpineComponent(Assets.lightningAtlas, Assets.lightningJsonFile);
        lightningSpine.animationState.setAnimation(0, "normal", false);
        // Doubles the lightning spine's playback speed.
        lightningSpine.animationState.setTimeScale(2f);
        Entity spineEntity = engine.createSpineEntity(lightningSpine, MyGdxGame.WORLD_CENTER_X, lightningY, TransformComponent.ENEMY_LAYER);
        engine.addEntity(spineEntity);
    }

    /**
     * The ice button lasts 2 seconds and sits at y 1200. Its effect spine sits at the world centre
     * on the enemy layer.
     */
    public void addIce() {
        int iceNum = gamePreference.getIce();
        Pair<Entity, Entity> entityPair = createWeapon(Assets.iceOn, Assets.iceOff, 2f, iceNum, 1200f);
        iceText = Mappers.text.get(entityPair.getValue());
        final Entity ice = entityPair.getKey();
        Runnable activate = new Runnable() {
            @Override
            public void run() {
                weaponListener.activateIce(ice);
            }
        };
        Runnable stop = new Runnable() {
            @Override
            public void run() {
                weaponListener.stopIce(ice);
            }
        };
        WeaponComponent weaponComponent = engine.createComponent(WeaponComponent.class);
        weaponComponent.activateTask = activate;
        weaponComponent.stopTask = stop;
        ice.add(weaponComponent);
        iceSpine = engine.createSpineComponent(Assets.iceAtlas, Assets.iceJsonFile);
        iceSpine.animationState.setAnimation(0, "normal", false);
        Entity spineEntity = engine.createSpineEntity(iceSpine, MyGdxGame.WORLD_CENTER_X, MyGdxGame.WORLD_CENTER_Y, TransformComponent.ENEMY_LAYER);
        engine.addEntity(spineEntity);
    }

    public void addWeapons() {
        addBomb();
        addLightning();
        addIce();
    }

    /**
     * Builds a tappable on/off button entity with duration and quantity components, plus a text
     * entity showing the count. Returns the button as the key and the text as the value. For a
     * 120-wide, 90-tall texture the text sits 40 right of and 30 below the button centre.
     */
    public Pair<Entity, Entity> createWeapon(TextureRegion activateWeaponTexture, TextureRegion deActivateWeaponTexture, float duration, int quantity, float yPosition) {
        Pair<Entity, Entity> entityPair = new Pair<>();
        float weaponWidth = activateWeaponTexture.getRegionWidth();
        float weaponHeight = activateWeaponTexture.getRegionHeight();
        // Buttons are lined up against the right edge with a 20px margin. weaponX is the centre,
        // because the align is set to center below.
        float weaponX = MyGdxGame.WORLD_WIDTH - weaponWidth / 2 - 20f;
        Entity weaponEntity = engine.createVisualToggleEntity(activateWeaponTexture, deActivateWeaponTexture,
                weaponWidth, weaponHeight, weaponX, yPosition, engine.getEntityCount() + TransformComponent.UI_LAYER);
        Mappers.transform.get(weaponEntity).setAlign(Align.center);
        weaponEntity.add(engine.createComponent(TouchableComponent.class));
        weaponEntity.add(engine.createComponent(OneTapComponent.class));
        DurationComponent durationComponent = engine.createComponent(DurationComponent.class);
        durationComponent.duration = duration;
        weaponEntity.add(durationComponent);
        QuantityComponent quantityComponent = engine.createComponent(QuantityComponent.class);
        quantityComponent.setQuantityAndMax(quantity);
        weaponEntity.add(quantityComponent);
        engine.addEntity(weaponEntity);
        Entity quantityTextEntity = engine.createTextEntity(Assets.defaultFont, String.valueOf(quantity),
                weaponX + (weaponWidth / 2) * 2 / 3f, yPosition - weaponHeight / 3f, engine.getEntityCount() + TransformComponent.UI_LAYER + 1);
        engine.addEntity(quantityTextEntity);
        entityPair.set(weaponEntity, quantityTextEntity);
        return entityPair;
    }

    /**
     * Hearts are 32 by 32 and step 42 units leftward from 20 units short of the right edge. With
     * three lives their x values are WORLD_WIDTH minus 62, 104 and 146, all at y 1558.
     */
    private void addHeart() {
        float heartX = MyGdxGame.WORLD_WIDTH - 20f;
        float heartY = 1558f;
        for (int i = 0; i < heart; i++) {
            heartX -= 42;
            Entity entity = engine.createVisualEntity(Assets.heart, 32f, 32f, heartX, heartY, TransformComponent.UI_LAYER);
            engine.addEntity(entity);
            hearts.add(entity);
        }
    }

    private void addBackground() {
        Entity backgroundEntity;
        TextureAtlas atlas = null;
        FileHandle fileHandle = null;
        // Levels above 40 use the second animated background, 21 to 40 use the first, and lower
        // ids fall through to a static image. For example, 41 gives atlas 2, 40 gives atlas 1 and
        // 20 gives the image.
        if (level.id > 40) {
            atlas = Assets.backgroundGameAtlas2;
            fileHandle = Assets.backgroundGameJsonFile2;
        } else if (level.id > 20) {
            atlas = Assets.backgroundGameAtlas;
            fileHandle = Assets.backgroundGameJsonFile;
        }

        if (atlas != null && fileHandle != null) {
            backgroundEntity = engine.createSimpleSpineEntity(atlas, fileHandle, MyGdxGame.WORLD_CENTER_X, MyGdxGame.WORLD_CENTER_Y);
        } else { //for 1 to 20
            TextureRegion backgroundImage = Assets.background_3;
            backgroundEntity = engine.createVisualEntity(backgroundImage, backgroundImage.getRegionWidth(), backgroundImage.getRegionHeight(), MyGdxGame.WORLD_CENTER_X, MyGdxGame.WORLD_CENTER_Y);
            Mappers.transform.get(backgroundEntity).setAlign(Align.center);
        }
        // The cover spans the full width at the UI layer. Its y uses integer math, so a height of
        // 200 gives 200*2/3 = 133 and y = WORLD_HEIGHT - 133.
        Entity coverEntity = engine.createVisualEntity(Assets.cover, MyGdxGame.WORLD_WIDTH, Assets.cover.getRegionHeight(), 0f, MyGdxGame.WORLD_HEIGHT - Assets.cover.getRegionHeight() * 2 / 3, TransformComponent.UI_LAYER);
        engine.addEntity(backgroundEntity);
        engine.addEntity(coverEntity);
    }

    private void increaseKilled() {
        killed++;
        killTextComponent.text = "Killed: " + killed;
    }

    /**
     * Life and star always drop together, but an icon is removed only while any remain; the local
     * heart shadows the field.
     */
    private void increaseEscaped() {
        heart--;
        star--;
        if (hearts.size > 0) {
            Entity heart = hearts.removeIndex(hearts.size - 1);
            engine.removeEntity(heart);
        }
    }

    /**
     * The banner grows from scale 0 to 1 around its centre over 0.5 seconds with swingOut. A stage
     * action then waits 1.5 seconds before switching to WinScreen with the earned stars. Both run
     * only because render() calls stage.act.
     */
    private void showWin() {
        Image winImage = new Image(Assets.mission_complete);
        winImage.setPosition(MyGdxGame.WORLD_CENTER_X, 1066.6666f, Align.center);
        winImage.setOrigin(Align.center);
        winImage.setScale(0f);
        ScaleToAction scaleToAction = new ScaleToAction();
        scaleToAction.setScale(1f);
        scaleToAction.setDuration(0.5f);
        scaleToAction.setInterpolation(Interpolation.swingOut);
        winImage.addAction(scaleToAction);
        stage.addActor(winImage);
        RunnableAction runnableAction = new RunnableAction();
        runnableAction.setRunnable(new Runnable() {
            @Override
            public void run() {
                moveToScreen(new WinScreen(game, level.id, star));
            }
        });
        DelayAction delayAction = new DelayAction();
        delayAction.setDuration(1.5f);
        delayAction.setAction(runnableAction);
        stage.addAction(delayAction);
    }

    /**
     * Switches to the lose screen immediately, then shows an ad and resets the ad waiting time.
     */
    private void showLose() {
        moveToScreen(new LoseScreen(game, level));
        game.getNativeHandler().showAdvertise();
        game.resetAdWaitingTime();
    }

    /**
     * setScreen is posted to run after the current frame. hide(), which removes every system and
     * entity, therefore does not run while these callbacks are still inside engine.update.
     */
    private void moveToScreen(final Screen screen) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                game.setScreen(screen);
            }
        });
    }

    /**
     * Adds this level's kills to the stored lifetime total and submits that total. The local
     * killed shadows the field.
     */
    private void doBeforeEndGame() {
        weaponSystem.disableAllWeapon();
        int killed = gamePreference.getMonstersKilled() + this.killed;
        gamePreference.setMonstersKilled(killed);
        GameServiceHandler handler = game.getGameServiceHandler();
        if (handler != null) {
            handler.submitLeaderBoardScore(Constants.LEADERBOARD_BEST_KILLERS, killed);
        }
    }

    @Override
    public void show() {
        // Attaches every system except spawning, which play() adds later so no waves start while a
        // tutorial is shown.
        gamePreference.increaseGameCount();
        engine.addSystem(gameSystem);
        engine.addSystem(enemySystem);
        engine.addSystem(speedSystem);
        engine.addSystem(hidingSystem);
        engine.addSystem(weaponSystem);
        engine.addSystem(steeringSystem);
        engine.addSystem(animationSystem);
        heart = INIT_HEART;
        star = Constants.MAX_STAR_PER_MAP;
        initUI();
        engine.start();
        Assets.playGameMusic();
        System.out.println("show level: " + level.id);
        // Only levels 1, 2, 10 and 21 pick a tutorial image, namely 1, 2, 5 and 4; level 5 and all
        // others keep -1.
        int tutorialImageId = -1;
        switch (level.id) {
            case 1:
                tutorialImageId = 1;
                break;
            case 2:
                tutorialImageId = 2;
                break;
            case 5:
                tutorialImageId = -1;
                break;
            case 10:
                tutorialImageId = 5;
                break;
            case 21:
                tutorialImageId = 4;
                break;
        }
        // If a tutorial appears, spawning waits until render() dismisses it.
        boolean showTutorial = showTutorial(tutorialImageId);
        if (!showTutorial) {
            play();
        }
    }

    /**
     * Returns true only for an unseen tutorial whose region exists. It marks the tutorial seen as
     * soon as it is shown, so each appears at most once.
     */
    private boolean showTutorial(int tutorialImageId) {
        if (!gamePreference.isTutorialSeen(tutorialImageId)) {
            TextureRegion textureRegion = Assets.getTutorialRegion(tutorialImageId);
            if (textureRegion == null) return false;
            tutorial = engine.createVisualEntity(textureRegion, MyGdxGame.WORLD_CENTER_X, MyGdxGame.WORLD_CENTER_Y, Align.center, engine.getEntityCount() + TransformComponent.UI_LAYER);
            engine.addEntity(tutorial);
            gamePreference.setTutorial(tutorialImageId, true);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Attaching the spawning system is what starts the level's waves.
     */
    private void play() {
        engine.addSystem(spawningSystem);
    }

    /**
     * The camera shake and status refresh come before engine.update so systems see the current
     * frame's state. The stage is drawn last, so the win banner covers the game entities.
     */
    @Override
    public void render(float delta) {
        super.render(delta);
        cameraShakingControl.update(delta);
        systemStatus.refresh();
        engine.update(delta);
        // Shows level.currentWaveIndex against the number of waves, for example "Wave: 2/5".
        waveTextComponent.text = String.format(Locale.getDefault(), "Wave: %d/%d", level.currentWaveIndex, level.waves.size);

        if (tutorial != null) {//tutorial still shown on the screen
            tutorialMinDuration -= delta;
            // Touches made during the first 0.5 seconds are ignored; the first touch after that
            // removes the tutorial and starts spawning.
            if (tutorialMinDuration < 0) {
                if (Gdx.input.justTouched()) {//touch to remove the tutorial
                    engine.removeEntity(tutorial);
                    tutorial = null;
                    play();
                }
            }
        }

        stage.act(delta);
        stage.draw();
    }

    @Override
    protected void checkBackKey() {
        // Once the level is lost, the back key is ignored.
        if (!systemStatus.lost)
            super.checkBackKey();
    }

    @Override
    protected void back() {
        // Back leaves the level for the map screen through the same deferred switch.
        moveToScreen(new MapScreen(game));
    }

    @Override
    public void hide() {
        // Entities are cleared both before and after the systems are detached, and then the engine
        // is stopped.
        engine.removeAllEntities();
        engine.removeSystem(gameSystem);
        engine.removeSystem(enemySystem);
        engine.removeSystem(speedSystem);
        engine.removeSystem(hidingSystem);
        engine.removeSystem(weaponSystem);
        engine.removeSystem(spawningSystem);
        engine.removeSystem(steeringSystem);
        engine.removeSystem(animationSystem);
        engine.removeAllEntities();
        engine.stop();
        // Only the victory and defeat sounds are left playing into the next screen before the UI
        // music starts.
        Assets.stopAllSoundExcept(Assets.victory, Assets.defeated);
        Assets.playUiMusic();
    }

}
