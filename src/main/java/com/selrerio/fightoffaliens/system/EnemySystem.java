/*
 * Drives falling enemies and innocents each frame: it sets their downward velocity, tracks their
 * life-cycle state, and turns taps and long presses into kills. A living unit slows to match a
 * unit predicted ahead, can be caught by an active lightning band, and is slowed while ice is on.
 * Dying states count down and are then removed, but an innocent that reaches removal gets a
 * LoseComponent for GameSystem instead. Lightning and ice are flags set from outside and read for
 * each entity on later updates.
 */
package com.selrerio.fightoffaliens.system;

import com.selrerio.fightoffaliens.MyEngine;
import com.selrerio.fightoffaliens.MyGdxGame;
import com.selrerio.fightoffaliens.component.EnemyComponent;
import com.selrerio.fightoffaliens.component.InnocentComponent;
import com.selrerio.fightoffaliens.component.LongTouchComponent;
import com.selrerio.fightoffaliens.component.LoseComponent;
import com.selrerio.fightoffaliens.component.Mappers;
import com.selrerio.fightoffaliens.component.MovementComponent;
import com.selrerio.fightoffaliens.component.OneTapComponent;
import com.selrerio.fightoffaliens.component.SpineComponent;
import com.selrerio.fightoffaliens.component.TouchableComponent;
import com.selrerio.fightoffaliens.component.TransformComponent;
import com.selrerio.fightoffaliens.entity.LevelFactory;
import com.selrerio.fightoffaliens.utils.Utils;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.SnapshotArray;

public class EnemySystem extends IteratingSystem {
	private MyEngine.SystemStatus				systemStatus;
	private SnapshotArray<EnemyListener>		listeners;
	/**
	 * predictedBound and lightningBound both point at the static Rectangle.tmp, which fireAllEnemy
	 * also uses, so each use rebuilds the rectangle before reading it.
	 */
	private Rectangle								predictedBound	= Rectangle.tmp, unitBound = Rectangle.tmp2, lightningBound = Rectangle.tmp;

	private float									lightningY;
	private boolean									icing;

	public EnemySystem(MyEngine.SystemStatus systemStatus) {
		// Each entity is read as having an EnemyComponent, so innocents are expected to carry one
		// too; InnocentComponent only changes how escape, death and removal are reported.
		super(Family.one(EnemyComponent.class, InnocentComponent.class).get(), MyEngine.SYSTEM_PRIORITY.ENEMY.getPriority());
		this.systemStatus = systemStatus;
		this.listeners = new SnapshotArray<EnemyListener>();
	}

