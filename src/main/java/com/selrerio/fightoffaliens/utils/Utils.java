/*
 * Static helpers that fill Fibonacci numbers, build level data scaled by level number, and predict
 * collisions. isCollideAny samples straight-line motion over time, checks the screen bounds, then
 * uses getCollidedEntity to test other entities moved by the same time. The collision helpers
 * share two static scratch objects, so those calls must not overlap.
 */
package com.selrerio.fightoffaliens.utils;

import com.selrerio.fightoffaliens.MyGdxGame;
import com.selrerio.fightoffaliens.component.Mappers;
import com.selrerio.fightoffaliens.component.MovementComponent;
import com.selrerio.fightoffaliens.component.TransformComponent;
import com.selrerio.fightoffaliens.entity.LevelData;
import com.selrerio.fightoffaliens.entity.LevelFactory;
import com.selrerio.fightoffaliens.entity.LevelRule;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.LongArray;

public class Utils {

    /**
     * Scratch objects reused by every collision check to avoid allocating per step; each call
     * overwrites them.
     */
    private static Rectangle tmpRectangle = new Rectangle();
    private static Vector2 tmpPosition = new Vector2();

    /**
     *
     * format long array for fibonacci number.
     * @param numbers array of long
     * @param fromIndex start index of fibonacci number in the array.
     * @param elements number of elements to be calculated.
     */
    public static void fillWithFibonacci(LongArray numbers, int fromIndex, int elements) {
        // initialization length of array
        numbers.setSize(fromIndex + elements);
        // The two seed values at fromIndex and fromIndex+1 must already be set. Each later slot is
        // the sum of the two before it: the first get reads i, and the increment makes the second
        // get read i+1. Example: fromIndex 0, elements 5, seeds 1 and 1 give 1, 1, 2, 3, 5.
        for (int i = fromIndex, max = fromIndex + elements - 2; i < max;) {
            numbers.set(i + 2, numbers.get(i++) + numbers.get(i));
        }
    }

    private static IntArray getUnlockOrb(int totalLevel) {
        IntArray orbTotal = new IntArray(totalLevel);
        if(orbTotal.size != totalLevel)
            orbTotal.setSize(totalLevel);
        for(int i = 0; i < totalLevel; i++) {
            orbTotal.add(i * 100);
        }
        return orbTotal;
    }

    /**
     * Levels are numbered from 1, a header is printed per level, and every level's orbGain is set
     * to 1 after creation.
     */
    public static Array<LevelData> getLevelsData(int totalLevel) {
        Array<LevelData> levelDataArray = new Array<>(totalLevel);

        for (int i = 0; i < totalLevel; i++) {
            int level = i + 1;
            System.out.println("=======================");
            System.out.println("Map: " + level);
            LevelData levelData = createLevelData(level);
            levelData.orbGain = 1;
            levelDataArray.add(levelData);
        }
        return levelDataArray;
    }

    /**
     * Difficulty grows with level. For level 5, maxWave is 2 + 5/2 = 4 by integer division,
     * minScore is 5 and maxScore is 10; speed and the single enemy ability stay fixed.
     */
    public static LevelData createLevelData(int level) {
        LevelRule levelRule = new LevelRule();
        levelRule.speed = 320;
        levelRule.maxWave = 2 + level / 2;
        levelRule.enemyAbilities.add(1);
        levelRule.minScore = level;
        levelRule.maxScore = level * 2;
        return LevelFactory.createLevel(level, levelRule);
    }

    /**
     * Get colliding entity with given entity.
     * @param entities entity list to check.
     * @param entity entity to be checked.
     * @return entity that collides with 'entity'.
     */
    private static Entity getCollidedEntity(ImmutableArray<Entity> entities, Entity entity, Rectangle prediction, Vector2 predictedPosition, float time, boolean withoutCollide) {
        for(Entity to : entities) {
            if (to == entity)
                continue;
            // Every entity in the list must have an enemy component; entities with a negative
            // state are ignored.
            if (Mappers.enemy.get(to).state < 0)
                continue;
            TransformComponent toTransform = Mappers.transform.get(to);
            MovementComponent toMovement = Mappers.movement.get(to);
            // Unless withoutCollide is set, only targets whose Y is not above the checked entity's
            // Y are considered.
            if(!withoutCollide) {
                TransformComponent eTransform = Mappers.transform.get(entity);
                if (eTransform.getY() < toTransform.getY())
                    continue;
            }
            // predictedPosition is overwritten here, so callers must not rely on it afterwards.
            predictPosition(predictedPosition, toTransform.position, toMovement.velocity, time);
            // The target is moved by the same time as the checked entity, so both rectangles
            // describe the same moment; the first overlap in list order wins.
            tmpRectangle.setPosition(predictedPosition);
            tmpRectangle.setSize(toTransform.getWidth(), toTransform.getHeight());
            if (prediction.overlaps(tmpRectangle)) {
                return to;
            }
        }
        return null;
    }

    /**
     * Linear extrapolation: initial (10, 20) with velocity (5, -2) at time 2 gives (20, 16).
     */
    private static void predictPosition(Vector2 prediction, Vector2 initial, Vector2 velocity, float time) {
        prediction.x = initial.x + velocity.x * time;
        prediction.y = initial.y + velocity.y * time;
    }

    public static Entity isCollideAny(ImmutableArray<Entity> entities, Entity entity, Rectangle prediction, float maxTime, float timeStep) {
        return isCollideAny(entities, entity, prediction, maxTime, timeStep, false);
    }

    /**
     * Samples t = 0, timeStep, 2*timeStep and so on, staying below maxTime: maxTime 1 with step
     * 0.25 tests 0, 0.25, 0.5 and 0.75. timeStep must be positive for the loop to end. Returns the
     * entity itself when its rectangle leaves SCREEN_BOUND, otherwise the first colliding entity,
     * or null. The caller's rectangle keeps the last tested position.
     */
    public static Entity isCollideAny( ImmutableArray<Entity> entities, Entity entity, Rectangle prediction, float maxTime, float timeStep, boolean isWithoutCollide) {
        MovementComponent movement = Mappers.movement.get(entity);
        TransformComponent transform = Mappers.transform.get(entity);
        prediction.setSize(transform.getWidth(), transform.getHeight());

        Entity to;
        for (float t = 0; t < maxTime; t += timeStep) {
            predictPosition(tmpPosition, transform.position, movement.velocity, t);
            prediction.setPosition(tmpPosition);
            if(!MyGdxGame.SCREEN_BOUND.contains(prediction)) {
                return entity;
            }

            // getCollidedEntity overwrites tmpPosition, which is fine because it is recomputed at
            // the start of each step.
            if((to = getCollidedEntity(entities, entity, prediction, tmpPosition, t, isWithoutCollide)) != null)
                return to;
        }
        return null;
    }
}
