/*
 * Runs as the libGDX game root. create sets up the game-service client (a mock when none was
 * assigned), assets, batch, camera, viewport, stage, the entity engine and preferences, and it
 * hooks engine removals so Spine components go back to EnemyFactory. resize keeps the world 1600
 * units high, derives the width from the screen's aspect ratio and, on a width change, reloads
 * formations and switches to the splash screen. render clears the screen and delegates to the
 * active screen unless paused, while an ad timer accumulates every frame. Level flow runs through
 * loadLevel, which fills currentLevel, and startLevel, which opens a GameScreen.
 */
package com.selrerio.fightoffaliens;

import com.selrerio.fightoffaliens.component.Mappers;
import com.selrerio.fightoffaliens.component.SpineComponent;
import com.selrerio.fightoffaliens.entity.EnemyFactory;
import com.selrerio.fightoffaliens.entity.LevelData;
import com.selrerio.fightoffaliens.entity.LevelFactory;
import com.selrerio.fightoffaliens.screen.GameScreen;
import com.selrerio.fightoffaliens.screen.MapScreen;
import com.selrerio.fightoffaliens.screen.SplashScreen;
import com.selrerio.fightoffaliens.utils.Utils;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import de.golfgl.gdxgamesvcs.IGameServiceClient;
import de.golfgl.gdxgamesvcs.IGameServiceListener;
import de.golfgl.gdxgamesvcs.MockGameServiceClient;
import de.golfgl.gdxgamesvcs.achievement.IAchievement;
import de.golfgl.gdxgamesvcs.leaderboard.ILeaderBoardEntry;

public class MyGdxGame extends Game implements IGameServiceListener {

	public static final boolean RENDER_TOUCH_ZONE = false;
	/**
	 * Màn hình game chiều rộng/chiều cao = 0.625
	 */
	public static final float WORLD_HEIGHT = 1600;
	/**
	 * Not final, because resize rewrites it to match the screen's aspect ratio, and WORLD_CENTER_X
	 * is recomputed with it.
	 */
	public static float WORLD_WIDTH = 1000;

	public static float WORLD_CENTER_X = WORLD_WIDTH / 2;
	public static final float WORLD_CENTER_Y = WORLD_HEIGHT / 2;

	/**
	 * resize updates this shared rectangle's size in place, so every holder of the reference sees
	 * the new width.
	 */
	public static final Rectangle SCREEN_BOUND = new Rectangle(0, 0, WORLD_WIDTH, WORLD_HEIGHT);

	public OrthographicCamera camera;
	public ShapeRenderer shapeRenderer;
	public SpriteBatch batch;
	public Stage stage;
	public Viewport viewport;
	private Array<LevelData> levels;

	/**
	 * Starts at the minimum interval, and render adds each frame's delta, so an ad becomes
	 * available after the first rendered frame.
	 */
	private float adWaitingTime = MIN_AD_INTERVAL;
	private boolean isPaused = false;
	private static final float MIN_AD_INTERVAL = 120f;
	private INativeHandler nativeHandler;
	private PreferencesHelper preferencesHelper;
	private MyEngine engine;
	private LevelData currentLevel;
	/**
	 * Set when resuming or signing in to the game service fails; nothing in this class clears it
	 * again.
	 */
	private boolean isGooglePlayServiceNotAvailable;
	private int previousWidth;
	private GameServiceHandler gameServiceHandler;
	private RateThisApp rateThisApp;

	/**
	 * Fallback for when no platform handler is supplied. Alerts and ads are dropped, onReward is
	 * never run, and no rewarded video ever reports as loaded.
	 */
	class NoNativeHandler implements INativeHandler {
		@Override
		public void alert(String message) {
			// ignore
		}

		@Override
		public void showRewardedVideo(Runnable onReward) {
			// do nothing
		}

		@Override
		public void showAdvertise() {
			// do nothing
		}

		@Override
		public boolean isRewardVideoLoaded() {
			return false;
		}

		@Override
		public void runOnMainThread(Runnable runnable) {
			// Without a platform UI thread, the render thread is the main thread.
			runnable.run();
		}
	}

