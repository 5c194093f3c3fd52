/*
 * Marker component with no data, so its reset has nothing to clear.
 */
package com.selrerio.fightoffaliens.component;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool.Poolable;

public class BombComponent implements Component, Poolable {
    @Override
    public void reset() {

    }
}
