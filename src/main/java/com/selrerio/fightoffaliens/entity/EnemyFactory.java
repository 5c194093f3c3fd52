/*
 * Builds Spine-animated enemy entities for an Ashley engine. initialize() must run first: for each
 * code in abilityQueue it reads a skeleton from an atlas and a JSON file, then stores the skeleton
 * data, mix data and a skeleton pool under that code. createEnemy takes an EnemyData, builds the
 * shared base entity through createSpineEnemy from pooled skeletons and animation states, then
 * adds components according to the ability bits. free hands the pooled objects back, using the
 * ability stored on the SpineComponent to find the right pool. A static counter gives each new
 * enemy a higher z-index until reset() clears it.
 */
package com.selrerio.fightoffaliens.entity;

import com.selrerio.fightoffaliens.Assets;
import com.selrerio.fightoffaliens.component.DrawableComponent;
import com.selrerio.fightoffaliens.component.EnemyComponent;
import com.selrerio.fightoffaliens.component.HideComponent;
import com.selrerio.fightoffaliens.component.InnocentComponent;
import com.selrerio.fightoffaliens.component.LongTouchComponent;
import com.selrerio.fightoffaliens.component.Mappers;
import com.selrerio.fightoffaliens.component.MovementComponent;
import com.selrerio.fightoffaliens.component.OneTapComponent;
import com.selrerio.fightoffaliens.component.SpeedComponent;
import com.selrerio.fightoffaliens.component.SpineComponent;
import com.selrerio.fightoffaliens.component.SteeringComponent;
import com.selrerio.fightoffaliens.component.TouchableComponent;
import com.selrerio.fightoffaliens.component.TransformComponent;
import com.selrerio.fightoffaliens.utils.Size;
import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.ReflectionPool;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

import java.util.HashMap;

public class EnemyFactory {
    private static final float SPEED_NORMAL = 100;
    private static final float SPEED_LOW = 50;
    private static final float SPEED_FAST = 150;

    /**
     * Also sets LevelFactory's grid, whose COL_WIDTH and COL_HEIGHT are derived from this size.
     */
    public static final Size SIZE_NORMAL = new Size(150, 150);
    public static final Size SIZE_4 = new Size(200, 200);
    private static final Size SIZE_BOSS = new Size(300, 300);

    /**
     * Each code is a single bit, so combined abilities are ORed together and tested with &; for
     * example STEERING_SPEED is 8 | 4 = 12.
     */
    public static final int NORMAL = 1; //2^0
    public static final int INNOCENT = 2; //2^1
    public static final int SPEED = 4; //2^2
    public static final int STEERING = 8; //2^3
    public static final int HIDING = 16; //2^4
    public static final int TELEPORT = 32;//2^5
    public static final int SPAWNING = 64;//2^6
    public static final int BOSS = 128;

    public static final int STEERING_INNOCENT = STEERING | INNOCENT;
    public static final int STEERING_SPEED = STEERING | SPEED;

    /**
     * The array index is the ability id used in level and formation JSON, which getEnemyAbility
     * maps to its bitmask; for example id 9 gives STEERING_INNOCENT, which is 10. initialize loads
     * the codes in this order.
     */
    private static final int[] abilityQueue = {NORMAL, INNOCENT, SPEED, STEERING, HIDING, TELEPORT, SPAWNING, BOSS, STEERING_SPEED, STEERING_INNOCENT};

    /**
     * Raised once for each spawned enemy so that newer enemies stack above older ones; reset()
     * sets it back to 0.
     */
    private static int enemyCount; //count created enemy

    /**
     * Skeleton that a Pool can recycle; reset puts bones and slots back in the setup pose, so a
     * reused skeleton starts from its default look.
     */
    public static class PooledSkeleton extends Skeleton implements Pool.Poolable {
        public PooledSkeleton(SkeletonData data) {
            super(data);
        }

        @Override
        public void reset() {
            setToSetupPose();
        }
    }

    /**
     * Creates skeletons from a single SkeletonData; each ability code has its own pool, so a freed
     * skeleton goes back only to the pool of its own shape.
     */
    public static class SkeletonPool extends Pool<PooledSkeleton> {
        private SkeletonData skeletonData;

        public SkeletonPool(SkeletonData data) {
            this.skeletonData = data;
        }

        @Override
        protected PooledSkeleton newObject() {
            return new PooledSkeleton(skeletonData);
        }
    }

    /**
     * Spine assets shared by one ability code: the skeleton data read once, the mix settings bound
     * to every animation state of that code, and its skeleton pool.
     */
    public static class SpineContainer {
        private SkeletonData skeletonData;
        private AnimationStateData animationStateData;
        private SkeletonPool skeletonPool;
    }

