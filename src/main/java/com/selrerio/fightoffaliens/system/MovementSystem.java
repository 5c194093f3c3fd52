/*
 * Moves each entity that has both a transform and a movement by its velocity times its timeScale
 * times the frame time.
 */
package com.selrerio.fightoffaliens.system;

import com.selrerio.fightoffaliens.MyEngine;
import com.selrerio.fightoffaliens.component.Mappers;
import com.selrerio.fightoffaliens.component.MovementComponent;
import com.selrerio.fightoffaliens.component.TransformComponent;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;

public class MovementSystem extends IteratingSystem {
	public MovementSystem() {
		super(Family.all(TransformComponent.class, MovementComponent.class).get(), MyEngine.SYSTEM_PRIORITY.MOVEMENT.getPriority());
	}

	@Override
	protected void processEntity(Entity entity, float deltaTime) {
		final TransformComponent transform = Mappers.transform.get(entity);
		final MovementComponent movement = Mappers.movement.get(entity);
		
		// timeScale scales both axes, so the 0.3 set by ice in EnemySystem moves a unit at 30%
		// speed: velocity.y -100 over 0.02 s gives -0.6 instead of -2.
		transform.position.x += movement.velocity.x * movement.timeScale * deltaTime;
		transform.position.y += movement.velocity.y * movement.timeScale * deltaTime;
	}

}
