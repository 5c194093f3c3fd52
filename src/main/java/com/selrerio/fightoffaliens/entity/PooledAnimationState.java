/*
 * AnimationState that a libGDX Pool can reuse; reset clears tracks, listeners and queued events
 * and restores normal speed.
 */
package com.selrerio.fightoffaliens.entity;

import com.badlogic.gdx.utils.Pool;
import com.esotericsoftware.spine.AnimationState;

public class PooledAnimationState extends AnimationState implements Pool.Poolable {

    @Override
    public void reset() {
        clearTracks();
        clearListeners();
        clearListenerNotifications();
        setTimeScale(1f);
    }
}
