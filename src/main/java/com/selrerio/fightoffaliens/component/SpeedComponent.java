package com.selrerio.fightoffaliens.component;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool.Poolable;

public class SpeedComponent implements Component, Poolable {

    /**
     * Speed multiplier for game
     */
    public static final float SPEED_MULTIPLIER = 2f;
    /**
     * Max time that the game is able to be speedup
     */
    public static final float MAX_SPEED_TIME = 0.3f;
    /**
     * Interval between each time the game can be spedding up
     */
    public static final float INTERVAL_BETWEEN_SPEEDING = 1f;

    /**
     * Time of the current speedup process
     */
    public float speedingTime;

    public float spendingTime;
    /**
     * Should this speedup
     */
    public boolean isSpeedUp;

    @Override
    public void reset() {
        speedingTime = 0;
        spendingTime = 0;
        isSpeedUp = false;
    }
}
