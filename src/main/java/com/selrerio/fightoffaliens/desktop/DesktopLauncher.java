package com.selrerio.fightoffaliens.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.selrerio.fightoffaliens.MyGdxGame;

/**
 * Desktop entry point: the game in a portrait window of the world's 0.625 ratio, with no native
 * handler. Run it with assets/ as the working directory.
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Game");
		// 540 / 864 = 0.625, the world's width-to-height ratio, so the world fills the window;
		// AndroidHost uses the same size.
		config.setWindowedMode(540, 864);
		new Lwjgl3Application(new MyGdxGame(null), config);
	}
}
