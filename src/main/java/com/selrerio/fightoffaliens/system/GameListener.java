/*
 * Win and lose callbacks raised by GameSystem.
 */
package com.selrerio.fightoffaliens.system;

public interface GameListener {
	public void win();
	public void lose();
}
