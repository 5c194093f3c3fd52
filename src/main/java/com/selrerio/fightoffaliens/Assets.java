/*
 * Loads every texture atlas, region, nine-patch, font, sound and music track into public static
 * fields through one call to load(), which has to run after Gdx is initialised and before any
 * field is read. Sounds started through playSound are recorded in a shared set so that
 * stopAllSound and stopAllSoundExcept can silence them later. Background music is switched through
 * currentMusic, which playUiMusic and playGameMusic set and stopBackgroundMusic clears. dispose()
 * stops the audio and then uses reflection to dispose every static field value that implements
 * Disposable.
 */
package com.selrerio.fightoffaliens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Set;

public class Assets {

    /**
     * public TextureRegion for UI
     */
    public static TextureRegion play;
    public static TextureRegion next;
    public static TextureRegion prev;
    public static TextureRegion ok;
    public static TextureRegion cancel;
    public static TextureRegion previous;
    public static TextureRegion mission_complete;
    public static TextureRegion lock;
    public static TextureRegion newMap;
    public static TextureRegion star_big;
    public static TextureRegion revive;
    public static TextureRegion skillInventory;
    public static TextureRegion skillShop;
    public static TextureRegion buyOff;
    public static TextureRegion buyOn;
    public static TextureRegion mapOn;
    public static TextureRegion mapOff;
    public static TextureRegion replay;
    public static TextureRegion nextMap;
    public static TextureRegion maps;
    public static TextureRegion star;
    public static TextureRegion stars_frame;
    public static TextureRegion win_decor;
    public static TextureRegion lose_decor;
    public static TextureRegion heart;
    public static TextureRegion orb;
    public static TextureRegion remove;
    public static TextureRegion save;

    public static TextureRegion playVideo;
    /**
     * Setting buttons for UI
     */
    public static TextureRegion playOn;
    public static TextureRegion playOff;
    public static TextureRegion helpOn;
    public static TextureRegion helpOff;
    public static TextureRegion moreOn;
    public static TextureRegion moreOff;
    public static TextureRegion musicOn;
    public static TextureRegion musicOff;
    public static TextureRegion settingOn;
    public static TextureRegion settingOff;
    public static TextureRegion vibrateOn;
    public static TextureRegion vibrateOff;
    public static TextureRegion back;
    public static TextureRegion achievementOn;
    public static TextureRegion achievementOff;
    public static TextureRegion highscore;
    public static NinePatch dialog;
    public static NinePatch button;


    /**
     * public TextureRegion for Game
     */

    public static TextureRegion iceOn;
    public static TextureRegion iceOff;
    public static TextureRegion bombOn;
    public static TextureRegion bombOff;
    public static TextureRegion lightningOn;
    public static TextureRegion lightningOff;
    public static TextureRegion cover;
    public static TextureRegion background_3;


    /**
     * public BitmapFont for Dialog
     */
    public static BitmapFont defaultFont;


    public static TextureAtlas logoGameAtlas;
    public static FileHandle logoGameJsonFile;


    public static TextureAtlas backgroundGameAtlas;
    public static FileHandle backgroundGameJsonFile;

    public static TextureAtlas backgroundGameAtlas2;
    public static FileHandle backgroundGameJsonFile2;


    public static TextureAtlas iceAtlas;
    public static FileHandle iceJsonFile;

    public static TextureAtlas bombAtlas;
    public static FileHandle bombJsonFile;

    public static TextureAtlas lightningAtlas;
    public static FileHandle lightningJsonFile;

    public static TextureAtlas monsterAtlas_1;
    public static FileHandle monsterJsonFile_1;

    public static TextureAtlas monsterAtlas_2;
    public static FileHandle monsterJsonFile_2;

    public static TextureAtlas monsterAtlas_4;
    public static FileHandle monsterJsonFile_4;

    public static TextureAtlas monsterAtlas_5;
    public static FileHandle monsterJsonFile_5;

    public static TextureAtlas monsterAtlas_6;
    public static FileHandle monsterJsonFile_6;

    /**
     * Sound and Music
     */

    public static Sound buttonTouch;
    public static Sound lightningSound;
    public static Sound boom;
    public static Sound victory;
    public static Sound defeated;
    public static Sound enemyDie;
    public static Sound bossAngry;
    public static Sound innocentPanic;

    /**
     * Private atlas for ui.
     */
    private static TextureAtlas uiAtlas;

    /**
     * Private atlas for the game.
     */
    private static TextureAtlas gameAtlas;

