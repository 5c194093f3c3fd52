/*
 * Pooled motion data: a final velocity vector, which reset zeroes in place, and a time scale,
 * which reset returns to 1.
 */
package com.selrerio.fightoffaliens.component;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool.Poolable;

public class MovementComponent implements Component, Poolable {
    public final Vector2 velocity = new Vector2();
    public float timeScale = 1f;

    @Override
    public void reset() {
        velocity.setZero();
        timeScale = 1f;
    }

}
