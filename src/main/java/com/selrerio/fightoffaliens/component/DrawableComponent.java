/*
 * Pooled component holding two rendering flags, isVisible and isDrawing, both true by default.
 */
package com.selrerio.fightoffaliens.component;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool.Poolable;

public class DrawableComponent implements Component, Poolable {
    public boolean isVisible, isDrawing;

    /**
     * Calling reset here gives a new instance the same true/true state that a pooled instance gets
     * when it is reused.
     */
    public DrawableComponent() {
        reset();
    }

    @Override
    public void reset() {
        isVisible = true;
        isDrawing = true;
    }

    @Override
    public String toString() {
        return "isVisible = " + isVisible + " | isDrawing = " + isDrawing;
    }
}