    /**
     * Holds each Sound started through playSound, once per Sound because it is a HashSet, so the
     * stop-all methods know what to stop; stopSound removes single entries.
     */
    private static Set<Sound> playingSoundSet = new HashSet<>();

    /**
     * Music
     */

    private static Music uiMusic;
    private static Music gameMusic;
    /**
     * Stays null until playUiMusic or playGameMusic runs, and goes back to null in
     * stopBackgroundMusic, which is why the volume methods check for null first.
     */
    private static Music currentMusic; // hold current playing music

    /**
     * Whether loading the assets has finished
     */
    private static boolean isLoaded;


    /**
     * Resolves paths against the application's internal assets, so every path in load() is
     * relative to that root.
     */
    public static FileHandle getFileHandle(String path) {
        return Gdx.files.internal(path);
    }


    /**
     * The atlases are created before any region is looked up in them, and isLoaded is set only on
     * the last line, so an exception from a missing file leaves isLoaded false.
     */
    public static void load() {
        /**
         * Music loaded
         */


        uiMusic =
                Gdx.audio.newMusic(getFileHandle("audio/ui-music.mp3"));
        uiMusic.setLooping(true);

        // gameMusic refers to the same Music object as uiMusic, so the looping flag applies to one
        // instance and the reference checks in playUiMusic and playGameMusic compare that one
        // object.
        gameMusic = uiMusic;
        gameMusic.setLooping(true);

        defaultFont =
                new BitmapFont(getFileHandle("skin/tahoma.fnt"),
                        getFileHandle("skin/tahoma.png"), false);

        uiAtlas = new TextureAtlas(getFileHandle("ui/ui.atlas"));

        orb = uiAtlas.findRegion("diamond-icon");

        lock = uiAtlas.findRegion("lock");

        maps = uiAtlas.findRegion("levels");

        star = uiAtlas.findRegion("star");

        mapOn = uiAtlas.findRegion("map-on");

        // createPatch builds the NinePatch from the split data stored with the atlas region, so
        // the button stretches without scaling its borders.
        button = uiAtlas.createPatch("button");

        newMap = uiAtlas.findRegion("new");

        replay = uiAtlas.findRegion("retry");

        mapOff = uiAtlas.findRegion("map-off");

        nextMap = uiAtlas.findRegion("next");

        playVideo = uiAtlas.findRegion("play-ad");

        play = uiAtlas.findRegion("play");

        // next and nextMap both read the "next" region, so they draw the same image.
        next = uiAtlas.findRegion("next");

        prev = uiAtlas.findRegion("prev");

        save = uiAtlas.findRegion("save");

        remove = uiAtlas.findRegion("remove");

        previous = uiAtlas.findRegion("previous");

        // createSprite returns a Sprite, which is a subclass of TextureRegion and so fits this
        // field.
        ok = uiAtlas.createSprite("ok");

        dialog = uiAtlas.createPatch("dialog");

        cancel = uiAtlas.createSprite("cancel");

        buttonTouch = Gdx.audio.newSound(getFileHandle("audio/button.mp3"));
        /**
         * Loading result screen and skill regions
         */

        star_big = uiAtlas.findRegion("star-big");

        win_decor = uiAtlas.findRegion("win");
        lose_decor = uiAtlas.findRegion("lose");

        stars_frame = uiAtlas.findRegion("stars-frame");

        mission_complete = uiAtlas.findRegion("mission-complete");

        revive = uiAtlas.findRegion("revive");

        skillInventory = uiAtlas.findRegion("skills-inventory");

        skillShop = uiAtlas.findRegion("skills-shop");

        buyOff = uiAtlas.findRegion("buy-off");

        buyOn = uiAtlas.findRegion("buy-on");


        /**
         * Loading Assets for In-game
         */

        gameAtlas = new TextureAtlas(getFileHandle("game/game.atlas"));

        heart = gameAtlas.findRegion("heart");

        cover = gameAtlas.findRegion("cover");

        // These region names contain spaces and have to match the atlas entries exactly, because
        // findRegion returns null when a name is not found.
        iceOn = gameAtlas.findRegion("icon ice on");

        iceOff = gameAtlas.findRegion("icon ice off");

        bombOn = gameAtlas.findRegion("icon fire on");

        bombOff = gameAtlas.findRegion("icon fire off");

        lightningOn = gameAtlas.findRegion("icon lighting on");

        lightningOff = gameAtlas.findRegion("icon lighting off");

        // This region owns its own Texture rather than sharing an atlas page, so dispose() frees
        // that texture by hand.
        background_3 = createTextureRegion("game/bg3.jpg");

        backgroundGameAtlas = new TextureAtlas(getFileHandle("game/BG1.atlas"));

        // Only a file handle is stored here and nothing is read yet; the JSON sits beside the
        // matching atlas for the code that parses the two together.
        backgroundGameJsonFile = getFileHandle("game/BG1.json");

        backgroundGameAtlas2 = new TextureAtlas(getFileHandle("game/bg2.atlas"));

        backgroundGameJsonFile2 = getFileHandle("game/bg2.json");


        /*
         * Skill effects, sounds and character assets
         */

        iceAtlas = new TextureAtlas(getFileHandle("game/Ice.atlas"));

        iceJsonFile = getFileHandle("game/Ice.json");

        bombAtlas = new TextureAtlas(getFileHandle("game/Fire.atlas"));

        bombJsonFile = getFileHandle("game/Fire.json");

        lightningAtlas = new TextureAtlas(getFileHandle("game/Lightning.atlas"));

        lightningJsonFile = getFileHandle("game/Lightning.json");

        boom = Gdx.audio.newSound(getFileHandle("audio/boom.mp3"));

        victory = Gdx.audio.newSound(getFileHandle("audio/victory.mp3"));

        defeated = Gdx.audio.newSound(getFileHandle("audio/defeated.mp3"));

        enemyDie = Gdx.audio.newSound(getFileHandle("audio/die2.mp3"));

        bossAngry = Gdx.audio.newSound(getFileHandle("audio/boss.mp3"));

        innocentPanic = Gdx.audio.newSound(getFileHandle("audio/innocent.mp3"));

        lightningSound =
                Gdx.audio.newSound(getFileHandle("audio/lightning.mp3"));


        monsterAtlas_1 = new TextureAtlas(getFileHandle("character/Monster_1.atlas"));

        monsterJsonFile_1 = getFileHandle("character/Monster_1.json");


        monsterAtlas_2 = new TextureAtlas(getFileHandle("character/monster_2.atlas"));

        monsterJsonFile_2 = getFileHandle("character/monster_2.json");


        monsterAtlas_4 = new TextureAtlas(getFileHandle("character/monster_4.atlas"));

        monsterJsonFile_4 = getFileHandle("character/monster_4.json");

        monsterAtlas_5 = new TextureAtlas(getFileHandle("character/monster_5.atlas"));

        monsterJsonFile_5 = getFileHandle("character/monster_5.json");

        monsterAtlas_6 = new TextureAtlas(getFileHandle("character/monster_6.atlas"));

        monsterJsonFile_6 = getFileHandle("character/monster_6.json");

        logoGameAtlas = new TextureAtlas(getFileHandle("ui/Logo_Game.atlas"));

        logoGameJsonFile = getFileHandle("ui/Logo_Game.json");


        /**
         *  ------------- Loading public TextureRegion for UI ---------------
         */
        highscore = uiAtlas.findRegion("highscore");

        playOn = uiAtlas.findRegion("play-on");

        playOff = uiAtlas.findRegion("play-off");

        helpOn = uiAtlas.findRegion("help-on");

        helpOff = uiAtlas.findRegion("help-off");

        moreOn = uiAtlas.findRegion("more-on");

        moreOff = uiAtlas.findRegion("more-off");

        musicOn = uiAtlas.findRegion("music-on");

        musicOff = uiAtlas.findRegion("music-off");

        settingOn = uiAtlas.findRegion("setting-on");

        settingOff = uiAtlas.findRegion("setting-off");

        vibrateOn = uiAtlas.findRegion("vibrate-on");

        vibrateOff = uiAtlas.findRegion("vibrate-off");

        achievementOn = uiAtlas.findRegion("achievement-on");

        achievementOff = uiAtlas.findRegion("achievement-off");

        back = uiAtlas.findRegion("back");

        /**
         * Everything loaded
         */
        isLoaded = true;
    }


