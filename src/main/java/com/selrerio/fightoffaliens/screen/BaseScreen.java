/*
 * Base for game screens: it holds the game, turns Escape or the Android back key into a call to
 * the overridable back(), and builds shared Stage pieces such as a stretched, dimmed background
 * and, off Android, a back button that also calls back(). Subclasses must call super.render(delta)
 * each frame for the key check to run.
 */
package com.selrerio.fightoffaliens.screen;

import com.selrerio.fightoffaliens.Assets;
import com.selrerio.fightoffaliens.MyGdxGame;
import com.selrerio.fightoffaliens.ui.RectangleActor;
import com.selrerio.fightoffaliens.ui.ScalableImageButton;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

public abstract class BaseScreen implements Screen {
	protected MyGdxGame game;

	public BaseScreen(MyGdxGame game) {
		this.game = game;
	}

	public void render(float delta) {
		checkBackKey();
	}

	protected void checkBackKey() {
		if (Gdx.input.isKeyJustPressed(Input.Keys.ESCAPE)
				|| Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
			back();
		}
	}

	/**
	 * Does nothing by default, so the back key and back button have no effect until a subclass
	 * overrides it.
	 */
	protected void back() {
	}

	protected void addBackground(Stage stage, TextureRegion background) {
		Image backgroundImage = new Image(background);
		// Height is twice the world center Y, so centring the image on that Y makes it span from
		// zero to the full world height.
		float y = MyGdxGame.WORLD_CENTER_Y;
		backgroundImage.setSize(MyGdxGame.WORLD_WIDTH, y * 2);
		backgroundImage.setPosition(MyGdxGame.WORLD_CENTER_X, y,
				Align.center);
		stage.addActor(backgroundImage);

		// translucent black overlay dimming the background
		RectangleActor overlay = new RectangleActor(game.shapeRenderer,
				MyGdxGame.SCREEN_BOUND);
		// Copying Color.BLACK before mul keeps the shared constant unchanged; scaling only alpha
		// gives black at 40% opacity.
		overlay.setColor(new Color(Color.BLACK).mul(1, 1, 1, 0.4f));
		stage.addActor(overlay);
	}

	protected void addDefaultBackground(Stage stage) {
		addBackground(stage, Assets.background_3);
	}

	protected void addBackButton(final Stage stage) {
		if (Gdx.app.getType() != Application.ApplicationType.Android) {
			ScalableImageButton backButton = new ScalableImageButton(
					Assets.back);
			backButton.setPosition(10, 1590, Align.topLeft);
			backButton.addListener(new ClickListener() {
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					Assets.playButtonSound();
					back();
				}
			});
			stage.addActor(backButton);
		}
	}

	public void dispose() {

	}

	public void hide() {
		// Clearing the processor keeps a hidden screen's stage from receiving input.
		Gdx.input.setInputProcessor(null);
	}

	public void pause() {
	}

	public void resize(int width, int height) {
	}

	public void resume() {
	}

}
