/*
 * Builds a shop screen on a shared Stage, where the stored orb balance buys fixed packs of ice,
 * lightning and bomb charges and a rewarded video grants one orb. All actors are created in show,
 * which must run before any click handler or validateButtons, since those use the pref field and
 * the three buy-button fields it sets. Each purchase or reward updates the stored values first,
 * then rewrites the affected labels from fresh reads, then calls validateButtons to disable each
 * buy button the new balance cannot cover.
 */
package com.selrerio.fightoffaliens.screen;

import com.selrerio.fightoffaliens.Assets;
import com.selrerio.fightoffaliens.Constants;
import com.selrerio.fightoffaliens.MyGdxGame;
import com.selrerio.fightoffaliens.PreferencesHelper;
import com.selrerio.fightoffaliens.ui.ScalableImageButton;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

/**
 * Shop screen where orbs are spent on ice, lightning and bomb charges. Prices and pack size come
 * from Constants.
 */
public class SkillScreen extends BaseScreen {

    private ScalableImageButton buyBomb;
    private ScalableImageButton buyLightning;
    private ScalableImageButton buyIce;
    private Stage stage;
    private PreferencesHelper pref;

    public SkillScreen(MyGdxGame game, Stage stage) {
        super(game);
        this.stage = stage;
        // The Stage is shared with other screens, so it is emptied here to drop their actors
        // before show adds this screen's ones.
        stage.clear();
    }

