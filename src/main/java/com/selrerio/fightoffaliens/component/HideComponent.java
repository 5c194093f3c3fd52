/*
 * Pooled state for an entity that can hide: hiding and transform flags, timers, two distances and
 * a chance of hiding.
 */
package com.selrerio.fightoffaliens.component;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool.Poolable;

public class HideComponent implements Component, Poolable {

    public static final float TIME_OF_TRANSFORMATION = 0.3f;
    public static final float SPEED_MULTIPLIER = 0.2f;
    public static final float THE_SHORTED_DISTANCE_OF_NOT_HIDING = 400;
    public static final float DISTANCE_OF_HIDING = 0.3f;
    public static final float MIN_CHANCE_OF_HIDING = 0f;
    /**
     * This starting chance is private, and reset restores it, so a reused instance begins at 0.8
     * just like a new one.
     */
    private static final float INIT_CHANCE_OF_HIDING = 0.8f;
    public float timeOfHiding;
    public boolean isHiding;
    public boolean isTransform;
    public float elapsedHiding;
    public float distanceOfHiding;
    public float distanceOfNotHiding;
    public float transformTime;
    public float chanceOfHiding = INIT_CHANCE_OF_HIDING;

    @Override
    public void reset() {
        isHiding = false;
        isTransform = false;
        distanceOfHiding = 0;
        distanceOfNotHiding = 0;
        transformTime = 0;
        chanceOfHiding = INIT_CHANCE_OF_HIDING;
        timeOfHiding = 0;
        elapsedHiding = 0;
    }
}
