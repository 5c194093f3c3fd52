/*
 * Releases the level's enemy waves one at a time. Each update checks the enemies of the last
 * spawned wave and, once none is still active, spawns the next wave through EnemyFactory and
 * advances level.currentWaveIndex. After the final wave it adds a single entity carrying a
 * WinComponent and switches itself off. The engine is captured in addedToEngine, which has to run
 * before the first update.
 */
package com.selrerio.fightoffaliens.system;

import com.selrerio.fightoffaliens.Assets;
import com.selrerio.fightoffaliens.MyEngine;
import com.selrerio.fightoffaliens.component.EnemyComponent;
import com.selrerio.fightoffaliens.component.Mappers;
import com.selrerio.fightoffaliens.component.WinComponent;
import com.selrerio.fightoffaliens.entity.EnemyData;
import com.selrerio.fightoffaliens.entity.EnemyFactory;
import com.selrerio.fightoffaliens.entity.EnemyWaveData;
import com.selrerio.fightoffaliens.entity.LevelData;
import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.gdx.utils.Array;

public class SpawningSystem extends EntitySystem {

	private Engine engine;

	private Array<Entity> enemies = new Array<Entity>();

	private LevelData level;

	public SpawningSystem(LevelData level) {
		super(MyEngine.SYSTEM_PRIORITY.SPAWNING.getPriority());
		this.level = level;
	}

	@Override
	public void addedToEngine(Engine engine) {
		super.addedToEngine(engine);
		this.engine = engine;
	}

	@Override
	public void update(float deltaTime) {
		super.update(deltaTime);
		// An empty list counts as all dead, so the first update spawns the first wave; an entity
		// without an EnemyComponent is also treated as gone.
		boolean isAllEnemieDead = true;
		for (Entity entity : enemies) {
			EnemyComponent enemy = Mappers.enemy.get(entity);
			if (enemy != null
					&& enemy.state != EnemyComponent.STATE_REMOVED
					&& enemy.state != EnemyComponent.STATE_ESCAPED) {
				isAllEnemieDead = false;
				break;
			}
		}
		
		if (isAllEnemieDead) {
			if (level.currentWaveIndex  < level.waves.size) {
				generateEnemyFromWave(level.waves.get(level.currentWaveIndex));
				level.currentWaveIndex++;
			} else{
				// Once the waves run out a single win entity is added and spawning stops.
				Entity entity = engine.createEntity();
				entity.add(engine.createComponent(WinComponent.class));
				engine.addEntity(entity);
				setProcessing(false);
			}
		} 
	}

	private void generateEnemyFromWave(EnemyWaveData wave) {
		// The previous wave's list is dropped here, and a null wave leaves it empty, so the
		// following update moves straight on to the next wave.
		enemies.clear();
		if (wave != null) {			
			for (EnemyData enemyData : wave.enemyGroup) {
				Entity enemy = EnemyFactory.createEnemy(engine,enemyData);
				engine.addEntity(enemy);
				enemies.add(enemy);
				if(enemyData.ability == EnemyFactory.BOSS){
					Assets.playSound(Assets.bossAngry);
				}
			}
		}
	}

}
