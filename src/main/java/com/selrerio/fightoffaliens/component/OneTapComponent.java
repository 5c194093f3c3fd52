/*
 * Pooled component with a single justTouched flag, which starts false and which reset clears back
 * to false.
 */
package com.selrerio.fightoffaliens.component;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool.Poolable;

public class OneTapComponent implements Component, Poolable {
    public boolean justTouched;

    @Override
    public void reset() {
        justTouched = false;
    }
}
