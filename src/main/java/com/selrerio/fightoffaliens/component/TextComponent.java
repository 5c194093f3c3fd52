/*
 * Pooled text rendering data: the string, a BitmapFont and an Align value.
 */
package com.selrerio.fightoffaliens.component;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool.Poolable;

public class TextComponent implements Component, Poolable {
    public String text = "";
    public BitmapFont font;
    public int align;

    @Override
    public void reset() {
        text = "";
        font = null;
        // reset sets left alignment, while a new instance starts with align at 0 from the field
        // default.
        align = Align.left;
    }
}
