/*
 * Fills a rectangle with the actor's colour through a shared ShapeRenderer. It ends the scene2d
 * Batch around the shape drawing and enables alpha blending so translucent colours mix with what
 * is behind.
 */
package com.selrerio.fightoffaliens.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class RectangleActor extends Actor {
    private ShapeRenderer renderer;
    private Rectangle shape;

    public RectangleActor(ShapeRenderer renderer, Rectangle shape) {
        this.renderer = renderer;
        this.shape = shape;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch,parentAlpha);

        // SpriteBatch need to flush before interleaving with ShapeRenderer
        batch.end();
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        // copy, since the renderer's color object is modified in place by setColor
        Color previousColor = new Color(renderer.getColor());
        renderer.setColor(getColor());

        renderer.begin(ShapeRenderer.ShapeType.Filled);
        // The rectangle comes from shape's own fields, so moving or resizing the actor does not
        // move it.
        renderer.rect(shape.x, shape.y, shape.width, shape.height);
        renderer.end();

        // Restoring the colour leaves the shared renderer as other users set it.
        renderer.setColor(previousColor);
        Gdx.gl.glDisable(GL20.GL_BLEND);
        batch.begin();
    }
}