	public MyGdxGame(INativeHandler nativeHandler) {
		this.nativeHandler = nativeHandler;
		if (nativeHandler == null) {
			this.nativeHandler = new NoNativeHandler();
		}
	}

	/**
	 * Can be assigned before create runs. When it is left null, create installs a mock whose
	 * overrides return an empty state or null data.
	 */
	public IGameServiceClient gsClient;

	@Override
	public void create() {

		// Stops the platform from handling the back key itself, so screens can react to it.
		Gdx.input.setCatchBackKey(true);
		Gdx.app.setLogLevel(Application.LOG_INFO);

		if (gsClient == null) {
			gsClient = new MockGameServiceClient(1) {
				@Override
				protected byte[] getGameState() {
					return new byte[0];
				}

				@Override
				protected Array<IAchievement> getAchievements() {
					return null;
				}

				@Override
				protected Array<String> getGameStates() {
					return null;
				}

				@Override
				protected Array<ILeaderBoardEntry> getLeaderboardEntries() {
					return null;
				}

				@Override
				protected String getPlayerName() {
					return null;
				}
			};
		}

		// The listener is registered before resumeSession so that session callbacks triggered by
		// it reach this object.
		gsClient.setListener(this);
		try {
			gsClient.resumeSession();
		} catch (Exception e) {
			nativeHandler.alert("resumeSession: " + e.getMessage());
			isGooglePlayServiceNotAvailable= true;
		}

		// A failed resume skips sign-in entirely.
		if (!isGooglePlayServiceNotAvailable) {
			gsSignIn();
		}

		// The batch and camera are created before the engine because the engine's constructor
		// hands them to its systems.
		Assets.load();
		batch = new SpriteBatch();

		camera = new OrthographicCamera(WORLD_WIDTH, WORLD_HEIGHT);
		viewport = new FitViewport(WORLD_WIDTH, WORLD_HEIGHT, camera);
		stage = new Stage(viewport, batch);

		shapeRenderer = new ShapeRenderer();

		EnemyFactory.initialize();
		engine = new MyEngine(this);
		// Every removed entity that carries a SpineComponent, enemy or not, hands that component
		// back to EnemyFactory.
		engine.addEntityListener(new EntityListener() {
			@Override
			public void entityAdded(Entity entity) {

			}

			@Override
			public void entityRemoved(Entity entity) {
				SpineComponent spine = Mappers.spine.get(entity);
				if (spine != null) {
					EnemyFactory.free(spine);
				}
			}
		});
		preferencesHelper = new PreferencesHelper();
		preferencesHelper.firstInstallInit();
	}

	/**
	 * Only a width change does any work. previousWidth starts at 0, so the first resize always
	 * runs, and it is what first calls startGame. The height stays at 1600 and the width follows
	 * the aspect ratio: a 1080x1920 screen gives 1600*1080/1920 = 900.
	 */
	@Override
	public void resize(int width, int height) {
		System.out.println("resize");
		if (width != previousWidth) {
			previousWidth = width;

			WORLD_WIDTH = WORLD_HEIGHT * width / height;
			WORLD_CENTER_X = WORLD_WIDTH / 2;

			viewport.setWorldWidth(WORLD_WIDTH);
			viewport.setWorldHeight(WORLD_HEIGHT);
			viewport.setScreenWidth(width);
			viewport.setScreenHeight(height);
			viewport.update(width, height, true);

			SCREEN_BOUND.setSize(WORLD_WIDTH, WORLD_HEIGHT);

			// Refreshed after the viewport update so the shape renderer uses the camera's new
			// projection.
			shapeRenderer.setProjectionMatrix(camera.combined);

			// Each width change reloads formations and replaces the active screen with the splash
			// screen.
			startGame();

		}
	}

	@Override
	public void pause() {
		super.pause();
		isPaused = true;
		Assets.muteBackgroundMusic();
	}

	@Override
	public void resume() {
		super.resume();
		isPaused = false;

		// Reloads assets when Assets reports them as not loaded; otherwise it only restores the
		// music that pause muted.
		if (!Assets.isLoaded()) {
			Assets.load();
		} else {
			Assets.restoreBackgroundMusic();
		}

	}

