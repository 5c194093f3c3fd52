/*
 * Holds the EnemyData entries of one wave, which LevelFactory.parseFormation fills; the public
 * constructor starts with an empty, non-null list.
 */
package com.selrerio.fightoffaliens.entity;

import com.badlogic.gdx.utils.Array;

public class EnemyWaveData {
    public Array<EnemyData> enemyGroup;

    public EnemyWaveData() {
        this(new Array<EnemyData>());
    }

    private EnemyWaveData(Array<EnemyData> enemyGroup) {
        if (enemyGroup == null) {
            throw new IllegalArgumentException("EnemyGroup can not be null");
        }

        this.enemyGroup = enemyGroup;
    }
}
