package com.selrerio.fightoffaliens.system;

import com.badlogic.ashley.core.Entity;

/**
 * Callbacks fired by EnemySystem while it processes enemies.
 */
public interface EnemyListener {
	/**
	 * Only raised for non-innocent entities whose top edge passes below y = 0.
	 */
	public void enemyEscaped(Entity enemy);
	/**Enemy is killed by user*/
	public void enemyKilled(Entity enemy);
	/**Innocent is killed by user*/
	public void innocentKilled(Entity enemy);
	/**
	 * Raised once per on-screen enemy by fireAllEnemy.
	 */
	public void enemyFired(Entity enemy);
}