	@Override
	public void render() {
		if (!isPaused) {
			Gdx.gl.glClearColor(0, 0, 0, 1);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
			super.render();

		}
		// Outside the pause check, so the ad timer advances even while paused.
		adWaitingTime += Gdx.graphics.getDeltaTime();
	}

	@Override
	public void dispose() {
		batch.dispose();
		shapeRenderer.dispose();
		Assets.dispose();
		LevelFactory.dispose();
	}

	public void vibrate() {
		Gdx.input.vibrate(200);
	}

	/**
	 * Tries a login only when no session is active. A false result or any exception marks the
	 * service unavailable, and an exception is also shown through the native alert.
	 */
	public void gsSignIn() {
		try {
			if (!gsClient.isSessionActive()) {
				System.out.println("log in");
				boolean loggedIn = gsClient.logIn();

				if (!loggedIn) {
					Gdx.app.error("GS_ERROR", "Cannot sign in: No credentials or session id given.");
					System.out.println("Cannot sign in: No credentials or session id given.");
					isGooglePlayServiceNotAvailable = true;
				} else {
					System.out.println("Logged in succeed");
					System.out.println("name: " + gsClient.getPlayerDisplayName());
					System.out.println("Id: " + gsClient.getGameServiceId());
				}
			}
		} catch (Exception e) {
			isGooglePlayServiceNotAvailable = true;
			nativeHandler.alert(e.getMessage());
		}
	}

	public boolean isGooglePlayServiceLoginSucceed() {
		return gsClient.isSessionActive();
	}


	private void startGame() {
		System.out.println("create level");
		LevelFactory.loadAllFormation();

		// Posted so setScreen runs on the render thread before a later frame, not inside the
		// resize call.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				setScreen(new SplashScreen(MyGdxGame.this, batch, camera));
			}
		});
	}

	public void loadLevel(int levelIndex) {
		// Runs before the index check, so the factory is reset even when the call only returns to
		// the map.
		EnemyFactory.reset();
		// Indices above MAX_MAP go back to the map instead of loading, and currentLevel stays
		// unchanged.
		if (levelIndex>Constants.MAX_MAP){
			setScreen(new MapScreen(this));
			return;
		}
		currentLevel = Utils.createLevelData(levelIndex);
		// A freshly loaded level always starts from its first wave.
		currentLevel.currentWaveIndex=0;
	}

	public void startLevel(LevelData levelData) {
		setScreen(new GameScreen(this, levelData));
	}

	/**
	 * Requires an earlier loadLevel, because currentLevel is only assigned there. A replay rewinds
	 * to wave 0 before opening a new GameScreen.
	 */
	public void startLevel() {
		currentLevel.currentWaveIndex=0;
		startLevel(currentLevel);
	}


	public PreferencesHelper getPreference() {
		return preferencesHelper;
	}

	public MyEngine getEngine() {
		return engine;
	}

	@Override
	public void gsOnSessionActive() {
		String message = "GsActive as " + gsClient.getPlayerDisplayName();
		System.out.println(message);
	}

	@Override
	public void gsOnSessionInactive() {
		System.out.println("GsInactive");
	}

	@Override
	public void gsShowErrorToUser(GsErrorType et, String msg, Throwable t) {
		System.out.println("GsError: " + et + "\n" + msg);
		if (t != null) {
			t.printStackTrace();
		}
	}

	public boolean isGooglePlayServiceNotAvailable() {
		return isGooglePlayServiceNotAvailable;
	}

	/**
	 * The comparison is strictly greater, so exactly 120 accumulated seconds still reports no ad.
	 */
	public boolean isAdAvailable() {
		return adWaitingTime > MIN_AD_INTERVAL;
	}

	public void resetAdWaitingTime() {
		adWaitingTime = 0;
	}

	public INativeHandler getNativeHandler() {
		return nativeHandler;
	}

	public void setGameServiceHandler(GameServiceHandler gsHandler) {
		gameServiceHandler = gsHandler;
	}

	public GameServiceHandler getGameServiceHandler() {
		return gameServiceHandler;
	}

	public RateThisApp getRateThisApp() {
		return rateThisApp;
	}

	public void setRateThisApp(RateThisApp rateThisApp) {
		this.rateThisApp = rateThisApp;
	}

}
