/*
 * Pooled component pairing a total duration with an elapsed counter; reset sets both to zero in
 * one chained assignment.
 */
package com.selrerio.fightoffaliens.component;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool.Poolable;

public class DurationComponent implements Component, Poolable {
    public float duration;
    public float elapsed;

    @Override
    public void reset() {
        duration = elapsed = 0;
    }
}
