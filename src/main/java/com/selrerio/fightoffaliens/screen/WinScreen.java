/*
 * Shows the result of a cleared level on the game's shared stage: a star frame with one big star
 * per earned star, and buttons to go to the map, replay, or load and start the next level. Three
 * seconds after showing, background music is restored, and on some win counts a rating dialog is
 * offered. Leaving the screen stops all sounds.
 */
package com.selrerio.fightoffaliens.screen;

import com.selrerio.fightoffaliens.Assets;
import com.selrerio.fightoffaliens.MyGdxGame;
import com.selrerio.fightoffaliens.RateThisApp;
import com.selrerio.fightoffaliens.ui.ScalableImageButton;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

public class WinScreen extends BaseScreen {

    private int level;
    private int stars;
    private Stage stage;

    public WinScreen(MyGdxGame game, int level, int stars) {
        super(game);

        this.level = level;
        this.stage = game.stage;
        // Clearing here removes the previous screen's actors from the shared stage before show
        // rebuilds it.
        this.stage.clear();
        this.stars = stars;
    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(stage);
        addDefaultBackground(stage);

        final Image starFrame = new Image(Assets.stars_frame);
        starFrame.setPosition(MyGdxGame.WORLD_CENTER_X, MyGdxGame.WORLD_CENTER_Y, Align.center);
        stage.addActor(starFrame);

        Image winDecor = new Image(Assets.win_decor);
        winDecor.setPosition(starFrame.getX(Align.center), starFrame.getY(Align.top) - 20, Align.bottom);
        stage.addActor(winDecor);

        // Offsets of the three star slots from the frame's bottom-left corner, with the middle
        // slot 18 units higher. Star i uses xs[i] and ys[i], so stars is expected to lie between 0
        // and 3.
        float[] xs = new float[]{
                175, 342, 500
        };

        float[] ys = new float[]{
                235, 253, 235
        };

        float baseX = starFrame.getX();
        float baseY = starFrame.getY();

        for (int i = 0; i < stars; i++) {
            Image star = new Image(Assets.star_big);
            star.setPosition(baseX + xs[i], baseY + ys[i], Align.center);
            stage.addActor(star);
        }

        float buttonY = starFrame.getY() - 100;

        ScalableImageButton button = new ScalableImageButton(Assets.maps);
        // The map button's left edge and the next button's right edge sit a third of the frame
        // width either side of its center, with replay centered between them.
        button.setPosition(starFrame.getX(Align.center) - starFrame.getWidth() / 3, buttonY, Align.left);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                game.setScreen(new MapScreen(game));
                Assets.playButtonSound();
            }
        });
        stage.addActor(button);

        button = new ScalableImageButton(Assets.replay);
        button.setPosition(starFrame.getX(Align.center), buttonY, Align.center);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                game.startLevel();
                Assets.playButtonSound();
            }
        });

        stage.addActor(button);

        button = new ScalableImageButton(Assets.nextMap);
        button.setPosition(starFrame.getX(Align.center) + starFrame.getWidth() / 3, buttonY, Align.right);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Loads the following level before starting it, whereas replay calls startLevel
                // without loading.
                game.loadLevel(level + 1);
                game.startLevel();
                Assets.playButtonSound();
            }
        });
        stage.addActor(button);

        RunnableAction runnableAction = new RunnableAction();
        runnableAction.setRunnable(new Runnable() {
            @Override
            public void run() {
                Assets.restoreBackgroundMusic();
            }
        });

        // The music restore is deferred three seconds through a stage action, so it fires from
        // stage.act in render.
        DelayAction delayAction = new DelayAction();
        delayAction.setAction(runnableAction);
        delayAction.setDuration(3);
        stage.addAction(delayAction);

        RateThisApp rateThisApp = game.getRateThisApp();
        if(rateThisApp != null) {
            int winCount = game.getPreference().getWinCount();

            // Asks for a rating on each tenth win past ten, so 20, 30 and onward, but not 10,
            // which fails the first test.
            if(winCount > 10 && winCount % 10 == 0) {
                rateThisApp.showRatingDialog();
            }
        }
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        stage.act(delta);
        stage.draw();
    }

    @Override
    public void hide() {
        super.hide();
        // Stops any sound still playing when the screen is left.
        Assets.stopAllSound();
    }
}
