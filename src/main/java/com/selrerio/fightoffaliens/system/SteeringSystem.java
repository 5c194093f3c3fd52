/*
 * Moves enemies sideways so they dodge one another. A nonzero steering.velocityX is applied
 * directly; otherwise, once an enemy is fully on screen, it sidesteps until it has covered
 * steering.distance.x. While not sidestepping it checks for collisions with other enemies and
 * picks a side, and if it is still blocked it stops and takes the blocker's speed, keeping its own
 * in tempSpeed to restore later. Changes of sideways direction switch the Spine animation and set
 * systemStatus.justSteering.
 */
package com.selrerio.fightoffaliens.system;

import com.selrerio.fightoffaliens.MyEngine;
import com.selrerio.fightoffaliens.MyGdxGame;
import com.selrerio.fightoffaliens.component.EnemyComponent;
import com.selrerio.fightoffaliens.component.Mappers;
import com.selrerio.fightoffaliens.component.MovementComponent;
import com.selrerio.fightoffaliens.component.SpineComponent;
import com.selrerio.fightoffaliens.component.SteeringComponent;
import com.selrerio.fightoffaliens.component.TransformComponent;
import com.selrerio.fightoffaliens.entity.LevelFactory;
import com.selrerio.fightoffaliens.utils.Utils;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;

public class SteeringSystem extends IteratingSystem {

	@SuppressWarnings("unchecked")
	public SteeringSystem(MyEngine.SystemStatus systemStatus) {
		super(Family.all(
				MovementComponent.class,
				TransformComponent.class,
				SteeringComponent.class)
				.one(EnemyComponent.class).get(),
				MyEngine.SYSTEM_PRIORITY.STEERING.getPriority());
		this.systemStatus = systemStatus;
	}

	private MyEngine.SystemStatus systemStatus;

	/**
	 * Aliases the static Rectangle.tmp2 scratch rectangle, so it is valid only within one call.
	 */
	private Rectangle enemyBound = Rectangle.tmp2;
	
	private static final float TURN_CHANCE_DEFAULT = 0.02f;

	@Override
	protected void processEntity(Entity entity, float deltaTime) {
		if(systemStatus.isBusy()){
			return;
		}
		
		EnemyComponent enemy = Mappers.enemy.get(entity);
		SteeringComponent steering = Mappers.steering.get(entity);
		MovementComponent movement = Mappers.movement.get(entity);
		TransformComponent transform = Mappers.transform.get(entity);
		
		enemyBound.setPosition(transform.position);
		enemyBound.setSize(transform.getWidth(), transform.getHeight());
		// A stopped enemy is reset even when off screen: no sideways motion, no progress, no tilt.
		// One that waits behind a stopped blocker goes on, so its saved speed can come back.
		if(enemy.speed == 0 && !(enemy.state == EnemyComponent.STATE_NORMAL && enemy.tempSpeed > 0)){
			movement.velocity.setZero();
			steering.current.x = 0;
			transform.rotation = 0;
			return;
		}
		
		if (!MyGdxGame.SCREEN_BOUND.overlaps(enemyBound)) {
			return;
		}
		
		SpineComponent spine = Mappers.spine.get(entity);
		
		boolean shouldUpdateAnimation = false;
		if(steering.velocityX != 0){
			shouldUpdateAnimation = movement.velocity.x != steering.velocityX;
			movement.velocity.x = steering.velocityX;
		}else{
			// Sidestepping and dodging happen only while the whole bound is inside the screen, not
			// while the enemy is still entering.
			if (MyGdxGame.SCREEN_BOUND.contains(enemyBound)) {
				steering.current.x += Math.abs(movement.velocity.x)
						* deltaTime;
				if (steering.current.x >= steering.distance.x) {
					movement.velocity.x = 0;
					steering.current.x = 0;
					transform.rotation = 0;
					shouldUpdateAnimation = true;
				}
				// A speed saved when this enemy was last blocked is restored on the next frame it
				// is fully on screen.
				if (enemy.tempSpeed > 0) {
					enemy.speed = enemy.tempSpeed;
					enemy.tempSpeed = 0;
				}
				
				steering.time += deltaTime;
				if(steering.current.x == 0){
					if(steering.time > 0){
						steering.time = 0;
						ImmutableArray<Entity> entities = getEngine().getEntitiesFor(MyEngine.allEnemy);
						float chance = TURN_CHANCE_DEFAULT;
						// The probe height shrinks as speed grows: doubling enemy.speed halves it,
						// and the second size passed is a fifth of it.
						float height = LevelFactory.COL_HEIGHT / enemy.speed;
						int threshold = 10;
						Entity colEntity = Utils.isCollideAny(entities, entity, enemyBound, height, height / 5f);
						
						int lastFlag = 0;
						// Each pass: a colliding enemy already moving sideways is stopped and not
						// turned, a still one turns for certain, and a free one turns with a 2%
						// chance. The first turn picks a random side, and a second one flips it
						// and sets threshold to 0, so at most two sides are tried and the loop
						// runs at most 10 times.
						do {
							if(colEntity != null){
								if(movement.velocity.x != 0){
									movement.velocity.x = 0;
									chance = 0;
								}else {
									chance = 1f;
								}
							}
							if(MathUtils.randomBoolean(chance)){
								if(lastFlag == 0){
									lastFlag = MathUtils.randomSign();
								}else{
									lastFlag *= -1;
									threshold = 0;
								}
								movement.velocity.x = lastFlag * enemy.speed;
							}
							colEntity = Utils.isCollideAny(entities, entity, enemyBound, height, height / 5f);
							threshold--;
						} while (colEntity != null && threshold > 0);
						
						// Still blocked: stop sideways motion and follow the blocker at its speed.
						if(colEntity != null){
							movement.velocity.x = 0;
							enemy.tempSpeed = enemy.speed;
							enemy.speed = Mappers.enemy.get(colEntity).speed;
						}
						// The sprite tilts toward its velocity; for a velocity straight along
						// negative y, angle() gives 270 and the rotation is 360, the same as 0.
						transform.rotation = movement.velocity.angle()+90;
						shouldUpdateAnimation = true;
					}else{
						movement.velocity.x = 0;
						transform.rotation = 0;
					}
				}
			}
		}
		
		// Only the sign of velocity.x picks the looping animation, and justSteering is raised only
		// for a sideways move.
		if(shouldUpdateAnimation && spine != null){
			String state = "move";
			if(movement.velocity.x > 0) {
				systemStatus.justSteering = true;
				state = "move right"; 
			}else if(movement.velocity.x < 0){
				state = "move left";
				systemStatus.justSteering = true;
			}
			spine.animationState.setAnimation(0, state, true);
		}
	}
}
