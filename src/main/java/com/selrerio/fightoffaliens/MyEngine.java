/*
 * Extends Ashley's pooled engine with builders that assemble entities from pooled components.
 * Every builder starts from a TransformComponent whose z-index is offset by a running count of
 * added entities, then attaches visual, toggle, text or Spine components. The constructor wires
 * the movement, touch and rendering systems and keeps the touch system as the input processor,
 * which start installs and stop removes. A shared SystemStatus holds per-pass action flags and
 * win/loss flags for other code to read and clear. Builders return entities without adding them,
 * and the count rises only when an entity is actually added.
 */
package com.selrerio.fightoffaliens;

import com.selrerio.fightoffaliens.component.DrawableComponent;
import com.selrerio.fightoffaliens.component.EnemyComponent;
import com.selrerio.fightoffaliens.component.InnocentComponent;
import com.selrerio.fightoffaliens.component.Mappers;
import com.selrerio.fightoffaliens.component.MovementComponent;
import com.selrerio.fightoffaliens.component.SpineComponent;
import com.selrerio.fightoffaliens.component.TextComponent;
import com.selrerio.fightoffaliens.component.ToggleComponent;
import com.selrerio.fightoffaliens.component.TransformComponent;
import com.selrerio.fightoffaliens.component.VisualComponent;
import com.selrerio.fightoffaliens.system.MovementSystem;
import com.selrerio.fightoffaliens.system.RenderingSystem;
import com.selrerio.fightoffaliens.system.TouchSystem;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

public class MyEngine extends PooledEngine {

	/**
	 * Matches entities that have both MovementComponent and TransformComponent plus at least one
	 * of EnemyComponent or InnocentComponent, so moving targets of either kind are collected
	 * together.
	 */
	public static Family allEnemy = Family.all(MovementComponent.class,
			TransformComponent.class).one(EnemyComponent.class,InnocentComponent.class).get();


	/**
	 * Counts entities added since construction or the last reset. Removals never lower it, so it
	 * keeps growing as entities come and go and works as a stacking offset for z-indices.
	 */
	private int entityCount = 0;
	private SystemStatus systemStatus = new SystemStatus();
	private InputProcessor inputProcessor;

	/**
	 * Flags handed out through getSystemStatus. The three just* flags mark an action begun in the
	 * current pass and are cleared by refresh, while won and lost persist until reset.
	 */
	public class SystemStatus {
		public boolean justSpeedup;
		public boolean justSteering;
		public boolean justHiding;
		public boolean won;
		public boolean lost;

		public void refresh(){
			justHiding = false;
			justSpeedup = false;
			justSteering = false;
		}

		public void reset(){
			refresh();
			won = false;
			lost = false;
		}

		/**
		 * True while any of the three per-action flags is set; won and lost play no part in it.
		 */
		public boolean isBusy() {
			return justHiding || justSteering || justSpeedup;
		}
	}

	/**
	 * Priority slots for systems, where Ashley updates lower numbers first. Entries that share a
	 * number, such as GROUP and SPAWNING, or STEERING, HIDING and SPEED, get no order between them
	 * from this value.
	 */
	public enum SYSTEM_PRIORITY {
		GROUP(0),
		SPAWNING(0),
		TOUCHING(1),
		WEAPON(2),
		ENEMY(3),
		STEERING(4),
		HIDING(4),
		SPEED(4),
		MOVEMENT(5),
		ANIMATION(6),
		RENDERING(7),
		GAME(8);

		final int priority;

		SYSTEM_PRIORITY(final int pPriority) {
			this.priority = pPriority;
		}

		public int getPriority() {
			return priority;
		}
	}

	/**
	 * Builds the three systems against the game's camera and batch, so the game must create both
	 * before this runs. Input is not routed to the touch system until start.
	 */
	MyEngine(final MyGdxGame game) {
		TouchSystem touchSystem = new TouchSystem(game.camera);
		MovementSystem movementSystem = new MovementSystem();
		RenderingSystem renderingSystem = new RenderingSystem(game.camera, game.batch);



		addSystem(movementSystem);
		addSystem(touchSystem);
		addSystem(renderingSystem);

		inputProcessor = touchSystem;

		// Each addition raises the count that createEntity uses as its z-offset. Removals leave
		// the count unchanged, so later entities keep getting higher indices than earlier ones.
		addEntityListener(new EntityListener() {
			@Override
			public void entityAdded(Entity entity) {
				entityCount++;
			}

			@Override
			public void entityRemoved(Entity entity) {
			}
		});
	}


	public void start() {
		Gdx.input.setInputProcessor(inputProcessor);
	}

	/**
	 * Detaches input before clearing the count, so no touch reaches the touch system after the
	 * game stops.
	 */
	public void stop() {
		Gdx.input.setInputProcessor(null);
		reset();
	}

	/**
	 * Reset the entity counter
	 */
	public void reset() {
		entityCount = 0;
	}

	private Entity createEntity(float x, float y, int zIndex) {
		return createEntity(0, 0, x, y, zIndex);
	}

	private Entity createEntity(float x, float y) {
		return createEntity(0, 0, x, y, 0);
	}

	/**
	 * Obtains a pooled entity and transform; the entity is not in the engine yet. The z-index is
	 * the requested base plus the current count: with 7 entities already added, a base of 2 gives
	 * 9, so a later entity with the same base gets a higher index.
	 */
	public Entity createEntity(float width, float height, float x, float y, int zIndex) {
		Entity entity = createEntity();

		TransformComponent transform = createComponent(TransformComponent.class);
		transform.size.width = width;
		transform.size.height = height;
		transform.position.x = x;
		transform.position.y = y;
		transform.zIndex = zIndex + entityCount;
		entity.add(transform);

		return entity;
	}

