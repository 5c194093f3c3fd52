/*
 * Reports win and lose markers: on every update, each entity with a WinComponent calls win(), and
 * otherwise one with a LoseComponent calls lose().
 */
package com.selrerio.fightoffaliens.system;

import com.selrerio.fightoffaliens.MyEngine;
import com.selrerio.fightoffaliens.component.LoseComponent;
import com.selrerio.fightoffaliens.component.Mappers;
import com.selrerio.fightoffaliens.component.WinComponent;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;

public class GameSystem extends IteratingSystem {
	private GameListener listener;

	public GameSystem(GameListener listener) {
		super(Family.one(WinComponent.class, LoseComponent.class).get(), MyEngine.SYSTEM_PRIORITY.GAME.getPriority());
		this.listener = listener;
	}
	@Override
	protected void processEntity(Entity entity, float deltaTime) {
		// Win is checked first, so an entity with both markers reports only a win; the callback
		// repeats each frame while the marker remains.
		if (Mappers.win.has(entity)) {
			listener.win();
		} else if (Mappers.lose.has(entity)) {
			listener.lose();
		}
	}
	
}
