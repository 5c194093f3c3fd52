/*
 * Pooled counter holding a maximum and a remaining amount, both zero after reset.
 */
package com.selrerio.fightoffaliens.component;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool.Poolable;

public class QuantityComponent implements Component, Poolable {
    public int max;
    public int left;

    /**
     * Sets both values from one argument, so a quantity of 3 gives max 3 and left 3, a full count.
     */
    public void setQuantityAndMax(int quantity) {
        this.max = quantity;
        this.left = quantity;
    }

    @Override
    public void reset() {
        max = 0;
        left = 0;
    }
}