	public Entity createEntity(float width, float height, float x, float y) {
		return createEntity(width, height, x, y, 0);
	}


	/**
	 * The isVisible flag starts as given. The visual, toggle and Spine builders use the
	 * one-argument form, while text entities get no DrawableComponent at all.
	 */
	public void addDrawableComponentTo(Entity entity, boolean drawable) {
		DrawableComponent draw = createComponent(DrawableComponent.class);
		draw.isVisible = drawable;
		entity.add(draw);
	}

	public void addDrawableComponentTo(Entity entity) {
		addDrawableComponentTo(entity, true);
	}


	//===================spine=============================
	public Entity createSimpleSpineEntity(TextureAtlas atlas, FileHandle path, float x, float y, int zIndex) {
		SpineComponent spine = createSpineComponent(atlas, path);
		// Loops the track-0 animation named "animation", so the skeleton file must define an
		// animation with that name.
		spine.animationState.setAnimation(0, "animation", true);

		return createSpineEntity(spine, x, y, zIndex);
	}
	public Entity createSimpleSpineEntity(TextureAtlas atlas, FileHandle path, float x, float y) {
		return createSimpleSpineEntity(atlas, path, x, y, 0);
	}
	/**
	 * Parses the skeleton JSON against the atlas on every call and gives each component its own
	 * Skeleton and AnimationState, so entities built from one file do not share playback.
	 */
	public SpineComponent createSpineComponent(TextureAtlas atlas, FileHandle path) {
		SpineComponent spine = createComponent(SpineComponent.class);
		SkeletonJson json = new SkeletonJson(atlas);
		SkeletonData skeletonData = json.readSkeletonData(path);

		Skeleton skeleton = new Skeleton(skeletonData);
		AnimationStateData stateData = new AnimationStateData(skeletonData);
		spine.animationState = new AnimationState(stateData);
		spine.skeleton = skeleton;
		return spine;
	}
	public Entity createSpineEntity(TextureAtlas atlas, FileHandle path, float x, float y, int zIndex) {
		SpineComponent spine = createSpineComponent(atlas, path);
		return createSpineEntity(spine, x, y, zIndex);
	}

	/**
	 * Puts the Spine component on a zero-size transform and marks it visible; the caller still has
	 * to add the entity to the engine.
	 */
	public Entity createSpineEntity(SpineComponent spine, float x, float y, int zIndex) {
		Entity entity = createEntity(x, y, zIndex);

		entity.add(spine);

		addDrawableComponentTo(entity);

		return entity;
	}


	public Entity createVisualToggleEntity(TextureRegion onState, TextureRegion offState, float width, float height,
			float x, float y, int zIndex) {
		Entity entity = createEntity(width, height, x, y, zIndex);

		addDrawableComponentTo(entity);

		ToggleComponent toggle = createComponent(ToggleComponent.class);
		toggle.regionOn = onState;
		toggle.regionOff = offState;
		entity.add(toggle);

		return entity;
	}


	/**
	 * Sizes the entity to the region's pixel dimensions, so a 64x32 region gives a 64x32
	 * transform. The transform then shifts itself for the requested Align value.
	 */
	public Entity createVisualEntity(TextureRegion region, float x, float y, int align, int zIndex) {
		Entity entity = createVisualEntity(region, region.getRegionWidth(),
				region.getRegionHeight(), x, y, zIndex);

		// Bottom-left alignment needs no adjustment
		if (align != Align.bottomLeft)
			Mappers.transform.get(entity).setAlign(align);

		return entity;
	}

	public Entity createVisualEntity(TextureRegion region, float width, float height, float x, float y,
			int zIndex) {
		Entity entity = createEntity(width, height, x, y, zIndex);

		addDrawableComponentTo(entity);

		VisualComponent visual = createComponent(VisualComponent.class);
		visual.region = region;
		entity.add(visual);

		return entity;
	}


	/**
	 * Same shape as the region builder, but the VisualComponent carries the patch in ninePatch
	 * instead of region, and width and height give the stretched size.
	 */
	private Entity createVisualEntity(NinePatch region, float width, float height, float x, float y, int zIndex) {
		Entity entity = createEntity(width, height, x, y, zIndex);

		addDrawableComponentTo(entity);

		VisualComponent visual9p = createComponent(VisualComponent.class);
		visual9p.ninePatch = region;
		entity.add(visual9p);

		return entity;
	}


	public Entity createVisualEntity(TextureRegion region, float width, float height, float x, float y) {
		return createVisualEntity(region, width, height, x, y, 0);
	}

	public Entity createVisualEntity(NinePatch region, float width, float height, float x, float y) {
		return createVisualEntity(region, width, height, x, y, 0);
	}


	/**
	 * Unlike the other builders, this adds no DrawableComponent and uses a zero-size transform, so
	 * only the font, the string and the position describe the entity.
	 */
	public Entity createTextEntity(BitmapFont font, String str, float x, float y, int zIndex) {
		Entity entity = createEntity(x, y, zIndex);

		TextComponent text = createComponent(TextComponent.class);
		text.font = font;
		text.text = str;
		entity.add(text);

		return entity;
	}

	public Entity createTextEntity(BitmapFont font, String str, float x, float y) {
		// The UI layer keeps default text above entities created with small base indices.
		return createTextEntity(font, str, x, y, TransformComponent.UI_LAYER);
	}


	public SystemStatus getSystemStatus() {
		return systemStatus;
	}

	public int getEntityCount() {
		return entityCount;
	}

}
