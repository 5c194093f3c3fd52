/*
 * Shows the level select as pages of map tiles, twenty per page in rows of four, inside a PageView
 * with next and previous buttons. show() walks all maps once and reads stars from preferences to
 * set each tile's state. It then opens the page that holds the latest map. Each MapItem draws
 * itself and, when unlocked, opens SkillScreen on the shared stage and loads its level.
 */
package com.selrerio.fightoffaliens.screen;

import com.selrerio.fightoffaliens.Assets;
import com.selrerio.fightoffaliens.Constants;
import com.selrerio.fightoffaliens.MyGdxGame;
import com.selrerio.fightoffaliens.ui.PageView;
import com.selrerio.fightoffaliens.ui.ScalableImageButton;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;

public class MapScreen extends BaseScreen {
    private Stage stage;

    private PageView mapsPageView = new PageView<Group>();

    private static final int MAP_PER_PAGE = 20;
    private static final int MAP_PER_ROW = 4;
    private static final int MAX_STAR = 3;
    private static final float PADDING = 26;
    private static final float ITEM_SPACING = 7;
    private static final float STAR_SPACING = 1;
    private static final float START_X = PADDING;
    private static final float START_Y = 0;
    private static final float ITEM_WIDTH = 187;
    private static final float ITEM_HEIGHT = 217;
    private static final float STAR_WIDTH = 44;
    private static final float STAR_HEIGHT = 41;
    private static final float PAGE_WIDTH = 776;
    /**
     * Five rows of 217 plus five gaps of 7: 1085 + 35 = 1120 world units.
     */
    private static final float PAGE_HEIGHT = ITEM_HEIGHT * MAP_PER_PAGE / MAP_PER_ROW + ITEM_SPACING * (MAP_PER_PAGE / MAP_PER_ROW);


