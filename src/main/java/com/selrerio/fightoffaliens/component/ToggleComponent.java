/*
 * Pooled two-state visual holding on and off texture regions, on and off nine-patches, and an isOn
 * flag.
 */
package com.selrerio.fightoffaliens.component;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Pool.Poolable;

public class ToggleComponent implements Component, Poolable {
    public TextureRegion regionOn, regionOff;
    public NinePatch ninePatchOn, ninePatchOff;
    public boolean isOn;

    @Override
    public void reset() {
        regionOn = null;
        regionOff = null;
        ninePatchOn = null;
        ninePatchOff = null;
        isOn = false;
    }
}
