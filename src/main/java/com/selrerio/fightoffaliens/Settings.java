/*
 * Global default volumes: music at 0.8, sound at full 1.0.
 */
package com.selrerio.fightoffaliens;

public class Settings {
    public static float musicVolume = .8f;
    public static float soundVolume = 1f;

}
