/*
 * Pooled component with three floats, time, timeCap and tempSpeed, which reset zeroes together in
 * one chained assignment.
 */
package com.selrerio.fightoffaliens.component;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool.Poolable;

public class LongTouchComponent implements Component, Poolable {
    public float time, timeCap, tempSpeed;

    @Override
    public void reset() {
        time = timeCap = tempSpeed = 0;
    }
}