    public MapScreen(MyGdxGame game) {
        super(game);
        stage = game.stage;
        stage.clear();
    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(stage);
        addDefaultBackground(stage);
        mapsPageView.setSize(MyGdxGame.WORLD_WIDTH, PAGE_HEIGHT);
        float x = MyGdxGame.WORLD_WIDTH / 2;
        mapsPageView.setPosition(x, MyGdxGame.WORLD_CENTER_Y, Align.center);
        stage.addActor(mapsPageView);

        Group page = null;
        // only the first map without stars is playable; the ones after it stay locked
        boolean active = true;
        float mapX = 0;
        // Rows are filled top-down. The y cursor starts at the page top, and each new row first
        // subtracts one item height plus spacing.
        float mapY = PAGE_HEIGHT;
        for (int i = 0; i < Constants.MAX_MAP; i++) {
            if (i % MAP_PER_PAGE == 0) {
                page = new Group();
                page.setWidth(PAGE_WIDTH);
                page.setHeight(PAGE_HEIGHT);
                mapsPageView.addPage(page);
                mapY = PAGE_HEIGHT;
            }
            int id = i + 1;
            String text = String.valueOf(id);
            // Once active is false, no stars are read, so every later map gets 0 here and is
            // turned into -1 below.
            int star = active ? game.getPreference().getStar(id) : 0;
            // A 0 while active marks the first unplayed map: it stays playable with no stars and
            // ends the active run. For example, if maps 1 and 2 have stars and map 3 does not, map
            // 3 keeps 0 and maps 4 onward become -1.
            if(star == 0) {
                if(active) {
                    active = false;
                } else {
                    star = -1;
                }
            }

            MapItem mapItem = new MapItem(id, text, star);

            // Tile x positions in a row are 0, 194, 388 and 582, so the last tile ends at 769,
            // inside the 776 page width. The fifth row's y reaches 1120 - 5 * 224 = 0.
            if (i % MAP_PER_ROW == 0) {
                mapY -= (mapItem.getHeight() + ITEM_SPACING);
                mapX = 0;
            } else {
                mapX += mapItem.getWidth() + ITEM_SPACING;
            }
            mapItem.setPosition(mapX, mapY);
            page.addActor(mapItem);
        }

        Sprite sprite = new Sprite(Assets.next);
        // The arrow sprites are fixed at 128 by 128, whatever the region's own size.
        sprite.setSize(128, 128);
        final Actor nextButton = new ScalableImageButton(new SpriteDrawable(sprite));
        nextButton.setPosition(mapsPageView.getX(Align.bottomRight) - 10, mapsPageView.getY() - 10, Align.topRight);

        sprite = new Sprite(Assets.prev);
        sprite.setSize(128, 128);
        SpriteDrawable drawable = new SpriteDrawable(sprite);
        final Actor prevButton = new ScalableImageButton(drawable);

        nextButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                mapsPageView.nextPage();
                Assets.playButtonSound();
            }
        });
        stage.addActor(nextButton);

        prevButton.setPosition(mapsPageView.getX() + 10, nextButton.getY());
        prevButton.setVisible(false);
        prevButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                mapsPageView.previousPage();
                Assets.playButtonSound();
            }
        });
        stage.addActor(prevButton);

        mapsPageView.addPageIndexChangedListener(new PageView.OnPageIndexChangedListener() {
            @Override
            public void onChanged(int pageIndex, int pageCount) {
                prevButton.setVisible(pageIndex != 0);
                nextButton.setVisible(pageIndex != pageCount - 1);
            }
        });

        addBackButton(stage);

        int map = game.getPreference().getLatestMap();
        // Maps are numbered from 1, so map 20 is the last on page 0 and map 21 the first on page 1.
        int pageIndex = (map - 1) / MAP_PER_PAGE;
        mapsPageView.setCurrentPageIndex(pageIndex);
        // Set directly for the page chosen above, using the same rule as the page-change listener.
        prevButton.setVisible(pageIndex != 0);
        nextButton.setVisible(pageIndex != mapsPageView.getPageCount() - 1);
    }

    @Override
    public void render(float delta) {
        stage.act(delta);
        stage.draw();
        // Keys are polled here after drawing; ESCAPE and Android BACK both lead to HomeScreen.
        if (Gdx.input.isKeyJustPressed(Input.Keys.ESCAPE) || Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            back();
        }
    }

    @Override
    protected void back() {
        game.setScreen(new HomeScreen(game));
    }

    /**
     * One map tile. stars holds the earned star count, 0 for the playable map without stars, or -1
     * for a locked map. A locked map gets no click listener and draws only the off image.
     */
    class MapItem extends Actor {
        int id;
        String text;
        int stars;

        MapItem(int id, String text, int stars) {
            this.id = id;
            this.text = text;
            this.stars = stars;
            setSize(ITEM_WIDTH, ITEM_HEIGHT);
            if (stars < 0) {
                return;
            }
            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    game.setScreen(new SkillScreen(game, MapScreen.this.stage));
                    // The new screen receives this screen's stage, and the level is loaded by id
                    // after the screen switch.
                    game.loadLevel(id);
                    Assets.playButtonSound();
                }
            });
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            super.draw(batch, parentAlpha);
            if (stars < 0) {
                batch.draw(Assets.mapOff, getX(), getY(), getWidth(), getHeight());
                return;
            }
            batch.draw(Assets.mapOn, getX(), getY(), getWidth(), getHeight());
            // The shared default font is scaled up for the map number and reset to 1 right after,
            // so other draws with it keep normal size.
            Assets.defaultFont.getData().setScale(3);
            Assets.defaultFont.draw(batch, text, getX(), getY() + getHeight() * 2 / 3, getWidth(), Align.center, false);
            Assets.defaultFont.getData().setScale(1);
            for (int i = 0; i < stars; i++) {
                // Stars sit along the tile's bottom, starting 26 units in and 45 apart. Three
                // stars get x offsets 26, 71 and 116, and the last ends at 160, inside the 187
                // width.
                batch.draw(Assets.star, getX() + START_X + (STAR_WIDTH + STAR_SPACING) * i, getY() + START_Y, STAR_WIDTH, STAR_HEIGHT);
            }


        }
    }
}
