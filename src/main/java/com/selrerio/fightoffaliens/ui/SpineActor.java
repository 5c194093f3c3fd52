package com.selrerio.fightoffaliens.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;

/**
 * An actor able to render an animation state.
 * Remove it from the stage to pause the logic and rendering.
 * <p>
 * This implementation use {@link Actor#positionChanged()} and {@link Actor#sizeChanged()} methods.
 * If you override them, make sure to call this implementation.
 * </p>
 *
 * @see Actor
 */
public class SpineActor extends Actor {

    private final SkeletonRenderer renderer;
    private final TextureAtlas atlas;
    private final FileHandle json;
    private final Skeleton skeleton;
    private final AnimationState state;

    /**
     * Creates a new actor for the animation.
     *
     * @param renderer the renderer to use.
     * @param atlas    the atlas to use.
     * @param json     the skeleton json file.
     */
    public SpineActor(SkeletonRenderer renderer, TextureAtlas atlas, FileHandle json) {
        this.renderer = renderer;
        this.atlas = atlas;
        this.json = json;

        SkeletonJson skeletonJson = new SkeletonJson(atlas);
        SkeletonData data = skeletonJson.readSkeletonData(json);
        skeleton = new Skeleton(data);

        AnimationStateData stateData = new AnimationStateData(data);
        state = new AnimationState(stateData);
    }

    /** CLONE */
    public SpineActor(SpineActor actor) {
        // Rebuilds from the same renderer, atlas and json, reloading skeleton data instead of
        // sharing it; only size is copied, not position or current animation.
        this(actor.renderer, actor.atlas, actor.json);
        setSize(actor.getWidth(), actor.getHeight());
    }

    /**
     * Sets the current animation for a track, discarding any queued animations.
     *
     * @param anim the name of an existing animation.
     * @param loop whether to loop or not.
     */
    public void setAnimation(String anim, boolean loop) {
        // Always uses track 0, so each call replaces whatever animation is playing there.
        state.setAnimation(0, anim, loop);
    }

    /**
     * Must be called manually if not attached to a stage, otherwise it will be call by the stage.
     *
     * @param delta the delta time.
     */
    @Override
    public void act(float delta) {
        super.act(delta);

        // Advances by the frame's global delta, not the delta passed in, so actor actions with a
        // time scale do not change animation speed.
        state.update(Gdx.graphics.getDeltaTime());
        state.apply(skeleton);
        skeleton.updateWorldTransform();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        renderer.draw(batch, skeleton);
    }

    /**
     * Update the {@link Skeleton}'s position to the actor's center.
     */
    @Override
    protected void positionChanged() {
        super.positionChanged();
        // Keeps the skeleton root at the actor's centre; without this call moving the actor would
        // leave the drawing behind.
        skeleton.setPosition(getX(Align.center), getY(Align.center));
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // The centre also moves when the size changes.
        skeleton.setPosition(getX(Align.center), getY(Align.center));
    }

    public Skeleton getSkeleton() {
        return skeleton;
    }

    public AnimationState getState() {
        return state;
    }
}
