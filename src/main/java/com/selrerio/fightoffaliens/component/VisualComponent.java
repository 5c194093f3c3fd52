/*
 * Pooled image data holding a nine-patch and a texture region; reset nulls both so no graphics
 * survive reuse.
 */
package com.selrerio.fightoffaliens.component;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Pool.Poolable;

public class VisualComponent implements Component, Poolable {
    public NinePatch ninePatch;
    public TextureRegion region;

    @Override
    public void reset() {
        region = null;
        ninePatch = null;
    }
}
