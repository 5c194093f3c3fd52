/*
 * Gives on-screen enemies occasional timed speed bursts. While not speeding, an enemy counts
 * spendingTime and, once it passes INTERVAL_BETWEEN_SPEEDING, has a 10% chance each frame to start
 * a burst if no other enemy collides with it; a burst ends after MAX_SPEED_TIME. Starting and
 * ending a burst share one block that multiplies or divides enemy.speed by SPEED_MULTIPLIER and
 * sets the Spine time scale, and a start raises systemStatus.justSpeedup.
 */
package com.selrerio.fightoffaliens.system;

import com.selrerio.fightoffaliens.MyEngine;
import com.selrerio.fightoffaliens.MyGdxGame;
import com.selrerio.fightoffaliens.component.EnemyComponent;
import com.selrerio.fightoffaliens.component.Mappers;
import com.selrerio.fightoffaliens.component.MovementComponent;
import com.selrerio.fightoffaliens.component.SpeedComponent;
import com.selrerio.fightoffaliens.component.SpineComponent;
import com.selrerio.fightoffaliens.component.TransformComponent;
import com.selrerio.fightoffaliens.utils.Utils;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;

public class SpeedSystem extends IteratingSystem {

	@SuppressWarnings("unchecked")
	public SpeedSystem(MyEngine.SystemStatus systemStatus) {
		super(Family.all(
				MovementComponent.class,
				TransformComponent.class,
				SpeedComponent.class).get(),MyEngine.SYSTEM_PRIORITY.SPEED.getPriority());
		this.systemStatus = systemStatus;
	}

	private MyEngine.SystemStatus systemStatus;

	/**
	 * Aliases the static Rectangle.tmp, which RenderingSystem also writes, so its contents are
	 * valid only within one processEntity call.
	 */
	private Rectangle enemyBound = Rectangle.tmp;

	@Override
	protected void processEntity(Entity entity, float deltaTime) {
		if (systemStatus.isBusy()) {
			return;
		}
		
		EnemyComponent enemy = Mappers.enemy.get(entity);
		SpeedComponent speed = Mappers.speed.get(entity);
		TransformComponent transform = Mappers.transform.get(entity);
		if(enemy.speed == 0){
			return;
		}
		enemyBound.setPosition(transform.position);
		enemyBound.setSize(transform.getWidth(), transform.getHeight());
		
		// Off-screen enemies return before the timers are touched, so their timers pause until
		// they are on screen again.
		if (!MyGdxGame.SCREEN_BOUND.overlaps(enemyBound)) {
			return;
		}
		
		// Set when a burst ends or starts this frame; the block below then applies that change.
		boolean isSpeedingTimeOver = false;
		if (speed.isSpeedUp) {
			speed.speedingTime += deltaTime;
			isSpeedingTimeOver = speed.speedingTime >= SpeedComponent.MAX_SPEED_TIME;
			if (isSpeedingTimeOver) {
				speed.isSpeedUp = false;
			}
		} else {
			speed.spendingTime += deltaTime;
			if (speed.spendingTime >= SpeedComponent.INTERVAL_BETWEEN_SPEEDING && MathUtils.randomBoolean(0.1f)) {
				boolean isColliding = Utils.isCollideAny(
						getEngine().getEntitiesFor(MyEngine.allEnemy),
						entity, 
						enemyBound, 
						1, 
						0.3f) != null;
				if(!isColliding){
					speed.isSpeedUp = true;
					isSpeedingTimeOver = true;
				}
			}
		}
		if (isSpeedingTimeOver) {
			SpineComponent spine = Mappers.spine.get(entity);
			if (speed.isSpeedUp) {
				systemStatus.justSpeedup = true;
				speed.speedingTime = 0;
				enemy.speed  *= SpeedComponent.SPEED_MULTIPLIER;
				if (spine != null) {
					spine.animationState.setTimeScale(2f);
				}
			} else {
				speed.spendingTime = 0;
				// Dividing by the same multiplier undoes the start, so a speed s becomes s times
				// SPEED_MULTIPLIER and then s again.
				enemy.speed  /= SpeedComponent.SPEED_MULTIPLIER;
				if (spine != null) {
					spine.animationState.setTimeScale(1f);
				}
			}
		}
	}
}
