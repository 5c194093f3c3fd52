/*
 * Pooled component holding two Runnable callbacks, activateTask and stopTask, both set to null on
 * reset.
 */
package com.selrerio.fightoffaliens.component;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool.Poolable;

public class WeaponComponent implements Component, Poolable {
    public Runnable activateTask, stopTask;

    @Override
    public void reset() {
        activateTask = null;
        stopTask = null;
    }
}
