/*
 * Shows the level-lost menu on the shared stage. It offers three choices for the level it
 * receives: return to the map, replay from the first wave, or revive after a rewarded video.
 * Replay and revive both edit the passed LevelData's currentWaveIndex and hand that same object to
 * a new GameScreen. The revive button starts enabled and is disabled asynchronously if no rewarded
 * video is loaded.
 */
package com.selrerio.fightoffaliens.screen;

import com.selrerio.fightoffaliens.Assets;
import com.selrerio.fightoffaliens.MyGdxGame;
import com.selrerio.fightoffaliens.entity.LevelData;
import com.selrerio.fightoffaliens.ui.ScalableImageButton;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

public class LoseScreen extends BaseScreen {
    private Stage stage;
    private LevelData level;

    public LoseScreen(MyGdxGame game, LevelData level) {
        super(game);
        this.level = level;
        stage = game.stage;
        stage.clear();
    }

    @Override
    public void show() {

        Gdx.input.setInputProcessor(stage);
        addDefaultBackground(stage);
        Image decor = new Image(Assets.lose_decor);
        decor.setPosition(MyGdxGame.WORLD_CENTER_X, 1066.6666F, Align.center);
        stage.addActor(decor);

        ScalableImageButton mapBtn = new ScalableImageButton(Assets.maps);
        // Centred at one third of the world width. The replay button sits at two thirds, the same
        // layout as HomeScreen's exit dialog.
        mapBtn.setX(MyGdxGame.WORLD_WIDTH / 3, Align.center);
        mapBtn.setY(MyGdxGame.WORLD_CENTER_Y, Align.center);
        mapBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                game.setScreen(new MapScreen(game));
                Assets.playButtonSound();
            }
        });

        stage.addActor(mapBtn);

        ScalableImageButton replayBtn = new ScalableImageButton(Assets.replay);
        replayBtn.setX(MyGdxGame.WORLD_WIDTH * 2 / 3, Align.center);
        // Copies the map button's bottom edge, so both buttons share a row.
        replayBtn.setY(mapBtn.getY());
        replayBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Resets the wave index so the level restarts from its first wave rather than the
                // wave it was lost on.
                level.currentWaveIndex = 0;
                game.setScreen(new GameScreen(game, level));
                Assets.playButtonSound();
            }
        });
        stage.addActor(replayBtn);


        final ScalableImageButton reviveBtn = new ScalableImageButton(Assets.revive);
        // Centred horizontally, with its centre 150 units below the map button's bottom edge.
        reviveBtn.setPosition(MyGdxGame.WORLD_CENTER_X, mapBtn.getY() - 150, Align.center);
        reviveBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Only the ad check below sets this flag. While it is set, the click does nothing;
                // the gray tint is just the visual cue.
                if(reviveBtn.isDisabled()) {
                    return;
                }
                game.getNativeHandler().showRewardedVideo(new Runnable() {
                    @Override
                    public void run() {
                        // Runs when the native handler invokes the callback. It steps the wave
                        // index back by one, for example from 4 to 3, then restarts the level with
                        // the same LevelData.
                        level.currentWaveIndex--;
                        game.setScreen(new GameScreen(game, level));
                    }
                });
            }
        });

        // The ad state is checked on the native main thread and the button is changed back on the
        // render thread, so it may stay enabled for a moment after show() returns.
        game.getNativeHandler().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!game.getNativeHandler().isRewardVideoLoaded()) {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            reviveBtn.setDisabled(true);
                            reviveBtn.getImage().setColor(Color.GRAY);
                        }
                    });
                }
            }
        });

        stage.addActor(reviveBtn);
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        stage.act(delta);
        stage.draw();
    }
}
