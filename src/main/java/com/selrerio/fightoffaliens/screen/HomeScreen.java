/*
 * Builds the main menu on the shared game stage: an animated Spine logo, play and help buttons
 * that switch screens, music and vibration toggles that write preferences, leaderboard buttons
 * that call the game service handler, and a settings button. show() adds the actors in order, so
 * later ones draw over earlier ones. The back action toggles an exit dialog. The first press adds
 * it on top of the menu, and the next press or its cancel button removes it. Its ok button exits
 * the app.
 */
package com.selrerio.fightoffaliens.screen;

import com.selrerio.fightoffaliens.Assets;
import com.selrerio.fightoffaliens.Constants;
import com.selrerio.fightoffaliens.GameServiceHandler;
import com.selrerio.fightoffaliens.MyGdxGame;
import com.selrerio.fightoffaliens.ui.ScalableImageButton;
import com.selrerio.fightoffaliens.ui.SpineActor;
import com.selrerio.fightoffaliens.ui.ToggleButton;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.SkeletonRenderer;

public class HomeScreen extends BaseScreen {
    private Stage stage;
    private boolean isMusicEnabled;
    /**
     * Used by the logo SpineActor to draw its skeleton; created once in the constructor.
     */
    private SkeletonRenderer<Batch> renderer;
    /**
     * Non-null only while the exit dialog is on the stage; back() checks it to decide whether to
     * open or close the dialog.
     */
    private Group exitDialog;

    HomeScreen(MyGdxGame game) {
        super(game);
        this.stage = game.stage;
        stage.clear();
        // Read once here, for the music toggle.
        isMusicEnabled = game.getPreference().isMusicEnabled();
        renderer = new SkeletonRenderer<Batch>();
    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(stage);
        // Music starts here only when the preference is on. After that, the music toggle's
        // listener starts or stops it.
        if (game.getPreference().isMusicEnabled()) {
            Assets.playUiMusic();
        }
        addBackground();
        addLogo();
        addPlayButton();
        addHelpBtn();
        addVibrateBtn();
        addMusicBtn();
        addSettingBtn();
        addHighscoreBtn();
        addAchievementBtn();
    }

    private void addBackground() {
        addDefaultBackground(stage);
    }