	@Override
	protected void processEntity(Entity entity, float deltaTime) {
		final MovementComponent movement = Mappers.movement.get(entity);
		final TransformComponent transform = Mappers.transform.get(entity);
		final EnemyComponent enemy = Mappers.enemy.get(entity);
		if (!systemStatus.lost) {
			// Velocity is rewritten from speed each frame, so changing enemy.speed is how the code
			// slows or stops a unit; after a loss velocity keeps its last value.
			movement.velocity.y = -enemy.speed;
		}

		if (enemy.state == EnemyComponent.STATE_NORMAL) {
			// A top edge below 0 means the unit has left the bottom of the world; only
			// non-innocents report this as an escape.
			if (transform.getY(Align.top) < 0) {
				enemy.state = EnemyComponent.STATE_ESCAPED;// set move out
				if (!Mappers.innocent.has(entity)) {
					for (EnemyListener l : listeners) {
						l.enemyEscaped(entity);
					}
				}
			} else if (enemy.freeToRun) {
				// calculate predictBound
				final float curTime = LevelFactory.COL_HEIGHT / enemy.speed;
				// curTime is the time needed to fall one COL_HEIGHT at the current speed, and a
				// non-null result is treated as the unit ahead.
				Entity meetEntity = Utils.isCollideAny(getEngine().getEntitiesFor(MyEngine.allEnemy), entity, predictedBound, curTime, curTime / 10);
				if (meetEntity != null) {
					final float meetSpeed = Mappers.enemy.get(meetEntity).speed;
					// tempSpeed holds the original speed while slowed. Example: speed 100,
					// tempSpeed 0 and a unit ahead at 60 give tempSpeed 100 and speed 60; later
					// frames skip this block because 60 is not above 100, and once nothing is
					// ahead speed returns to 100 and tempSpeed to 0.
					if (enemy.speed > enemy.tempSpeed) {
						if (enemy.tempSpeed == 0) {
							enemy.tempSpeed = enemy.speed;
						}

						if (enemy.speed > meetSpeed) {
							enemy.speed = meetSpeed;
						}
					}
				} else {
					if (enemy.tempSpeed != 0) {
						enemy.speed = enemy.tempSpeed;
						enemy.tempSpeed = 0;
					}
				}
			}
			
			// collide lightningZone
			if (lightningY > 0 && !Mappers.innocent.has(entity) && enemy.state == EnemyComponent.STATE_NORMAL) {
				unitBound.set(transform.getX(Align.bottomLeft), transform.getY(Align.bottomLeft), transform.getWidth(), transform.getHeight());
				// The band spans the full world width and 40 units of height centred on
				// lightningY, for example 280 to 320 when lightningY is 300.
				lightningBound.set(0, lightningY - 20, MyGdxGame.WORLD_WIDTH, 40);
				if (unitBound.overlaps(lightningBound)) {
					lightningEnemy(entity);
				}
			}
			
			//check if icing
			if (icing) {
				// Comparing with 1 makes the slow-down and the restore happen once per change
				// rather than every frame; the Spine time scale follows so animation matches
				// movement.
				if (movement.timeScale == 1) {
					movement.timeScale = 0.3f;
					SpineComponent spine = Mappers.spine.get(entity);
					if (spine != null) {
						spine.animationState.setTimeScale(0.3f);
					}
				}
			} else {
				if (movement.timeScale != 1) {
					movement.timeScale = 1;
					SpineComponent spine = Mappers.spine.get(entity);
					if (spine != null) {
						spine.animationState.setTimeScale(1);
					}
				}
			}
			
		} else if (enemy.state == EnemyComponent.STATE_REMOVED) {
			if (Mappers.innocent.has(entity)) {
				entity.add(getEngine().createComponent(LoseComponent.class));
			} else {
				getEngine().removeEntity(entity);
			}
		} else if(enemy.state < 0) {
			// Negative states are dying ones; an innocent in one ends the game at once, and any
			// dying unit moves to STATE_REMOVED when timeToDisappear runs out.
			enemy.timeToDisappear -= deltaTime;
			if(Mappers.innocent.has(entity)) {
				systemStatus.lost = true;
			}
			if(enemy.timeToDisappear <= 0) {
				enemy.state = EnemyComponent.STATE_REMOVED;
			}
		}

		// CHECK WHETHER GAME IS OVER
		if (systemStatus.lost) {
			// After a loss, no taps or long presses are handled.
			return;
		}

		// CHECK SHOOT
		OneTapComponent oneTap = Mappers.oneTap.get(entity);
		if (oneTap != null && oneTap.justTouched) {
			// The tap flag is cleared first, so one tap kills at most once.
			oneTap.justTouched = false;
			killEnemy(entity);
			return;
		} else {
			LongTouchComponent longTouch = Mappers.longTouch.get(entity);
			TouchableComponent touchable = Mappers.touchable.get(entity);
			SpineComponent spine = Mappers.spine.get(entity);
			if (longTouch != null) {
				// While pressed, time 0 restores the speed saved in longTouch.tempSpeed and
				// resumes animation, time at or past timeCap kills, and any time in between
				// freezes the unit.
				if (touchable.touchable) {// still touch
					if (longTouch.time == 0) {
						if (longTouch.tempSpeed > 0) {
							enemy.speed = longTouch.tempSpeed;
							if (spine != null) {
								spine.paused = false;
							}
						}
					} else {
						if (longTouch.time >= longTouch.timeCap) {
							longTouch.time = 0;
							killEnemy(entity);
						} else if (longTouch.time > 0) {
							// The speed check keeps a later freezing frame from overwriting the
							// saved speed with 0.
							if (enemy.speed > 0) {
								longTouch.tempSpeed = enemy.speed;
								enemy.speed = 0;
								if (spine != null) {
									spine.paused = true;
								}
							}
						}
					}
				} else {
					// On release only the animation resumes; the saved speed is restored only in
					// the pressed branch when time is 0.
					if (spine != null) {
						spine.paused = false;
					}
					
				}
			}
		}
	}