    /**
     * Keyed by the exact ability code; a code not in abilityQueue gets null here, so
     * createSpineEnemy throws and createEnemy returns null.
     */
    private static final HashMap<Integer, SpineContainer> spineContainerMap = new HashMap<Integer, SpineContainer>();

    /**
     * A single pool serves every ability because each state is rebound with setData when it is
     * obtained; 50 is the starting capacity.
     */
    private static ReflectionPool<PooledAnimationState> animationStatePool = new ReflectionPool<PooledAnimationState>(PooledAnimationState.class, 50);

    /**
     * Returns the skeleton to its ability's pool and the animation state to the shared pool; the
     * instanceof checks skip objects that were not created by a pool. The container lookup relies
     * on initialize having stored component.ability.
     */
    public static void free(SpineComponent component) {
        SpineContainer container = spineContainerMap.get(component.ability);
        if (component.skeleton instanceof PooledSkeleton) {
            container.skeletonPool.free((PooledSkeleton) component.skeleton);
        }
        if (component.animationState instanceof PooledAnimationState) {
            animationStatePool.free((PooledAnimationState) component.animationState);
        }
    }

    /**
     * Must run before any createEnemy. Every code gets its own container even when two codes read
     * the same atlas and JSON (SPEED and STEERING_SPEED, INNOCENT and STEERING_INNOCENT). Codes
     * without a case, namely NORMAL, STEERING, TELEPORT and SPAWNING, fall to the default asset
     * pair.
     */
    public static void initialize() {
        for (int code : abilityQueue) {
            TextureAtlas atlas = null;
            FileHandle skelHandle = null;
            switch (code) {
                case BOSS:
                    atlas = Assets.monsterAtlas_1;
                    skelHandle = Assets.monsterJsonFile_1;
                    break;
                case INNOCENT:
                    atlas = Assets.monsterAtlas_6;
                    skelHandle = Assets.monsterJsonFile_6;
                    break;
                case SPEED:
                    atlas = Assets.monsterAtlas_5;
                    skelHandle = Assets.monsterJsonFile_5;
                    break;
                case HIDING:
                    atlas = Assets.monsterAtlas_4;
                    skelHandle = Assets.monsterJsonFile_4;
                    break;
                case STEERING_SPEED:
                    atlas = Assets.monsterAtlas_5;
                    skelHandle = Assets.monsterJsonFile_5;
                    break;
                case STEERING_INNOCENT:
                    atlas = Assets.monsterAtlas_6;
                    skelHandle = Assets.monsterJsonFile_6;
                    break;
                default:
                    atlas = Assets.monsterAtlas_2;
                    skelHandle = Assets.monsterJsonFile_2;
            }
            // The atlas resolves attachment regions while the skeleton JSON is parsed.
            SkeletonJson json = new SkeletonJson(atlas);
            SkeletonData skeletonData = json.readSkeletonData(skelHandle);

            SpineContainer container = new SpineContainer();
            container.skeletonData = skeletonData;
            container.animationStateData = new AnimationStateData(skeletonData);
            container.skeletonPool = new SkeletonPool(skeletonData);
            spineContainerMap.put(code, container);
        }
    }

    /**
     * Scratch vector reused for every spawn instead of allocating a new one.
     */
    private static final Vector2 tempPhysicsVector = new Vector2();

