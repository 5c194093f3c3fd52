/*
 * Keeps the game's persistent state in one libGDX Preferences store: star ratings and orb counters
 * for each map, the player's orb and power-up stock, the audio and vibration toggles, tutorial
 * flags and play statistics. Each key is either a constant or a name formatted from a map number
 * or a tutorial mode. Every set method flushes right away, and the add and increase methods write
 * through those setters. Integer keys that were never stored read as 0 unless the getter passes
 * its own default. firstInstallInit seeds the starting values only while the init flag is unset.
 */
package com.selrerio.fightoffaliens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.IntArray;

public class PreferencesHelper {
	/**
	 * Boolean flag checked by firstInstallInit; the starting stock is seeded only while this reads
	 * false.
	 */
	public static final String INIT = "init"; 
	public static final String ORB = "orb";
	public static final String BOMB = "bomb";
	public static final String LIGHTNING = "lightning";
	public static final String ICE = "ice";
	public static final String MUSIC = "music";
	public static final String SOUND = "sound";
	public static final String VIBRATE = "vibrate";
	public static final String STAR_OBTAINED = "stars";
	public static final String MONSTERS_KILLED = "monsters_killed";
	public static final String LATEST_MAP = "lastest_map";
	public static final String GAME_COUNT = "game_count";
	public static final String WIN_COUNT = "win_count";
	public static final String LOSE_COUNT = "lose_count";
	public static final String BOMB_USED = "bomb_used";
	public static final String LIGHTNING_USED = "lightning_used";
	public static final String ICE_USED = "ice_used";
	
	/**
	 * %2d pads to a width of two with a space, so map 1 gives "MAP_ 1" and map 12 gives "MAP_12";
	 * setStar, getStar and initStars all build the key with this same format.
	 */
	private static final String MAP_PREFIX = "MAP_%2d";
	/**
	 * Padded the same way as MAP_PREFIX; map 3 gives "ORB_ 3".
	 */
	private static final String ORB_PREFIX = "ORB_%2d";
	/**
	 * Not padded, so mode 3 gives "TUT_3".
	 */
	private static final String TUT_PREFIX = "TUT_%d";
	
	private Preferences pref;
	
	public PreferencesHelper() {
		// Gdx.app must already exist, so this object can only be built after the libGDX
		// application has started.
		pref = Gdx.app.getPreferences("com.selrerio.fightoffaliens");
	}
	
	public void firstInstallInit() {
		boolean isInit = pref.getBoolean(INIT);
		
		// Seeds 0 stars and 1 orb for each map, 15 orbs in total and 3 of each power-up.
		if(!isInit) {
			initStars();
			initMapOrb();
			setOrb(15);
			setBomb(3);
			setLightning(3);
			setIce(3);
			pref.putBoolean(INIT, true);
		}
	}
	
	public void initStars() {
		
		// The loop runs from 0 to MAX_MAP inclusive, so it writes MAX_MAP + 1 keys, for map
		// numbers 1 through MAX_MAP + 1.
		for(int i = 0; i <= Constants.MAX_MAP; i++) {
			String pref_key = String.format(MAP_PREFIX, i + 1);
			pref.putInteger(pref_key, 0);
		}	
		pref.flush();
	}
	
	public void initMapOrb() {
		// Each map starts with one orb to withdraw, over the same inclusive range as initStars.
		for(int i = 0; i <= Constants.MAX_MAP; i++) {
			String pref_key = String.format(ORB_PREFIX, i + 1);
			pref.putInteger(pref_key, 1);
		}
		pref.flush();
	}
	
	/**
	 * mapIndex is 1-based, matching the keys that initStars writes; the new value replaces the old
	 * one.
	 */
	public void setStar(int mapIndex, int star) {
		String pref_key = String.format(MAP_PREFIX, mapIndex);
		pref.putInteger(pref_key, star);
		pref.flush();
	}
	
	public int getStar(int mapIndex) {		
		String pref_key = String.format(MAP_PREFIX, mapIndex);
		return pref.getInteger(pref_key);
	}
	
	/**
	 * Returns the count read before the decrement. With 1 stored, the first call stores 0 and
	 * returns 1, and the next call returns 0 and writes nothing, so the stored value never goes
	 * below zero.
	 */
	public int withdrawOrb(int mapIndex) {
		int orb = pref.getInteger(String.format(ORB_PREFIX, mapIndex));
		if (orb > 0) {
			pref.putInteger(String.format(ORB_PREFIX, mapIndex), orb - 1);
			pref.flush();
		}
		return orb;
	}
	
	/**
	 * Keeps only the maps that have at least one star, in map order. Stars of 3, 0, 2 give [3, 2],
	 * so once an earlier map has no stars, position i no longer matches map i + 1.
	 */
	public IntArray getStars() {
		IntArray res = new IntArray();
		for(int i = 0; i <= Constants.MAX_MAP; i++) {
			int star = getStar(i + 1);
			System.out.format(MAP_PREFIX+ ": %d", i + 1, star);
			if(star > 0)
				res.add(star);
		}
		return res;
	}
	
	public int getOrb() {
		return pref.getInteger(ORB);
	}
	
	public void setOrb(int orb) {
		pref.putInteger(ORB, orb);
		pref.flush();
	}
	
