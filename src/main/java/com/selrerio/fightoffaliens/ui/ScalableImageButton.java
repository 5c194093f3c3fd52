/*
 * Makes an ImageButton whose image grows by a factor of 1.2 while pressed with the pointer over
 * it, then returns to a resting scale on release. Every scale setter records the resting scale and
 * applies it to both the button and its image. The origin alignment is stored so that resizes
 * recompute the origin and scaling stays anchored, centred by default.
 */
package com.selrerio.fightoffaliens.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

public class ScalableImageButton extends ImageButton {
    private static final float SCALE = 1.2f;
    /**
     * Resting scale restored on release; pressing multiplies it, e.g. 0.5 becomes 0.6.
     */
    private float defaultScaleX = 1, defaultScaleY = 1;
    private int origin = Align.center;

    public ScalableImageButton(ImageButtonStyle style) {
        super(style);
        init();
    }

    public ScalableImageButton(Drawable imageDrawable) {
        super(imageDrawable);
        init();
    }

    /**
     * Reached through the public constructor taking two texture regions.
     */
    private ScalableImageButton(Drawable imageUp, Drawable imageDown) {
        super(imageUp, imageDown);
        init();
    }

    public ScalableImageButton(TextureRegion imageUp) {
        this(new TextureRegionDrawable(imageUp));
    }

    public ScalableImageButton(TextureRegion imageUp, TextureRegion imageDown) {
        this(new TextureRegionDrawable(imageUp), new TextureRegionDrawable(imageDown));
    }

    private void init() {
        setOrigin(origin);
        getImage().setOrigin(origin);

        addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // reset scale of ImageButton
                setScale(defaultScaleX, defaultScaleY);
                getImage().setScale(defaultScaleX, defaultScaleY);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning true only when enabled makes this listener receive the touchUp and
                // touchDragged calls for the touch, so a disabled button never grows.
                if (!isDisabled()) {
                    getImage().setScale(defaultScaleX * SCALE, defaultScaleY * SCALE);
                    return true;
                }
                return false;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                Image image = getImage();
                System.out.println("x: " + x + " | width: " + getPrefWidth());
                System.out.println("y: " + y + " | height: " + getPrefHeight());
                // The enlarged state only persists while the pointer stays inside the button.
                if (0 < x && x < getWidth() && 0 < y && y < getHeight()) {
                    image.setScale(defaultScaleX * SCALE, defaultScaleY * SCALE);
                }
                else {
                    image.setScale(defaultScaleX, defaultScaleY);
                }
            }
        });
    }

    /**
     * Each of these setters changes the resting scale that the press effect multiplies.
     */
    @Override
    public void setScale(float scaleXY) {
        super.setScale(scaleXY);
        defaultScaleX = scaleXY;
        defaultScaleY = scaleXY;
        getImage().setScale(scaleXY);
    }

    @Override
    public void setScaleX(float scaleX) {
        super.setScaleX(scaleX);
        getImage().setScaleX(scaleX);
        defaultScaleX = scaleX;
    }

    @Override
    public void setScaleY(float scaleY) {
        super.setScaleY(scaleY);
        getImage().setScaleY(scaleY);
        defaultScaleY = scaleY;
    }

    @Override
    public void setScale(float scaleX, float scaleY) {
        super.setScale(scaleX, scaleY);
        defaultScaleX = scaleX;
        defaultScaleY = scaleY;
        getImage().setScale(scaleX, scaleY);
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // The image is resized to fill the button and the origin recomputed, since an aligned
        // origin such as centre depends on the current size.
        getImage().setSize(getWidth(), getHeight());
        setOrigin(origin);
        getImage().setOrigin(origin);
    }

    /**
     * Stores the alignment and sets the origin from it.
     */
    @Override
    public void setOrigin(int align) {
        super.setOrigin(align);
        // Actor turns the alignment into coordinates from the current size, so keeping the
        // alignment lets sizeChanged recompute it.
        origin = align;
    }

    public int getOrigin() {
        return origin;
    }
}
