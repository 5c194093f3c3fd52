/*
 * Advances per-frame visuals for drawable entities that carry a blink or Spine component. Blinking
 * flips visibility every interval seconds, and an unpaused Spine skeleton is moved to the centre
 * of the entity's transform before its animation state is advanced and applied. Once the game is
 * lost, only enemies in the dead state keep animating, so their death animation can finish while
 * everything else stops.
 */
package com.selrerio.fightoffaliens.system;

import com.selrerio.fightoffaliens.MyEngine;
import com.selrerio.fightoffaliens.component.BlinkComponent;
import com.selrerio.fightoffaliens.component.DrawableComponent;
import com.selrerio.fightoffaliens.component.EnemyComponent;
import com.selrerio.fightoffaliens.component.Mappers;
import com.selrerio.fightoffaliens.component.SpineComponent;
import com.selrerio.fightoffaliens.component.TransformComponent;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;

public class AnimationSystem extends IteratingSystem {
	private MyEngine.SystemStatus	systemStatus;

	public AnimationSystem(MyEngine.SystemStatus systemStatus) {
		// An entity needs a DrawableComponent plus at least one of blink or Spine; when it has
		// both, both are handled.
		super(Family.all(DrawableComponent.class).one(BlinkComponent.class, SpineComponent.class).get(), MyEngine.SYSTEM_PRIORITY.ANIMATION.getPriority());
		this.systemStatus = systemStatus;
	}

	@SuppressWarnings("null")
	@Override
	protected void processEntity(Entity entity, float deltaTime) {
		
		EnemyComponent enemy = Mappers.enemy.get(entity);
		boolean isDied = enemy != null && enemy.state == EnemyComponent.STATE_DEAD;
		if (!systemStatus.lost || isDied) {
			DrawableComponent drawable = Mappers.drawable.get(entity);
			BlinkComponent blink = Mappers.blink.get(entity);
			if (blink != null) {
				blink.stateTime += deltaTime;
				// stateTime restarts at 0 rather than subtracting interval, so overshoot is
				// dropped; with interval 0.5 and frames of 0.2, visibility flips at 0.6, 1.2 and
				// so on.
				if (blink.stateTime >= blink.interval) {
					blink.stateTime = 0;
					blink.isShown = !blink.isShown;
					drawable.isVisible = blink.isShown;
				}
			}

			SpineComponent spine = Mappers.spine.get(entity);
			if (spine != null && !spine.paused) {
				TransformComponent transform = Mappers.transform.get(entity);
				
				Skeleton skeleton = spine.skeleton;
				skeleton.setPosition(transform.getX(Align.center), transform.getY(Align.center));
				skeleton.updateWorldTransform();
				
				AnimationState animationState = spine.animationState;
				animationState.update(deltaTime);
				animationState.apply(skeleton);
			}
		}
	}
}
