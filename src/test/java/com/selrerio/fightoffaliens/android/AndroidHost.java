package com.selrerio.fightoffaliens.android;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.selrerio.fightoffaliens.MyGdxGame;
import com.selrerio.fightoffaliens.component.EnemyComponent;
import com.selrerio.fightoffaliens.component.Mappers;
import com.selrerio.fightoffaliens.component.TransformComponent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.opengles.GL10;

/**
 * Starts AndroidLauncher under Robolectric and does the GL thread's part: a GPU stand-in behind
 * Gdx.gl, onSurfaceChanged once and onDrawFrame per frame. Touches and keys go to the game's view
 * as Android events. Each screen the game shows is printed.
 */
public class AndroidHost {
    /**
     * Surface size in pixels, ratio 0.625; touch() flips y against HEIGHT, so it assumes this
     * height.
     */
    public static final int WIDTH = 540;
    public static final int HEIGHT = 864;

    public final ActivityController<AndroidLauncher> controller;
    public final AndroidLauncher launcher;
    public final MyGdxGame game;
    private final GL10 gl10;
    private Screen shown;
    private int handles;

    public AndroidHost() {
        // Gives every media source default info, so Robolectric's MediaPlayer can prepare the
        // game's music without real data.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        // setup() takes the activity through create, start, postCreate, resume and visible.
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        launcher = controller.get();
        game = (MyGdxGame) launcher.getApplicationListener();
        // Set before any frame is drawn, so every GL call the game makes reaches gpu().
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(),
                new Class[]{GL20.class}, (proxy, method, args) -> gpu(method, args));
        // Only handed through to the AndroidGraphics callbacks.
        gl10 = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
                new Class[]{GL10.class}, (proxy, method, args) -> null);
        // A frame before the surface has its size only starts the frame clock.
        graphics().onDrawFrame(gl10);
        // Gives the game its 540 x 864 surface; the frame after it is the first drawn at that
        // size.
        graphics().onSurfaceChanged(gl10, WIDTH, HEIGHT);
        frame();
    }

    /** GPU stand-in: every object it creates gets a handle, every shader compiles and links. */
    private Object gpu(Method method, Object[] args) {
        String name = method.getName();
        if (name.equals("glCreateShader") || name.equals("glCreateProgram")
                || name.equals("glGenTexture") || name.equals("glGenBuffer")) {
            // Pre-increment, so handles start at 1; GL treats 0 as no object.
            return ++handles;
        }
        // Writes into the caller's buffer. Compile and link status read 1, so every shader is
        // accepted, and any other parameter reads 0.
        if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
            int pname = (Integer) args[1];
            ((IntBuffer) args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
        }
        // A proxy returning null for a primitive return type would throw on unboxing, so each
        // primitive type gets its zero.
        Class<?> type = method.getReturnType();
        if (type == int.class) {
            return 0;
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == float.class) {
            return 0f;
        }
        // String results are never null; other objects are null.
        return type == String.class ? "" : null;
    }

    private AndroidGraphics graphics() {
        return (AndroidGraphics) Gdx.graphics;
    }

    public void frame() {
        graphics().onDrawFrame(gl10);
        // Runs what the frame posted to the main thread, such as toasts and runOnMainThread tasks.
        ShadowLooper.idleMainLooper();
        Screen screen = game.getScreen();
        // Prints only when the screen changes, and never for a null screen.
        if (screen != shown && screen != null) {
            System.out.println("screen: " + screen.getClass().getSimpleName());
        }
        shown = screen;
    }

    /** Runs frames for the given seconds of real time, as the GL thread would. */
    public void run(float seconds) {
        // The do-while draws at least one frame even for 0 seconds. The 16 ms sleeps let real time
        // pass, so the game's timers advance.
        long end = System.nanoTime() + (long) (seconds * 1e9);
        do {
            frame();
            try {
                Thread.sleep(16);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (System.nanoTime() < end);
    }

    /** Runs frames until the game shows a screen of the given type, for at most 10 s. */
    public <T extends Screen> T await(Class<T> type) {
        // After 10 s it stops waiting. type.cast then returns null if no screen is shown, and
        // throws ClassCastException for a screen of another type.
        long end = System.nanoTime() + 10_000_000_000L;
        while (!type.isInstance(game.getScreen()) && System.nanoTime() < end) {
            run(0.05f);
        }
        return type.cast(game.getScreen());
    }

    public void touch(int action, float worldX, float worldY) {
        // Projects to pixels with the origin at bottom-left; Android's y runs downward, hence
        // HEIGHT - y.
        Vector2 screen = game.viewport.project(new Vector2(worldX, worldY));
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, screen.x, HEIGHT - screen.y, 0);
        view().dispatchTouchEvent(event);
        // The event goes back to Android's pool once dispatched, so it must not be used
        // afterwards.
        event.recycle();
        frame();
    }

    /** A tap at a point of the world, then a few frames for the game to act on it. */
    public void tap(float worldX, float worldY) {
        // Down and up at the same point, each followed by one frame.
        touch(MotionEvent.ACTION_DOWN, worldX, worldY);
        touch(MotionEvent.ACTION_UP, worldX, worldY);
        run(0.1f);
    }

    public void key(int keyCode) {
        // One frame between down and up, as for a tap.
        view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        frame();
        view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        run(0.1f);
    }

    /** Runs an activity step while another thread draws frames, as Android's GL thread does. */
    public void lifecycle(Runnable step) {
        // The backend's pause and destroy wait for a frame to acknowledge them, so without a
        // thread drawing frames the step would stall.
        AtomicBoolean done = new AtomicBoolean();
        Thread glThread = new Thread(() -> {
            while (!done.get()) {
                graphics().onDrawFrame(gl10);
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    // An interrupt just ends the drawing thread.
                    return;
                }
            }
        });
        glThread.start();
        step.run();
        // Set only after the step has returned, so frames keep running through every stage of it.
        done.set(true);
        try {
            // Joined before returning, so no frame of this thread overlaps a later frame() call.
            glThread.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Changes the surface size, as a rotation or a resized window does. */
    public void resize(int width, int height) {
        // Drawn once at the new size, so resize effects such as a screen change are visible on
        // return.
        graphics().onSurfaceChanged(gl10, width, height);
        frame();
    }

    /** The enemies in the running level that are alive and fully on screen. */
    public List<Entity> enemiesOnScreen() {
        List<Entity> onScreen = new ArrayList<>();
        for (Entity entity : game.getEngine().getEntitiesFor(Family.all(EnemyComponent.class).get())) {
            TransformComponent transform = Mappers.transform.get(entity);
            float y = transform.getY(Align.center);
            // State 0 is taken as alive. A centre between 20 and 1580 keeps the enemy inside the
            // 1600-high world.
            if (Mappers.enemy.get(entity).state == 0 && y < 1580 && y > 20) {
                onScreen.add(entity);
            }
        }
        return onScreen;
    }

    /** Taps each enemy that is not innocent as it comes on screen, until the game shows the given screen. */
    public <T extends Screen> T tapEnemiesUntil(Class<T> type) {
        // At most 60 s; the cast behaves as in await().
        long end = System.nanoTime() + 60_000_000_000L;
        while (!type.isInstance(game.getScreen()) && System.nanoTime() < end) {
            List<Entity> enemies = enemiesOnScreen();
            // Only the first enemy found is considered. If it is innocent, nothing is tapped and
            // the loop waits for it to leave the screen.
            if (!enemies.isEmpty() && !Mappers.innocent.has(enemies.get(0))) {
                TransformComponent transform = Mappers.transform.get(enemies.get(0));
                tap(transform.getX(Align.center), transform.getY(Align.center));
            }
            run(0.02f);
        }
        return type.cast(game.getScreen());
    }

    /** A private field of the game's or the launcher's objects. */
    public static Object read(Object owner, String name) {
        try {
            // getDeclaredField searches only the object's own runtime class, not its superclasses;
            // a missing name ends up as IllegalStateException.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private View view() {
        return graphics().getView();
    }
}
