/*
 * Draws a studio logo centered at 1.5 times its size, then switches to the home screen once enough
 * time has passed and the platform login has settled.
 */
package com.selrerio.fightoffaliens.screen;

import com.selrerio.fightoffaliens.MyGdxGame;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;

public class SplashScreen extends BaseScreen {

    private Batch batch;
    private Camera camera;
    private Sprite studioLogo;
    private float spendingTime;

    public SplashScreen(MyGdxGame game, Batch batch, Camera camera) {
        super(game);
        this.batch = batch;
        this.camera = camera;
        studioLogo = new Sprite(new Texture("ui/studio-logo.jpg"));
        studioLogo.setScale(1.5f);
        float x = MyGdxGame.WORLD_WIDTH / 2f;
        float y = MyGdxGame.WORLD_CENTER_Y;
        studioLogo.setOriginCenter();
        studioLogo.setOriginBasedPosition(x, y);
    }

    @Override
    public void show() {
    }

    @Override
    public void render(float delta) {
        spendingTime += delta;

        batch.setProjectionMatrix(camera.combined);
        batch.begin();
        studioLogo.draw(batch);
        batch.end();

        // Nothing happens before 2 seconds; between 2 and 4 seconds it waits for login success or
        // service unavailability, and past 4 seconds it leaves anyway. At 3 s with login pending
        // it stays; at 4.1 s it goes.
        if(spendingTime > 2 && (game.isGooglePlayServiceLoginSucceed() || game.isGooglePlayServiceNotAvailable() || spendingTime > 4)) {
            game.setScreen(new HomeScreen(game));
        }
    }

    @Override
    public void hide() {
        // The texture was created by this screen's constructor, so it is released when the screen
        // is hidden.
        studioLogo.getTexture().dispose();
    }
}
