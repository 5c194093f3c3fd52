/*
 * Plain holder for one enemy's spawn settings, filled in by LevelFactory and read by
 * EnemyFactory.createEnemy.
 */
package com.selrerio.fightoffaliens.entity;

public class EnemyData {
    public float x;
    public float y;
    public float width;
    public float height;
    public String name;
    public int ability;
    public float speed;
    public float touchTime;
    public float steeringVelocityX;
    public boolean freeToRun;
}