    @Override
    public void show() {
        // Routes touch input to the stage so the button listeners below receive clicks.
        Gdx.input.setInputProcessor(stage);

        addDefaultBackground(stage);
        pref = game.getPreference();

        Image skillInventory = new Image(new TextureRegionDrawable(Assets.skillInventory));
        skillInventory.setPosition(MyGdxGame.WORLD_CENTER_X, 1280, Align.center);
        stage.addActor(skillInventory);

        Image skillShop = new Image(new TextureRegionDrawable(Assets.skillShop));
        skillShop.setPosition(MyGdxGame.WORLD_CENTER_X, 640, Align.center);
        stage.addActor(skillShop);

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = Assets.defaultFont;
        labelStyle.fontColor = Color.WHITE;

        // Shows the balance as x followed by the count, e.g. x7 for seven orbs; every handler
        // rebuilds this text from a fresh read rather than adjusting it.
        final Label orbCounter = new Label("x" + game.getPreference().getOrb(), labelStyle);
        orbCounter.setX(skillShop.getX() + 440);
        orbCounter.setY(skillShop.getY(Align.top) - 110, Align.center);
        orbCounter.setFontScale(2);
        stage.addActor(orbCounter);

        final ScalableImageButton showVideoButton = new ScalableImageButton(Assets.playVideo);
        showVideoButton.setPosition(skillShop.getX() + 490, skillShop.getY(Align.top) - 170, Align.center);
        stage.addActor(showVideoButton);
        showVideoButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // The Runnable is the reward callback: it adds one orb, refreshes the counter,
                // stops the pulsing and rechecks which buys are affordable. The button sound plays
                // right after the request, not after the reward.
                game.getNativeHandler().showRewardedVideo(new Runnable() {
                    @Override
                    public void run() {
                        pref.addOrb(1);
                        orbCounter.setText("x" + pref.getOrb());
                        showVideoButton.clearActions();
                        validateButtons();
                    }
                });

                Assets.playButtonSound();
            }
        });

        // The ad checks run through the native handler on its main thread, and only when both pass
        // does the video button start pulsing.
        game.getNativeHandler().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(game.isAdAvailable() &&
                        game.getNativeHandler().isRewardVideoLoaded()){

                    RepeatAction repeatAction = createZoomAnimationAction();
                    showVideoButton.addAction(repeatAction);
                }
            }
        });


        // Counters sit in one row 230 units below the inventory image's top, at x offsets 145, 345
        // and 545 from its left edge for ice, lightning and bomb.
        float counterY = skillInventory.getY(Align.top) - 230;
        float firstCounterX = skillInventory.getX() + 145;
        float gapBetweenCounter = 200;

        Label.LabelStyle counterLabelStyle = new Label.LabelStyle(labelStyle);
        int iceInventoryValue = pref.getIce();
        final Label iceInventoryLabel = new Label(iceInventoryValue + "/" + Constants.MAX_WEAPON, counterLabelStyle);
        iceInventoryLabel.setPosition(firstCounterX, counterY, Align.center);
        stage.addActor(iceInventoryLabel);

        int lightningInventoryValue = pref.getLightning();
        final Label lightningInventoryLabel = new Label(lightningInventoryValue + "/" + Constants.MAX_WEAPON, counterLabelStyle);
        lightningInventoryLabel.setPosition(firstCounterX + gapBetweenCounter, counterY, Align.center);
        stage.addActor(lightningInventoryLabel);

        int bombInventoryValue = pref.getBomb();
        final Label bombInventoryLabel = new Label(bombInventoryValue + "/" + Constants.MAX_WEAPON, counterLabelStyle);
        bombInventoryLabel.setPosition(firstCounterX + gapBetweenCounter * 2, counterY, Align.center);
        stage.addActor(bombInventoryLabel);

        // Buy buttons form a column 530 units right of the shop's left edge; ice is 340 below its
        // top, lightning 187 lower and bomb 374 lower.
        float buyIceX = skillShop.getX(Align.left) + 530;
        float buyIceY = skillShop.getY(Align.top) - 340;
        float gapBetweenBuy = 187;
        float buyBombX = buyIceX;
        float buyBombY = buyIceY - gapBetweenBuy * 2;

        // One style serves all three buttons: buyOn shows while enabled and buyOff once
        // validateButtons disables them.
        ImageButton.ImageButtonStyle buyButtonStyle = new ImageButton.ImageButtonStyle();
        buyButtonStyle.imageUp = new TextureRegionDrawable(Assets.buyOn);
        buyButtonStyle.imageDisabled = new TextureRegionDrawable(Assets.buyOff);

        buyIce = new ScalableImageButton(buyButtonStyle);
        buyIce.setPosition(buyIceX, buyIceY, Align.center);
        stage.addActor(buyIce);
        buyIce.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // A disabled scene2d Button still passes clicks to listeners added to it, so this
                // check is what stops a purchase the balance cannot cover.
                if(!buyIce.isDisabled()) {
                    // The price is taken off by adding its negative, then a pack of SKILL_PER_PACK
                    // charges is credited.
                    pref.addOrb(-Constants.ICE_PRICE);
                    pref.addIce(Constants.SKILL_PER_PACK);
                    iceInventoryLabel.setText(pref.getIce() + "/" + Constants.MAX_WEAPON);
                    orbCounter.setText("x" + pref.getOrb());
                    validateButtons();

                    Assets.playButtonSound();
                }
            }
        });

        buyLightning = new ScalableImageButton(buyButtonStyle);
        buyLightning.setPosition(buyIceX, buyIceY - gapBetweenBuy, Align.center);
        stage.addActor(buyLightning);
        buyLightning.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Same flow as the ice purchase, with the lightning price, count and label.
                if(!buyLightning.isDisabled()) {
                    pref.addOrb(-Constants.LIGHTNING_PRICE);
                    pref.addLightning(Constants.SKILL_PER_PACK);
                    lightningInventoryLabel.setText(pref.getLightning() + "/" + Constants.MAX_WEAPON);
                    orbCounter.setText("x" + pref.getOrb());
                    validateButtons();

                    Assets.playButtonSound();
                }
            }
        });

        buyBomb = new ScalableImageButton(buyButtonStyle);
        buyBomb.setPosition(buyBombX, buyBombY, Align.center);
        stage.addActor(buyBomb);
        buyBomb.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                if(!buyBomb.isDisabled()) {
                    pref.addOrb(-Constants.BOMB_PRICE);
                    pref.addBomb(Constants.SKILL_PER_PACK);
                    bombInventoryLabel.setText(pref.getBomb() + "/" + Constants.MAX_WEAPON);
                    orbCounter.setText("x" + pref.getOrb());
                    validateButtons();

                    Assets.playButtonSound();
                }
            }
        });

        final ScalableImageButton play = new ScalableImageButton(Assets.play);
        // Anchored by its top-right corner to the shop's right edge, 30 units below the shop's
        // bottom.
        play.setPosition(skillShop.getX(Align.right), skillShop.getY() - 30, Align.topRight);
        stage.addActor(play);
        play.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                game.startLevel();
                Assets.playButtonSound();
                play.clearActions();
            }
        });

        RepeatAction repeatAction = createZoomAnimationAction();
        play.addAction(repeatAction);

        // Sets the initial enabled state; this must come after all three buy buttons exist, since
        // validateButtons calls setDisabled on each.
        validateButtons();

        addBackButton(stage);
    }

    /**
     * Builds a pulse that scales to 1.5 over half a second and back to 1 over half a second, a
     * one-second cycle repeated until the actor's actions are cleared. A fresh instance is
     * returned per call because a scene2d Action runs on the one actor it is added to.
     */
    private RepeatAction createZoomAnimationAction() {
        ScaleToAction scaleUpAction = new ScaleToAction();
        scaleUpAction.setScale(1.5f);
        scaleUpAction.setDuration(0.5f);

        ScaleToAction scaleDownAction = new ScaleToAction();
        scaleDownAction.setScale(1f);
        scaleDownAction.setDuration(0.5f);

        SequenceAction sequenceAction = new SequenceAction(scaleUpAction, scaleDownAction);
        RepeatAction repeatAction = new RepeatAction();
        repeatAction.setAction(sequenceAction);
        repeatAction.setCount(RepeatAction.FOREVER);
        return repeatAction;
    }

    /**
     * Disables each buy button whose price is above the current balance; an equal balance still
     * allows the purchase. For example, with 3 orbs and a price of 5, 3 < 5 holds and that button
     * shows buyOff.
     */
    private void validateButtons() {
        int orb = pref.getOrb();

        buyIce.setDisabled(orb < Constants.ICE_PRICE);
        buyBomb.setDisabled(orb < Constants.BOMB_PRICE);
        buyLightning.setDisabled(orb < Constants.LIGHTNING_PRICE);
    }

    @Override
    public void render(float delta) {
        super.render(delta);

        // Advances the stage's actions, such as the zoom pulses, before drawing.
        stage.act(delta);
        stage.draw();
    }

    @Override
    protected void back() {
        // Leaving the shop returns to the map screen.
        game.setScreen(new MapScreen(game));
    }

}
