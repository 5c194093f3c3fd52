/*
 * Makes some enemies switch now and then to a hidden form that is faster and untouchable, then
 * back. After a unit has fallen a minimum distance, each frame rolls against chanceOfHiding; if a
 * prediction at the boosted speed finds nothing ahead, the unit plays the transform animation and
 * speeds up. Once timeOfHiding passes, it transforms back and regains its normal speed and
 * touchability. Only units that are drawn, on screen and not dying take part, and nothing happens
 * while the shared status reports busy.
 */
package com.selrerio.fightoffaliens.system;

import com.selrerio.fightoffaliens.MyEngine;
import com.selrerio.fightoffaliens.MyGdxGame;
import com.selrerio.fightoffaliens.component.DrawableComponent;
import com.selrerio.fightoffaliens.component.EnemyComponent;
import com.selrerio.fightoffaliens.component.HideComponent;
import com.selrerio.fightoffaliens.component.Mappers;
import com.selrerio.fightoffaliens.component.MovementComponent;
import com.selrerio.fightoffaliens.component.SpineComponent;
import com.selrerio.fightoffaliens.component.TouchableComponent;
import com.selrerio.fightoffaliens.component.TransformComponent;
import com.selrerio.fightoffaliens.entity.LevelFactory;
import com.selrerio.fightoffaliens.utils.Utils;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;

public class HidingSystem extends IteratingSystem {
	private MyEngine.SystemStatus	systemStatus;
	private Rectangle predictedBound = Rectangle.tmp;

	public HidingSystem(MyEngine.SystemStatus systemStatus) {
		super(Family.all(HideComponent.class, EnemyComponent.class, SpineComponent.class, MovementComponent.class, TouchableComponent.class).get(),
				MyEngine.SYSTEM_PRIORITY.HIDING.getPriority());
		this.systemStatus = systemStatus;
	}

	@Override
	protected void processEntity(Entity entity, float deltaTime) {
		if (systemStatus.isBusy()) return;

		MovementComponent move = Mappers.movement.get(entity);
		HideComponent hide = Mappers.hide.get(entity);
		SpineComponent spine = Mappers.spine.get(entity);
		DrawableComponent drawable = Mappers.drawable.get(entity);
		TouchableComponent touchable = Mappers.touchable.get(entity);
		EnemyComponent enemy = Mappers.enemy.get(entity);
		TransformComponent transform = Mappers.transform.get(entity);
		
		if(!drawable.isDrawing) return;
		//check if on screen
		if(transform.getY(Align.top) > MyGdxGame.WORLD_HEIGHT - LevelFactory.COL_HEIGHT) return;
		//check if dying
		if(enemy.state < 0) return;
		
		boolean transforming = false, hideNow = false, showNow = false;

		if (hide.isHiding) {
			hide.distanceOfHiding += deltaTime;
			hide.elapsedHiding += deltaTime;
			
			if(hide.isTransform) {
				hide.transformTime += deltaTime;
				if(hide.transformTime >= HideComponent.TIME_OF_TRANSFORMATION) {
					hide.isTransform = false;

					hide.isHiding = false;
					hide.distanceOfNotHiding = 0;
					showNow = true;
				} 
			} else {
				if(hide.elapsedHiding >= hide.timeOfHiding) {
					hide.isTransform = true;
					transforming = true;
				}
			}
			
		} else {
			// velocity.y is negative while falling, so subtracting it adds distance; at speed 100
			// and a 0.02 s frame, 2 units are added.
			hide.distanceOfNotHiding -= move.velocity.y * deltaTime;
			if (hide.distanceOfNotHiding >= HideComponent.THE_SHORTED_DISTANCE_OF_NOT_HIDING) {
				if(MathUtils.randomBoolean(hide.chanceOfHiding)) {
					// predict if there is unit ahead
					final float curTime = LevelFactory.COL_HEIGHT / enemy.speed;
					enemy.speed *= HideComponent.SPEED_MULTIPLIER;
					Entity meetEntity = Utils.isCollideAny(getEngine().getEntitiesFor(MyEngine.allEnemy), entity, predictedBound, curTime, curTime / 5, true);
					enemy.speed /= HideComponent.SPEED_MULTIPLIER;
					if (meetEntity == null) {
						hideNow = true;
					} else if(meetEntity != entity) {
						System.out.println("collide with behind--------------");
					}
				}
			}
		}
		
		if(hideNow) {
			systemStatus.justHiding = true;
			hide.isHiding = true;
			hide.chanceOfHiding = HideComponent.MIN_CHANCE_OF_HIDING;
			hide.distanceOfHiding = 0;
			// This is computed before the speed is multiplied below, so hiding lasts as long as
			// falling one COL_HEIGHT at normal speed; for example, a COL_HEIGHT of 200 at speed
			// 100 gives 2 s.
			hide.timeOfHiding = LevelFactory.COL_HEIGHT / enemy.speed;
			
			// Animation names must match the skeleton data exactly; the looping move2 is queued to
			// start TIME_OF_TRANSFORMATION after the transform.
			spine.animationState.setAnimation(0, "tranform", false);
			spine.animationState.addAnimation(0, "move2", true, HideComponent.TIME_OF_TRANSFORMATION);
			
			touchable.touchable = false;
			enemy.speed *= HideComponent.SPEED_MULTIPLIER;
			// Setting freeToRun to false turns off EnemySystem's slow-down behind a unit ahead
			// while the unit is hidden.
			enemy.freeToRun = false;
		} else if(showNow) {
			spine.animationState.addAnimation(0, "move", true, HideComponent.TIME_OF_TRANSFORMATION);
			touchable.touchable = true;
			// Dividing by the same multiplier undoes the boost applied when hiding began.
			enemy.speed /= HideComponent.SPEED_MULTIPLIER;
			enemy.freeToRun = true;
		}
		
		if(transforming) {
			spine.animationState.setAnimation(0, "tranform", false);
		}
	}
}
