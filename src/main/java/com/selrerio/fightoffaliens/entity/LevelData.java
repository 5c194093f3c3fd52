/*
 * Level settings read from a level JSON file; createLevel replaces waves with the waves it
 * generates.
 */
package com.selrerio.fightoffaliens.entity;

import com.badlogic.gdx.utils.Array;

public class LevelData {
    public int id;

    public int orbGain;

    public int currentWaveIndex;

    public Array<EnemyWaveData> waves;

    public int[] abilities;

    public float speed;

    public int[] formations;
}
