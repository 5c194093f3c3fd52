/*
 * Draws one of two texture regions according to an on/off flag. Each click flips the flag and then
 * fires a ChangeEvent so change listeners on this actor or its ancestors can react.
 */
package com.selrerio.fightoffaliens.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Pools;

public class ToggleButton extends Actor {
    private boolean enabled;
    private TextureRegion on, off;

    public ToggleButton(TextureRegion on, TextureRegion off) {
        this.on = on;
        this.off = off;

        // Either region being null throws IllegalArgumentException; the default size is taken from
        // the on region.
        if (on == null || off == null) {
            throw new IllegalArgumentException("ToggleButton - texture region can not be null");
        }

        setSize(on.getRegionWidth(), on.getRegionHeight());

        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                System.out.println("clicked");
                // The flag changes before the event fires, so listeners reading isEnabled see the
                // new state.
                setEnabled(!enabled);

                ChangeListener.ChangeEvent changeEvent = Pools.obtain(ChangeListener.ChangeEvent.class);
                fire(changeEvent);
            }
        });
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        TextureRegion region = enabled ? on : off;

        // A zero or negative size falls back to the region's own pixel size.
        float width = getWidth() > 0 ? getWidth() : region.getRegionWidth();
        float height = getHeight() > 0 ? getHeight() : region.getRegionHeight();

        batch.draw(region,
                getX(), getY(),
                getOriginX(), getOriginY(),
                width, height,
                getScaleX(), getScaleY(),
                getRotation());
    }

    /**
     * Setting the flag directly fires no ChangeEvent.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