	/**
	 * Adds a signed amount to the orb total; an amount of zero skips both the read and the flush.
	 */
	public void addOrb(int orb) {
		if (orb != 0) {
			int currentOrb = pref.getInteger(ORB);
			pref.putInteger(ORB, currentOrb + orb);
			pref.flush();
		}
	}
	
	public int getBomb() {
		return pref.getInteger(BOMB);
	}
	
	public void setBomb(int bomb) {
		pref.putInteger(BOMB, bomb);
		pref.flush();
	}
	
	/**
	 * Read-modify-write through setBomb, so a negative amount spends bombs; no lower bound is
	 * checked.
	 */
	public void addBomb(int bomb) {
		setBomb(getBomb() + bomb);
	}
	
	public int getLightning() {
		return pref.getInteger(LIGHTNING);
	}
	
	public void setLightning(int lightning) {
		pref.putInteger(LIGHTNING, lightning);
		pref.flush();
	}
	
	/**
	 * Same signed read-modify-write as addBomb.
	 */
	public void addLightning(int lightning) {
		setLightning(getLightning() + lightning);
	}
	
	public int getIce() {
		return pref.getInteger(ICE);
	}
	
	public void setIce(int ice) {
		pref.putInteger(ICE, ice);
		pref.flush();
	}
	
	/**
	 * Same signed read-modify-write as addBomb.
	 */
	public void addIce(int ice) {
		setIce(getIce() + ice);
	}
	
	public void setSoundEnabled(boolean toggle) {
		pref.putBoolean(SOUND, toggle);
		pref.flush();
	}
	
	public boolean isSoundEnabled() {
		// Defaults to true, so sound stays on until it is first turned off.
		return pref.getBoolean(SOUND, true);
	}
	
	public void setMusicEnabled(boolean toggle) {
		pref.putBoolean(MUSIC, toggle);
		pref.flush();
	}
	
	public boolean isMusicEnabled() {
		// Defaults to true when nothing is stored.
		return pref.getBoolean(MUSIC, true);
	}
	
	public void setVibrateEnabled(boolean toggle) {
		pref.putBoolean(VIBRATE, toggle);
		pref.flush();
	}
	
	public boolean isVibrateEnabled() {
		// Defaults to true when nothing is stored.
		return pref.getBoolean(VIBRATE, true);
	}
	
	public void setStarObtained(int star) {
		pref.putInteger(STAR_OBTAINED, star);
		pref.flush();
	}
	
	public int getStarObtained() {
		return pref.getInteger(STAR_OBTAINED);
	}
	
	public void setMonstersKilled(int kills) {
		pref.putInteger(MONSTERS_KILLED, kills);
		pref.flush();
	}
	
	public int getMonstersKilled() {
		return pref.getInteger(MONSTERS_KILLED);
	}
	
	public int getLatestMap() {
		// Reads as map 1 when nothing has been stored yet.
		return pref.getInteger(LATEST_MAP, 1);
	}
	public void setLatestMap(int map) {
		pref.putInteger(LATEST_MAP, map);
		pref.flush();
	}
	
	public void setTutorial(int mode, boolean toggle) {
		 pref.putBoolean(String.format(TUT_PREFIX , mode), toggle);
		 pref.flush();
	}
	
	public boolean isTutorialSeen(int mode) {
		// Any mode that was never stored counts as not seen.
		return pref.getBoolean(String.format(TUT_PREFIX , mode), false);
	}
	
	public void setGameCount(int count) {
		pref.putInteger(GAME_COUNT, count);
		pref.flush();
	}
	
	public int getGameCount() {
		return pref.getInteger(GAME_COUNT);
	}
	/**
	 * Each increase is a separate read followed by a flushing write.
	 */
	public void increaseGameCount() {
		setGameCount(getGameCount() + 1);
	}
	
	public void setWinCount(int count) {
		pref.putInteger(WIN_COUNT, count);
		pref.flush();
	}
	
	public int getWinCount() {
		return pref.getInteger(WIN_COUNT);
	}
	public void increaseWinCount() {
		setWinCount(getWinCount() + 1);
	}
	
	public void setLoseCount(int count) {
		pref.putInteger(LOSE_COUNT, count);
		pref.flush();
	}
	
	public int getLoseCount() {
		return pref.getInteger(LOSE_COUNT);
	}
	public void increaseLoseCount() {
		setLoseCount(getLoseCount() + 1);
	}
	
	public void setBombUsed(int count) {
		pref.putInteger(BOMB_USED, count);
		pref.flush();
	}
	
	public int getBombUsed() {
		return pref.getInteger(BOMB_USED);
	}
	public void increaseBombUsed() {
		setBombUsed(getBombUsed() + 1);
	}
	
	public void setLightningUsed(int count) {
		pref.putInteger(LIGHTNING_USED, count);
		pref.flush();
	}
	
	public int getLightningUsed() {
		return pref.getInteger(LIGHTNING_USED);
	}
	public void increaseLightningUsed() {
		setLightningUsed(getLightningUsed() + 1);
	}
	
	public void setIceUsed(int count) {
		pref.putInteger(ICE_USED, count);
		pref.flush();
	}
	
	public int getIceUsed() {
		return pref.getInteger(ICE_USED);
	}
	public void increaseIceUsed() {
		setIceUsed(getIceUsed() + 1);
	}
}
