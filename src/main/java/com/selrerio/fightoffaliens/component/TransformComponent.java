/*
 * Stores an entity's size, bottom-left position, scale, origin, rotation and draw layer, and
 * converts between that corner and other anchor points. Aligned getters add the width or height,
 * or half of it, to the stored corner. Aligned setters subtract the same amounts before storing,
 * so a get with an align undoes a set with the same align. Horizontal and vertical flags are read
 * separately: right or top selects the far edge, left or bottom keeps the corner, and a value with
 * neither flag on an axis means that axis's center.
 */
package com.selrerio.fightoffaliens.component;

import com.selrerio.fightoffaliens.utils.Size;
import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool.Poolable;

/**
 * {@link #position} holds the bottom-left corner; the aligned getters and setters
 * convert to and from other anchor points using {@link #size}.
 */
public class TransformComponent implements Component, Poolable {
    /**
     * Preset zIndex layers: UI at 999 is the highest, enemies sit at 100 and the default is 0.
     */
    public static final int UI_LAYER = 999;
    public static final int ENEMY_LAYER = 100;
    public static final int DEFAULT_LAYER = 0;
    public static final int DEFAULT_ALIGN = Align.bottomLeft;

    /**
     * The size and vector fields are final, so reset and the setters change them in place and
     * outside references to them stay valid.
     */
    public final Size size = new Size();
    public final Vector2 position = new Vector2();
    public final Vector2 scale = new Vector2(1, 1);
    public final Vector2 origin = new Vector2(0.5f, 0.5f);
    public float rotation = 0f;
    public int zIndex = DEFAULT_LAYER;
    /**
     * The private align is written only by setAlign and reset, and no getter exposes it.
     */
    private int align = DEFAULT_ALIGN;

    @Override
    public void reset() {
        size.setZero();
        position.setZero();
        scale.x = 1;
        scale.y = 1;
        origin.x = 0.5f;
        origin.y = 0.5f;
        rotation = 0.0f;
        zIndex = DEFAULT_LAYER;
        align = DEFAULT_ALIGN;
    }

    @Override
    public String toString() {
        return "position=" + position;
    }

    public float getX() {
        return position.x;
    }

    /**
     * With position.x 10 and width 100, Align.right returns 110, Align.center, top or bottom
     * returns 60, and Align.left returns 10.
     */
    public float getX(int align) {
        float x = position.x;
        if ((align & Align.right) != 0)
            x += size.width;
        else if ((align & Align.left) == 0) //center
            x += size.width / 2;
        return x;
    }

    /**
     * Allocates a new vector on every call; the overload below writes into the caller's vector
     * instead.
     */
    public Vector2 getPosition(int align) {
        Vector2 vector2 = new Vector2();
        vector2.x = getX(align);
        vector2.y = getY(align);
        return vector2;
    }
    public void getPosition(int align, Vector2 vector2) {
        vector2.x = getX(align);
        vector2.y = getY(align);
    }

    public void setX(float x) {
        // The inequality check only skips writing an equal value, so the result matches a plain
        // assignment.
        if (position.x != x) {
            position.x = x;
        }
    }

    /**
     * Turns an anchor x back into the corner: placing a right edge at 110 with width 100 stores
     * 10.
     */
    public void setX(float x, int align) {
        if ((align & Align.right) != 0)
            x -= size.width;
        else if ((align & Align.left) == 0) //center
            x -= size.width / 2;
        if (position.x != x) {
            position.x = x;
        }
    }

    public float getY() {
        return position.y;
    }

    public void setY(float y) {
        if (position.y != y) {
            position.y = y;
        }
    }

    public void setY(float y, int align) {
        if ((align & Align.top) != 0)
            y -= size.height;
        else if ((align & Align.bottom) == 0) //center
            y -= size.height / 2;
        if (position.y != y) {
            position.y = y;
        }
    }

    /**
     * Mirrors getY's counterpart getX on the vertical axis: with y 20 and height 50, top gives 70,
     * center gives 45 and bottom gives 20.
     */
    public float getY(int align) {
        float y = position.y;
        if ((align & Align.top) != 0)
            y += size.height;
        else if ((align & Align.bottom) == 0) //center
            y += size.height / 2;
        return y;
    }

    public void setPosition(Vector2 position, int align) {
        setPosition(position.x, position.y, align);
    }

    public void setPosition(Vector2 position) {
        setPosition(position.x, position.y);
    }

    public void setPosition(float x, float y) {
        setX(x);
        setY(y);
    }

    /**
     * Places the chosen anchor at (x, y). For example, a 40 by 20 entity centered at (200, 100)
     * stores the corner (180, 90).
     */
    public void setPosition(float x, float y, int align) {
        if ((align & Align.right) != 0)
            x -= size.width;
        else if ((align & Align.left) == 0) //center
            x -= size.width / 2;
        if ((align & Align.top) != 0)
            y -= size.height;
        else if ((align & Align.bottom) == 0) //center
            y -= size.height / 2;
        if (position.x != x || position.y != y) {
            position.x = x;
            position.y = y;
        }
    }

    public float getWidth() {
        return size.width;
    }

    public float getHeight() {
        return size.height;
    }

    /**
     * Only the size changes, so the bottom-left corner stays fixed and any centered or right-edge
     * reading moves.
     */
    public void setWidth(float width) {
        size.width = width;
    }

    public void setHeight(float height) {
        size.height = height;
    }

    /**
     * Copies the two floats, so later changes to the argument do not affect this component.
     */
    public void setSize(Size size) {
        setWidth(size.width);
        setHeight(size.height);
    }

    /**
     * On a change, treats the current corner as the point of the new anchor and shifts to match.
     * For example, a 100 by 50 entity at (10, 20) switched to Align.center ends at (-40, -5).
     * Passing the same align again does nothing.
     */
    public void setAlign(int align) {
        if (align != this.align) {
            this.align = align;
            setPosition(position, align);
        }
    }
}
