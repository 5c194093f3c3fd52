package com.selrerio.fightoffaliens.entity;

import java.util.Arrays;

/**
 * Formation loaded from JSON; abilities and unit abilities are queue indices.
 */
public class FormationData {
    public int formationId;

    public int[] abilities;

    /**
     * A zero score is recomputed at load time from the units' ability masks and speeds.
     */
    public int score; //score used to match this formation to a wave; computed from the units when 0

    public UnitData[] units;

    @Override
    public String toString() {
        return "abilities: " + Arrays.toString(abilities) + "\n" +
                "Units: " + Arrays.toString(units);
    }
}
