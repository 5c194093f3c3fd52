/*
 * Pooled state for each enemy: an integer state code, base, ice and temporary speeds, a freeToRun
 * flag and a disappearance timer.
 */
package com.selrerio.fightoffaliens.component;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool.Poolable;

public class EnemyComponent implements Component, Poolable {
    /**
     * Stop states are negative, STATE_NORMAL is 0 and STATE_ESCAPED is 1.
     */
    public static final int STATE_DEAD = -1;
    public static final int STATE_FIRED = -2;
    public static final int STATE_LIGHTNING = -3;
    public static final int STATE_REMOVED = -5;
    public static final int STATE_ESCAPED = 1;
    public static final int STATE_NORMAL = 0;
    public static final float DEFAULT_SPEED = 100f;
    public float speed = DEFAULT_SPEED;
    public float iceSpeed;
    public float tempSpeed = 0f;
    public int state = STATE_NORMAL;
    public boolean freeToRun;
    public float timeToDisappear;
    @Override
    public void reset() {
        state = STATE_NORMAL;
        speed = DEFAULT_SPEED;
        iceSpeed = 0;
        freeToRun = false;
        tempSpeed = 0;
        timeToDisappear = 0;
    }
}
