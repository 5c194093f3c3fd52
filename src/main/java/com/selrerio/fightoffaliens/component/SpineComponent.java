/*
 * Pooled component holding a Spine skeleton and its animation state, plus a paused flag and an
 * integer ability value.
 */
package com.selrerio.fightoffaliens.component;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool.Poolable;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;

public class SpineComponent implements Component, Poolable {
    public Skeleton skeleton;
    public AnimationState animationState;
    public boolean paused;
    public int ability;

    @Override
    public void reset() {
       ability = 0;
       paused = false;
       skeleton = null;
       animationState = null;
    }
}
