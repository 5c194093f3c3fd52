/*
 * Keeps a list of the entities that carry a ParentComponent so that a parent can be found by name;
 * per-entity processing does nothing. The list is built from the family when the system joins an
 * engine, and an engine-wide entity listener registered at that point and removed on detach keeps
 * it current.
 */
package com.selrerio.fightoffaliens.system;

import com.selrerio.fightoffaliens.MyEngine;
import com.selrerio.fightoffaliens.component.ChildComponent;
import com.selrerio.fightoffaliens.component.Mappers;
import com.selrerio.fightoffaliens.component.ParentComponent;
import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.utils.SnapshotArray;

public class GroupSystem extends IteratingSystem {

	private SnapshotArray<Entity> parents = new SnapshotArray<Entity>();

	public GroupSystem() {
		super(Family.one(ParentComponent.class, ChildComponent.class).get(), MyEngine.SYSTEM_PRIORITY.GROUP.getPriority());
	}

	@Override
	public void addedToEngine(Engine engine) {
		// super runs first so that getEntities already holds the engine's matching entities before
		// initGroups reads them.
		super.addedToEngine(engine);
		initGroups();
		engine.addEntityListener(entityListener);
	}

	@Override
	public void removedFromEngine(Engine engine) {
		super.removedFromEngine(engine);
		engine.removeEntityListener(entityListener);
	}

	@Override
	public void update(float deltaTime) {
		super.update(deltaTime);
	}

	@Override
	protected void processEntity(Entity entity, float deltaTime) {

	}

	/**
	 * Returns the first tracked parent whose name equals matchName, or null; each tracked name
	 * must be non-null because equals is called on it.
	 */
	private Entity findParent(String matchName) {
		for (Entity ent : parents) {
			ParentComponent parent = Mappers.parent.get(ent);
			if (parent.name.equals(matchName)) {
				return ent;
			}
		}
		return null;
	}

	private void initGroups() {
		ImmutableArray<Entity> entities = getEntities();
		parents.clear();
		for (Entity ent : entities) {
			ParentComponent parent = Mappers.parent.get(ent);
			if (parent != null) {
				parents.add(ent);
			}
		}
	}

	private final EntityListener entityListener = new EntityListener() {
		@Override
		public void entityAdded(Entity entity) {
			// The listener is registered without a family, so it sees every entity and filters by
			// this system's family itself.
			if (getFamily().matches(entity)) {
				ParentComponent parent = Mappers.parent.get(entity);
				if (parent != null) {
					parents.add(entity);
				}
			}
		}

		@Override
		public void entityRemoved(Entity entity) {
			// Removal is by identity and does nothing for entities that were never tracked.
			parents.removeValue(entity, true);
		}

	};

}
