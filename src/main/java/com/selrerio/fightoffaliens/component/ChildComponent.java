/*
 * Pooled component that stores a parent name as a string and resets it to the empty string, not to
 * null.
 */
package com.selrerio.fightoffaliens.component;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool.Poolable;

public class ChildComponent implements Component, Poolable {
    public String parentName = "";

    @Override
    public void reset() {
        parentName = "";
    }
}
