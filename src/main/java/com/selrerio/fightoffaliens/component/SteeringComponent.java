/*
 * Pooled steering state made of two vectors, a horizontal velocity and a timer.
 */
package com.selrerio.fightoffaliens.component;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool.Poolable;

public class SteeringComponent implements Component, Poolable {

    public static final float THE_SHORTED_TIME_OF_CHANGING_DIRECTION = 0f;
    /**
     * Both vectors are final, so reset zeroes them in place instead of replacing them, and any
     * held references stay valid.
     */
    final public Vector2 distance = new Vector2();
    final public Vector2 current = new Vector2();
    public float velocityX;
    public float time;

    @Override
    public void reset() {
        velocityX = 0f;
        time = 0;
        distance.setZero();
        current.setZero();
    }

}