	/**
	 * Puts a unit into STATE_LIGHTNING, plays a track 1 animation chosen by the sign of horizontal
	 * velocity, and stops it; no listener is notified.
	 */
	private void lightningEnemy(Entity entity) {
		EnemyComponent enemy = Mappers.enemy.get(entity);
		enemy.state = EnemyComponent.STATE_LIGHTNING;
		SpineComponent spine = Mappers.spine.get(entity);
		if (spine != null) {
			try {
				MovementComponent movement = Mappers.movement.get(entity);
				String animationName = "";
				if (movement.velocity.x < 0) {
					animationName = "light left";
				} else if (movement.velocity.x > 0) {
					animationName = "light right";
				} else {
					animationName = "light";
				}

				spine.animationState.setAnimation(1, animationName, false);
			} catch (Exception e) {
				spine.animationState.setAnimation(1, "die", true);
			}
		}

		Mappers.touchable.get(entity).touchable = false;
		Mappers.transform.get(entity).zIndex = TransformComponent.ENEMY_LAYER;
		enemy.speed = 0;
	}

	/**
	 * Only living enemies (state 0) whose bounds overlap SCREEN_BOUND are fired. Each is set to
	 * state -2 and listeners are notified once per enemy.
	 */
	public void fireAllEnemy() {
		for (Entity ent : getEntities()) {
			if (!Mappers.innocent.has(ent)) {
				TransformComponent trans = Mappers.transform.get(ent);
				// Bounds are built from position and size on the shared Rectangle.tmp before the
				// screen test.
				Rectangle.tmp.setPosition(trans.position);
				Rectangle.tmp.setSize(trans.getWidth(), trans.getHeight());
				if (MyGdxGame.SCREEN_BOUND.overlaps(Rectangle.tmp) && Mappers.enemy.get(ent).state == EnemyComponent.STATE_NORMAL) {
					SpineComponent spine = Mappers.spine.get(ent);
					if (spine != null) {
						try {
							MovementComponent movement = Mappers.movement.get(ent);
							String animationName = "";
							if (movement.velocity.x < 0) {
								animationName = "fire left";
							} else if (movement.velocity.x > 0) {
								animationName = "fire right";
							} else {
								animationName = "fire";
							}

							spine.animationState.setAnimation(1, animationName, false);
						} catch (Exception e) {
							spine.animationState.setAnimation(1, "die", false);
						}
					}

					EnemyComponent enemy = Mappers.enemy.get(ent);
					enemy.state = EnemyComponent.STATE_FIRED;
					Mappers.touchable.get(ent).touchable = false;
					trans.zIndex = TransformComponent.ENEMY_LAYER;
					enemy.speed = 0;
					// CALLBACK
					for (EnemyListener l : listeners) {
						l.enemyFired(ent);
					}
				}
			}
		}
	}

	private void killEnemy(Entity entity) {
		SpineComponent spine = Mappers.spine.get(entity);
		EnemyComponent enemy = Mappers.enemy.get(entity);
		// Only units in STATE_NORMAL can die, so fired or already dead units ignore further
		// touches and listeners hear about each death once.
		if (enemy.state != EnemyComponent.STATE_NORMAL) return;
		
		if (spine != null) {
			spine.animationState.setAnimation(1, "die", false);
		}

		enemy.state = EnemyComponent.STATE_DEAD;
		Mappers.touchable.get(entity).touchable = false;
		Mappers.transform.get(entity).zIndex = TransformComponent.ENEMY_LAYER;
		enemy.speed = 0;

		if (Mappers.innocent.has(entity)) {
			for (EnemyListener l : listeners) {
				l.innocentKilled(entity);
			}
		} else {
			// CALLBACK
			for (EnemyListener l : listeners) {
				l.enemyKilled(entity);
			}
		}
	}

	public void addListener(EnemyListener listener) {
		listeners.add(listener);
	}

	/**
	 * The band stays at this height until stopLightning and catches each normal enemy that
	 * overlaps it on later frames; a value of 0 turns it off.
	 */
	public void activateLightningAt(float lightningY) {
		this.lightningY = lightningY;
	}
	
	public void stopLightning() {
		this.lightningY = 0;
	}
	
	public void activateIce() {
		this.icing = true;
	}
	
	public void stopIce() {
		this.icing = false;
	}
}