    /**
     * Builds the base entity and then adds components by the ability bits in raw. Writes the
     * clamped speed back into raw. Any exception is printed and null is returned, so callers must
     * handle a null entity.
     */
    public static Entity createEnemy(Engine engine, EnemyData raw) {
        // A speed below 1, including 0 or a negative value, becomes 1, so the speed > 0 check in
        // createSpineEnemy always passes on this path.
        if (raw.speed < 1) {
            raw.speed = 1;
        }

        Size size;
        // Only the exact BOSS code gets the boss size; combined codes such as STEERING_SPEED get
        // the normal size.
        switch (raw.ability) {
            case STEERING:
                size = SIZE_NORMAL;
                break;
            case BOSS:
                size = SIZE_BOSS;
                break;
            default:
                size = SIZE_NORMAL;
        }

        try {
            Entity enemy;
            tempPhysicsVector.set(raw.x, raw.y);
            enemy = EnemyFactory.createSpineEnemy(engine, raw.ability, size, tempPhysicsVector, raw.speed);

            // The flag is only ever set to true here; a false value leaves EnemyComponent's own
            // value in place.
            if (raw.freeToRun) {
                Mappers.enemy.get(enemy).freeToRun = true;
            }

            // Steering is added either for an explicit sideways velocity from a formation unit or
            // for any code with the STEERING bit, such as 12. An explicit velocity takes priority;
            // otherwise the steering distance is one normal enemy width, 150.
            if (raw.steeringVelocityX != 0.0f || (raw.ability & STEERING) != 0) {
                SteeringComponent steering = engine.createComponent(SteeringComponent.class);
                if(raw.steeringVelocityX != 0.0f) {
                    steering.velocityX = raw.steeringVelocityX;
                } else {
                    steering.distance.x = SIZE_NORMAL.width;
                }
                enemy.add(steering);
            }



            // These are bit tests, so a combined code gets every matching component; for example
            // STEERING_INNOCENT gets both steering and InnocentComponent.
            if ((raw.ability & HIDING) != 0) {
                enemy.add(engine.createComponent(HideComponent.class));
            }

            if ((raw.ability & INNOCENT) != 0) {
                enemy.add(engine.createComponent(InnocentComponent.class));
            }

            if ((raw.ability & SPEED) != 0) {
                enemy.add(engine.createComponent(SpeedComponent.class));
            }

            // Starts the looping "move" animation on track 0, using the mix data that
            // createSpineEnemy bound to this ability.
            SpineComponent spine = Mappers.spine.get(enemy);
            spine.animationState.setAnimation(0, "move", true);

            // Only the exact BOSS code needs a long touch of 1.2 seconds, and its speed is cut to
            // a fifth, so 100 becomes 20.
            if (raw.ability != BOSS) {
                enemy.add(engine.createComponent(OneTapComponent.class));
            } else {
                LongTouchComponent longTouchComponent = engine.createComponent(LongTouchComponent.class);
                longTouchComponent.timeCap = 1.2f;
                enemy.add(longTouchComponent);
                Mappers.enemy.get(enemy).speed *= 0.2f;
            }

            return enemy;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Assembles the components every enemy has: a SpineComponent holding a pooled skeleton and
     * animation state, plus drawable, transform, EnemyComponent, movement and touchable. The
     * ability is stored on the SpineComponent so that free can find the matching skeleton pool
     * later.
     */
    private static Entity createSpineEnemy(Engine engine, int ability, Size size, Vector2 physicsPosition, float speed) {
        SpineContainer container = spineContainerMap.get(ability);
        PooledSkeleton skeleton = container.skeletonPool.obtain();

        //init with default mix from data
        AnimationStateData animationStateData = container.animationStateData;
        // The pooled state may last have served another ability, so setData rebinds it to this
        // ability's mix data before any animation is set.
        AnimationState animationState = animationStatePool.obtain();
        animationState.setData(animationStateData);

        SpineComponent spine = engine.createComponent(SpineComponent.class);
        spine.ability = ability;
        spine.skeleton = skeleton;
        spine.animationState = animationState;
        skeleton.setPosition(physicsPosition.x, physicsPosition.y); //load from physics position

        Entity entity = engine.createEntity();
        entity.add(spine);

        DrawableComponent drawable = engine.createComponent(DrawableComponent.class);
        drawable.isVisible = true; //need update skeleton
        drawable.isDrawing = false; //not draw at all, only draw bound
        entity.add(drawable);

        TransformComponent transform = engine.createComponent(TransformComponent.class);
        transform.setSize(size);
        transform.setAlign(Align.center);
        transform.setPosition(physicsPosition); //set logical position from physics position
        // Each enemy takes the next z-index: the first after reset() gets ENEMY_LAYER, the next
        // ENEMY_LAYER + 1, and so on.
        transform.zIndex = enemyCount++ + TransformComponent.ENEMY_LAYER;
        entity.add(transform);

        EnemyComponent enemy = engine.createComponent(EnemyComponent.class);
        // A speed of 0 or less keeps the component's own default; calls from createEnemy always
        // pass at least 1.
        if (speed > 0) {
            enemy.speed = speed;
        }
        enemy.timeToDisappear = 1.0f;
        entity.add(enemy);

        MovementComponent movement = engine.createComponent(MovementComponent.class);
        entity.add(movement);

        TouchableComponent touchable = engine.createComponent(TouchableComponent.class);
        entity.add(touchable);

        return entity;
    }

    /**
     * Only restarts z-index numbering; the loaded skeletons and the pools are kept.
     */
    public static void reset() {
        enemyCount = 0;
    }

    /**
     * Builds a new Size from a constant on every call; only the exact BOSS code gets the boss
     * size, and every other code gets the normal size.
     */
    public static Size getEnemySize(int ability) {
        Size size;
        switch (ability) {
            case BOSS:
                size = new Size(SIZE_BOSS);
                break;
            default:
                size = new Size(SIZE_NORMAL);
        }

        return size;
    }

    /**
     * Maps an ability id to its bitmask by index; for example 3 gives STEERING, which is 8. Ids
     * outside 0 to 9 throw ArrayIndexOutOfBoundsException.
     */
    public static int getEnemyAbility(int id) {
        return abilityQueue[id];
    }
}
