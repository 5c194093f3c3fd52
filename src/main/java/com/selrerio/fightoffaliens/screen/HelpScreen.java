/*
 * Shows the tutorial as a paged set of images on the game's shared stage. Next and previous
 * buttons sit under the pager, and a back button returns to HomeScreen. show() builds everything
 * in one pass. After that, only the page-change listener updates the buttons: it hides previous on
 * the first page and next on the last.
 */
package com.selrerio.fightoffaliens.screen;

import com.selrerio.fightoffaliens.Assets;
import com.selrerio.fightoffaliens.MyGdxGame;
import com.selrerio.fightoffaliens.ui.PageView;
import com.selrerio.fightoffaliens.ui.ScalableImageButton;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

public class HelpScreen extends BaseScreen {
    private Stage stage;

    public HelpScreen(MyGdxGame game) {
        super(game);
        // The game owns this stage and every screen reuses it. Clearing it here drops the previous
        // screen's actors before show() adds this screen's own.
        stage = game.stage;
        stage.clear();
    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(stage);
        addDefaultBackground(stage);

        Array<TextureRegion> tutorialRegions = Assets.getTutorialRegions();
        Array<Actor> actors = new Array<Actor>();
        for (TextureRegion region : tutorialRegions) {
            // Null regions are skipped, so the page count equals the number of non-null tutorial
            // regions.
            if (region != null) {
                actors.add(new Image(region));
            }
        }
        final PageView tutorialPageView = new PageView(actors);
        tutorialPageView.setSize(MyGdxGame.WORLD_WIDTH, 800);
        tutorialPageView.setPosition(MyGdxGame.WORLD_CENTER_X, MyGdxGame.WORLD_CENTER_Y, Align.center);
        stage.addActor(tutorialPageView);
        Sprite sprite = new Sprite(Assets.next);
        final Actor nextButton = new ScalableImageButton(new SpriteDrawable(sprite));
        // The Align.topRight anchor puts the button's top-right corner 10 units left of and 10
        // below the pager's bottom-right corner, so the button hangs just under the pager.
        nextButton.setPosition(tutorialPageView.getX(Align.bottomRight) - 10, tutorialPageView.getY() - 10, Align.topRight);

        sprite = new Sprite(Assets.prev);
        SpriteDrawable drawable = new SpriteDrawable(sprite);
        final Actor prevButton = new ScalableImageButton(drawable);

        nextButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                tutorialPageView.nextPage();
                Assets.playButtonSound();
            }
        });
        stage.addActor(nextButton);

        // No alignment is passed, so this sets the bottom-left corner. Reusing nextButton.getY()
        // keeps both buttons on the same bottom edge.
        prevButton.setPosition(tutorialPageView.getX() + 10, nextButton.getY());
        // Starts hidden and appears only once the listener reports a page index other than 0.
        prevButton.setVisible(false);
        prevButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                tutorialPageView.previousPage();
                Assets.playButtonSound();
            }
        });
        stage.addActor(prevButton);

        tutorialPageView.addPageIndexChangedListener(new PageView.OnPageIndexChangedListener() {
            @Override
            public void onChanged(int pageIndex, int pageCount) {
                prevButton.setVisible(pageIndex != 0);
                nextButton.setVisible(pageIndex != pageCount - 1);
            }
        });
        addBackButton(stage);
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        stage.act(delta);
        stage.draw();
    }

    @Override
    protected void back() {
        super.back();
        game.setScreen(new HomeScreen(game));
    }
}
