/*
 * One enemy placed by a formation file: an ability id, a grid row and columns, and a speed factor;
 * endCol -1 keeps the enemy in its start column.
 */
package com.selrerio.fightoffaliens.entity;

public class UnitData {
    public int ability;
    public int row;
    public int startCol;
    public int endCol = -1;
    public float speed = 1.0f;

    @Override
    public String toString() {
        return "\nability: " + ability + "\n" +
                "startCol: " + startCol + "\n" +
                "endCol:" + endCol + "\n";
    }
}
