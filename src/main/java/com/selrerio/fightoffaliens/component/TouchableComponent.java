/*
 * Pooled component with a single touchable flag, true both on creation and after reset.
 */
package com.selrerio.fightoffaliens.component;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool.Poolable;

public class TouchableComponent implements Component, Poolable {
    public boolean touchable = true;

    @Override
    public void reset() {
        touchable = true;
    }
}
