package com.selrerio.fightoffaliens.utils;

/**
 * Width and height of an entity, in world units.
 */
public class Size {
    public float width;
    public float height;

    /**
     * Starts at 0 x 0.
     */
    public Size() {
    }

    public Size(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Copies the two floats, so later changes to either Size leave the other unchanged.
     */
    public Size(Size size) {
        this(size.width, size.height);
    }

    public void setZero() {
        width = 0;
        height = 0;
    }
}
