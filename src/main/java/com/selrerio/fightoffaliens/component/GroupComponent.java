/*
 * Pooled component holding an integer group id and a cullable flag, which reset sets to 0 and
 * false.
 */
package com.selrerio.fightoffaliens.component;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool.Poolable;

public class GroupComponent implements Component, Poolable {
    public int id;
    public boolean cullable;

    @Override
    public void reset() {
        id = 0;
        cullable = false;
    }
}
