/*
 * Pooled Ashley component with an isShown flag and two float timers, stateTime and interval; reset
 * sets them to false, zero and zero.
 */
package com.selrerio.fightoffaliens.component;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool.Poolable;

public class BlinkComponent implements Component, Poolable {
    public boolean isShown;
    public float stateTime, interval;


    @Override
    public void reset() {
        isShown = false;
        stateTime = 0;
        interval = 0;
    }
}
