/*
 * Generation limits: the score window base, the wave cap, and a speed factor that createLevel
 * overwrites.
 */
package com.selrerio.fightoffaliens.entity;

import com.badlogic.gdx.utils.IntArray;

public class LevelRule {
    public float minScore;
    public float maxScore;
    public int maxWave;
    public IntArray enemyAbilities = new IntArray(false, 16);
    public float speed;
}