    /**
     * The loop runs for i from 0 to 5 inclusive, so it returns six regions named tut-0 to tut-5,
     * with a null entry for any name the atlas lacks.
     */
    public static Array<TextureRegion> getTutorialRegions() {
        Array<TextureRegion> arr = new Array<>();
        for (int i = 0; i <= 5; i++) {
            arr.add(getTutorialRegion(i));
        }
        return arr;
    }


    /**
     * Reads uiAtlas, so it only works after load().
     */
    public static TextureRegion getTutorialRegion(int i) {
        return uiAtlas.findRegion("tut-" + i);
    }

    /**
     * Creates a new Texture on each call; nothing in this class tracks it, so the caller has to
     * dispose it.
     */
    public static TextureRegion createTextureRegion(String fileName) {
        return new TextureRegion(new Texture(getFileHandle(fileName)));
    }

    /**
     * Play the sound and stop it if playing before.
     */
    public static long playSound(Sound sound) {
        // Stopping first ends every instance of this Sound that is already playing, so repeated
        // taps restart the sound instead of layering it; the returned id identifies the new
        // instance.
        sound.stop();
        playingSoundSet.add(sound);
        return sound.play(Settings.soundVolume);
    }

    public static long playSound(Sound sound, float pitch, float pan) {
        sound.stop();
        playingSoundSet.add(sound);
        return sound.play(Settings.soundVolume, pitch, pan);
    }