    private void addExitDialog() {
        exitDialog = new Group();
        // The dialog is sized to the whole world and added to the stage last. It therefore sits
        // above every menu actor, and touches outside its two buttons land on the group instead of
        // the buttons beneath.
        exitDialog.setBounds(0, 0, MyGdxGame.WORLD_WIDTH, MyGdxGame.WORLD_HEIGHT);

        Image background = new Image(Assets.background_3);
        background.setPosition(MyGdxGame.WORLD_CENTER_X, MyGdxGame.WORLD_CENTER_Y, Align.center);
        exitDialog.addActor(background);
        final ScalableImageButton cancelButton = new ScalableImageButton(Assets.cancel);
        cancelButton.setPosition(MyGdxGame.WORLD_WIDTH / 3, MyGdxGame.WORLD_CENTER_Y, Align.center);
        exitDialog.addActor(cancelButton);
        cancelButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Clearing the field as well as removing the group lets the next back() build a
                // fresh dialog.
                exitDialog.remove();
                exitDialog = null;
                Assets.playButtonSound();
            }
        });

        final ScalableImageButton okButton = new ScalableImageButton(Assets.ok);
        okButton.setPosition(MyGdxGame.WORLD_WIDTH * 2 / 3, MyGdxGame.WORLD_CENTER_Y, Align.center);
        exitDialog.addActor(okButton);
        okButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                Assets.playButtonSound();
                Gdx.app.exit();
            }
        });

        stage.addActor(exitDialog);
    }

    private void addLogo() {
        SpineActor logoGame = new SpineActor(renderer, Assets.logoGameAtlas, Assets.logoGameJsonFile);
        // The fixed y places the logo in the upper part of the world, the same height LoseScreen
        // uses for its decoration.
        logoGame.setPosition(MyGdxGame.WORLD_CENTER_X, 1066.6666F);
        logoGame.setAnimation("animation", true);
        stage.addActor(logoGame);

    }

    private void addPlayButton() {
        ScalableImageButton playBtn = new ScalableImageButton(Assets.playOn, Assets.playOff);
        playBtn.setPosition(MyGdxGame.WORLD_CENTER_X, 640, Align.center);
        stage.addActor(playBtn);
        playBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The new MapScreen clears the shared stage in its constructor, so this screen's
                // actors are already gone when the sound plays.
                game.setScreen(new MapScreen(game));
                Assets.playButtonSound();
            }
        });
    }

    private void addMusicBtn() {
        final ToggleButton musicToggle = new ToggleButton(Assets.musicOn, Assets.musicOff);
        musicToggle.setPosition(MyGdxGame.WORLD_WIDTH * 0.1f, 272, Align.center);
        // Uses the value cached in the constructor, so the toggle shows the preference as it was
        // when this screen was created.
        musicToggle.setEnabled(isMusicEnabled);
        stage.addActor(musicToggle);
        musicToggle.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // One toggle drives both the music and the sound preference. Turning it off saves
                // both as disabled and stops the background music.
                boolean isChecked = musicToggle.isEnabled();
                game.getPreference().setMusicEnabled(isChecked);
                game.getPreference().setSoundEnabled(isChecked);
                if (isChecked) {
                    Assets.playUiMusic();
                } else {
                    Assets.stopBackgroundMusic();
                }
            }
        });
    }

    private void addSettingBtn() {
        ScalableImageButton settingBtn = new ScalableImageButton(Assets.settingOn, Assets.settingOff);
        settingBtn.setPosition(MyGdxGame.WORLD_WIDTH * 0.2f, 100, Align.center);
        stage.addActor(settingBtn);
        settingBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                Assets.playButtonSound();
            }
        });
    }

    private void addVibrateBtn() {
        final ToggleButton vibrateBtn = new ToggleButton(Assets.vibrateOn, Assets.vibrateOff);
        vibrateBtn.setPosition(MyGdxGame.WORLD_WIDTH * 0.128f, 460, Align.center);
        vibrateBtn.setEnabled(game.getPreference().isVibrateEnabled());
        stage.addActor(vibrateBtn);
        vibrateBtn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // The preference is written first. The vibration that follows is feedback, given
                // only when vibration has just been switched on.
                game.getPreference().setVibrateEnabled(vibrateBtn.isEnabled());
                if (vibrateBtn.isEnabled()) {
                    game.vibrate();
                }
                Assets.playButtonSound();
            }
        });
    }


    private void addHelpBtn() {
        ScalableImageButton helpBtn = new ScalableImageButton(Assets.helpOn, Assets.helpOff);
        helpBtn.setPosition(MyGdxGame.WORLD_CENTER_X, 400, Align.center);
        stage.addActor(helpBtn);
        helpBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                Assets.playButtonSound();
                game.setScreen(new HelpScreen(game));
            }
        });
    }

    private void addAchievementBtn() {
        ScalableImageButton achievementBtn = new ScalableImageButton(Assets.achievementOn, Assets.achievementOff);
        achievementBtn.setPosition(MyGdxGame.WORLD_WIDTH * 0.85f, 235, Align.center);
        stage.addActor(achievementBtn);
        achievementBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameServiceHandler gameServiceHandler = game.getGameServiceHandler();
                // The handler can be null, in which case the click only plays the sound.
                if(gameServiceHandler != null) {
                    // Despite the button's name, this opens the best-killers leaderboard.
                    gameServiceHandler.showLeaderBoard(Constants.LEADERBOARD_BEST_KILLERS);
                }
                Assets.playButtonSound();
            }
        });
    }

    private void addHighscoreBtn() {
        ScalableImageButton highscoreBtn = new ScalableImageButton(Assets.highscore);
        highscoreBtn.setPosition(MyGdxGame.WORLD_WIDTH * 0.87f, 85, Align.center);
        stage.addActor(highscoreBtn);
        highscoreBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameServiceHandler gameServiceHandler = game.getGameServiceHandler();
                // Same null check as the achievement button, but this one opens the highest-stars
                // leaderboard.
                if(gameServiceHandler != null) {
                    gameServiceHandler.showLeaderBoard(Constants.LEADERBOARD_HIGHEST_STARS);
                }
                Assets.playButtonSound();
            }
        });
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        // Clears the colour buffer each frame before the stage draws, so nothing from the previous
        // frame shows through.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.act();
        stage.draw();
    }

    @Override
    protected void back() {
        // A null field means no dialog is open, so this press opens one. Otherwise the press
        // closes it, as the cancel button does but without the sound.
        if (exitDialog == null) {
            addExitDialog();
        } else {
            exitDialog.remove();
            exitDialog = null;
        }
    }

}
