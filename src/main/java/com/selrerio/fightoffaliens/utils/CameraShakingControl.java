package com.selrerio.fightoffaliens.utils;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Align;

/**
 * Shakes the camera around the position it had when this object was built, and puts it back there
 * when the shake ends.
 */
public class CameraShakingControl {
    private float shakeDuration, shakeElapsed;
    private int cameraAlign;
    private Camera camera;
    private float cameraBaseX, cameraBaseY;
    private int maxDistance;

    public CameraShakingControl(Camera camera, int maxDistance) {
        this.camera = camera;
        this.maxDistance = maxDistance;
        cameraBaseX = camera.position.x;
        cameraBaseY = camera.position.y;
    }

    /**
     * Only replaces the duration, so a call during a shake extends or shortens it from the time
     * already elapsed.
     */
    public void shakeScreen(float shakeDuration) {
        this.shakeDuration = shakeDuration;
    }

    public void update(float delta) {
        if(shakeElapsed < shakeDuration) {
            shakeElapsed += delta;
            // reset to the base position before applying a new offset
            camera.position.x = cameraBaseX;
            camera.position.y = cameraBaseY;
            cameraAlign = shakeCamera(cameraAlign);
        }
        else {
            // Align.center makes the next shake start with random directions on both axes.
            camera.position.x = cameraBaseX;
            camera.position.y = cameraBaseY;
            cameraAlign = Align.center;
            shakeElapsed = 0; shakeDuration = 0;
        }
    }

    /**
     * Picks a random offset of 0 to maxDistance per axis, flipping each axis's direction from the
     * last call so the camera jitters back and forth. The returned flags record the directions
     * used: Align.left or Align.right for negative or positive x, Align.bottom or Align.top for
     * negative or positive y.
     */
    private int shakeCamera(int lastAlign) {
        // calculate direction for x axis
        int xDir = -1;
        // cameraAlign starts at 0, so the very first shake goes to negative x and positive y.
        if(lastAlign == Align.center)
            xDir = MathUtils.randomSign();
        else if((lastAlign & Align.left) != 0)
            xDir = 1;
        // set next align
        int nextAlign = xDir < 0 ? Align.left : Align.right;

        int x = MathUtils.random(maxDistance) * xDir;

        // calculate direction for y axis
        int yDir = 1;
        if(lastAlign == Align.center)
            yDir = MathUtils.randomSign();
        else if((lastAlign & Align.top) != 0)
            yDir = -1;

        nextAlign |= yDir < 0 ? Align.bottom : Align.top;

        int y = MathUtils.random(maxDistance) * yDir;

        camera.position.x += x;
        camera.position.y += y;

        // next align returns to be used for next invocation
        return nextAlign;
    }
}