    public static void stopSound(Sound sound) {
        sound.stop();
        playingSoundSet.remove(sound);
    }

    public static void stopAllSound() {
        for (Sound sound : playingSoundSet) {
            sound.stop();
        }
        playingSoundSet.clear();
    }

    /**
     * Sounds are matched by identity, and the set is cleared afterwards even for the excepted
     * sounds. They keep playing but are no longer tracked. For example, with {boom, victory}
     * tracked and victory excepted, boom stops, victory plays on, and a later stopAllSound will
     * not stop victory.
     */
    public static void stopAllSoundExcept(Sound... sounds) {
        Array<Sound> arr = new Array<>(sounds);
        for (Sound sound : playingSoundSet) {
            if (!arr.contains(sound, true)) {
                sound.stop();
            }
        }
        playingSoundSet.clear();
    }

    public static void playButtonSound() {
        playSound(buttonTouch);
    }

    // Play background music based on settings
    private static void playBackgroundMusic() {
        // currentMusic has to be set before this runs; nothing starts when the music volume is 0,
        // and a track that is already playing is not restarted.
        if (Settings.musicVolume > 0 && !currentMusic.isPlaying()) {
            currentMusic.setVolume(Settings.musicVolume);
            currentMusic.play();
        }
    }

    /**
     * The track keeps playing at zero volume, so restoreBackgroundMusic can bring it back at
     * Settings.musicVolume without restarting it.
     */
    public static void muteBackgroundMusic() {
        if (currentMusic != null) {
            currentMusic.setVolume(0);
        }
    }

    public static void setBackgroundMusicVolume(float volume) {
        if (currentMusic != null) {
            currentMusic.setVolume(volume);
        }
    }

    public static void restoreBackgroundMusic() {
        if (currentMusic != null) {
            currentMusic.setVolume(Settings.musicVolume);
        }
    }

    public static void stopBackgroundMusic() {
        if (currentMusic != null) {
            currentMusic.stop();
            currentMusic = null;
        }
    }

    /**
     * Play UI Music
     */
    public static void playUiMusic() {
        // This only acts when the track changes. Because gameMusic is the same object as uiMusic,
        // calling it after playGameMusic does nothing.
        if (currentMusic != uiMusic) {
            stopBackgroundMusic();
            currentMusic = uiMusic;
            playBackgroundMusic();
        }
    }

    /**
     * Play Game musics
     */
    public static void playGameMusic() {
        // Unlike playUiMusic, this calls playBackgroundMusic even when the track is unchanged, so
        // a stopped or never-started track begins once the music volume is above 0.
        if (currentMusic != gameMusic) {
            stopBackgroundMusic();
            currentMusic = gameMusic;
        }
        playBackgroundMusic();
    }

    /**
     * Reflect all disposable assets and dispose them
     */
    static void dispose() {
        // Music and sounds are stopped before their objects are disposed. background_3 is handled
        // separately because a TextureRegion is not Disposable, so the reflection loop below would
        // skip it.
        stopBackgroundMusic();
        stopAllSound();
        isLoaded = false;
        background_3.getTexture().dispose();
        Class<Assets> cls = Assets.class;
        Field[] fields = cls.getDeclaredFields();
        // Only static fields holding a Disposable are disposed, such as atlases, the font, sounds
        // and music. Regions, nine-patches, file handles and the sound set are skipped.
        for (Field field : fields) {
            try {
                if (Modifier.isStatic(field.getModifiers())) {
                    Object value = field.get(null);
                    if (value != null && Disposable.class.isInstance(value)) {
                        ((Disposable) value).dispose();
                    }
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Whether the assets are loaded.
     */
    static boolean isLoaded() {
        // Returns false before load() completes and again after dispose().
        return isLoaded;
    }
}
