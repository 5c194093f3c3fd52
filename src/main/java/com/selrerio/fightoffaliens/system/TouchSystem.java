/*
 * Tracks up to five pointers from input events and each frame hit-tests them against touchable
 * entities in TouchComparator order. touchDown, touchDragged and touchUp store positions and a
 * per-pointer frame count; update ages those counts, runs processEntity per entity, then releases
 * pointers that hit nothing. A OneTapComponent gets justTouched for one frame and locks the
 * pointer, while a LongTouchComponent accumulates time for as long as a pointer keeps hitting it.
 */
package com.selrerio.fightoffaliens.system;

import com.selrerio.fightoffaliens.MyEngine;
import com.selrerio.fightoffaliens.component.LongTouchComponent;
import com.selrerio.fightoffaliens.component.Mappers;
import com.selrerio.fightoffaliens.component.OneTapComponent;
import com.selrerio.fightoffaliens.component.SpineComponent;
import com.selrerio.fightoffaliens.component.TouchableComponent;
import com.selrerio.fightoffaliens.component.TransformComponent;
import com.selrerio.fightoffaliens.utils.TouchComparator;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.SortedIteratingSystem;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.BooleanArray;
import com.badlogic.gdx.utils.IntArray;
import com.esotericsoftware.spine.SkeletonBounds;

@SuppressWarnings("unchecked")
public class TouchSystem extends SortedIteratingSystem implements InputProcessor {

	private static final int MAX_POINT = 5;

	private Vector3 point = new Vector3();

	private BooleanArray lockTap = new BooleanArray(MAX_POINT);
	
	/**
	 * Set during a frame for each pointer that hit an entity, and cleared at the end of every
	 * update.
	 */
	private BooleanArray touchEntity = new BooleanArray(MAX_POINT);

	private Array<Vector2> points = new Array<Vector2>(MAX_POINT);

	/**
	 * 0 means the pointer is up; touchDown sets 1 and every update while it is held adds 1.
	 */
	private IntArray pointCountFrame = new IntArray(MAX_POINT);

	private SkeletonBounds bounds = new SkeletonBounds();
	
	private Camera camera;
	
	public TouchSystem(Camera camera) {
		super(Family.all(TransformComponent.class,
				TouchableComponent.class)
				.one(OneTapComponent.class,LongTouchComponent.class).get(), 
				new TouchComparator(),
				MyEngine.SYSTEM_PRIORITY.TOUCHING.getPriority());
		this.camera = camera;
		points.setSize(MAX_POINT);
		lockTap.setSize(MAX_POINT);
		pointCountFrame.setSize(MAX_POINT);
		touchEntity.setSize(MAX_POINT);
	}
	
	@Override
	public void update(float deltaTime) {
		for (int i = 0; i < MAX_POINT; i++) {
			if (pointCountFrame.get(i) > 0) {
				pointCountFrame.incr(i, 1);
			}
			// For a held press the count is 1 at touchDown, 2 after the first update and 6 after
			// the fifth, which locks the pointer so it no longer counts as a tap.
			if(pointCountFrame.get(i) > 5 ){
				lockTap.set(i, true);
			}
		}
		super.update(deltaTime);
		// A pointer that hit no entity has its state reset, so it has to be pressed again to
		// count. touchEntity is then cleared for the next frame.
		for (int i = 0; i < MAX_POINT; i++) {
			if (!touchEntity.get(i)) {
				pointCountFrame.set(i, 0);
				lockTap.set(i, false);
			}
			touchEntity.set(i, false);
		}
	}

	@Override
	protected void processEntity(Entity entity, float deltaTime) {
		OneTapComponent oneTap = Mappers.oneTap.get(entity);
		LongTouchComponent longTouch = Mappers.longTouch.get(entity);
		TouchableComponent touchable = Mappers.touchable.get(entity);
		if(oneTap != null){
			// Cleared every frame so a tap is reported for one frame only.
			oneTap.justTouched = false;
		}
		if (touchable != null && touchable.touchable
				&& (oneTap != null || longTouch != null)) {
			boolean isTouching = false;
			for (int i = 0; i < MAX_POINT; i++) {
				// For a one-tap entity a locked pointer is always skipped; for a long-touch-only
				// entity only while its time is 0, so a hold already under way keeps counting
				// after the lock.
				if ((longTouch != null && longTouch.time == 0f && lockTap.get(i))
						|| (oneTap != null && lockTap.get(i))){ 
					continue;
				}
				if (pointCountFrame.get(i) > 0) {
					// The stored screen position is unprojected into world coordinates before hit
					// testing.
					point.set(points.get(i), 0);
					camera.unproject(point);
					TransformComponent transform = Mappers.transform.get(entity);
					// The fallback hit area is a circle around the centre with half the scaled
					// diagonal as radius: a 30 by 40 entity at scale 1 gives diagonal 50 and
					// radius 25.
					double diagonal = Math.sqrt(Math.pow(transform.getWidth()*transform.scale.x, 2) + Math.pow(transform.getHeight()*transform.scale.y,2));
					Circle circle = new Circle(transform.getX(Align.center), transform.getY(Align.center), (float) diagonal / 2);
					
					boolean circleContain = false;
					SpineComponent spine = Mappers.spine.get(entity);
					// A skeleton with non-empty bounds replaces the circle: the bounding-box check
					// runs first, then the polygon test.
					if (spine != null) {
						bounds.update(spine.skeleton, true);
						if (bounds.getWidth() > 0) {
							circleContain = true;
							//check AABB contain
							if(bounds.aabbContainsPoint(point.x, point.y) && 
									bounds.containsPoint(point.x, point.y) != null){
								isTouching = true;
							}
						}
					}
					if(!circleContain && circle.contains(point.x, point.y)){
						isTouching = true;
					}
					
				}
				if (isTouching) {
					if(oneTap != null){
						oneTap.justTouched = true;
						// Locking the pointer stops the same press from tapping entities later in
						// this frame's order, or again in later frames.
						lockTap.set(i, true);						
					}
					touchEntity.set(i, true);
					// Only the first matching pointer is used for an entity.
					break;
				}
			}
			if (longTouch != null) {
				if (isTouching) {
					longTouch.time += deltaTime;
				} else {
					longTouch.time = 0;
				}
			}
		}
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// Pointers from MAX_POINT up are not tracked.
		if (pointer >= MAX_POINT) {
			return false;
		}
		// A count of 1 marks the pointer down; touchUp sets it back to 0 and unlocks it.
		pointCountFrame.set(pointer, 1);
		Vector2 v = points.get(pointer);
		// points is sized with null slots, so each pointer's vector is created on first use and
		// reused after that.
		if (v == null) {
			v = new Vector2();
			points.set(pointer, v);
		}
		v.set(screenX, screenY);
		return true;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if (pointer >= MAX_POINT) {
			return false;
		}
		pointCountFrame.set(pointer, 0);
		lockTap.set(pointer, false);
		return true;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		if (pointer >= MAX_POINT) {
			return false;
		}
		Vector2 v = points.get(pointer);
		if (v == null) {
			v = new Vector2();
			points.set(pointer, v);
		}
		v.set(screenX, screenY);
		// Drags update the position but return false, so other input processors also see the
		// event.
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

}
