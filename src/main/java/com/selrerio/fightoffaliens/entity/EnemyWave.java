/*
 * Holds the spawned enemy entities of one wave; the public constructor starts with an empty list,
 * and the private one rejects null.
 */
package com.selrerio.fightoffaliens.entity;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Array;

public class EnemyWave {
    private Array<Entity> enemyGroup;

    public EnemyWave() {
        this(new Array<Entity>());
    }

    private EnemyWave(Array<Entity> enemyGroup) {
        if (enemyGroup == null) {
            throw new IllegalArgumentException("EnemyGroup can not be null");
        }

        this.enemyGroup = enemyGroup;
    }
}
