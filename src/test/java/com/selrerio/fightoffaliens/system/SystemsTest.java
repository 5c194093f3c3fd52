/*
 * Runs single game systems on a bare Ashley Engine, feeding them hand-built entities and frames of
 * fixed length and checking the component values they leave behind. Systems that take a
 * MyEngine.SystemStatus get the one from a fresh AndroidHost's game engine, reset before use. Two
 * helpers build a wave of normal enemies and a weapon entity whose activate and stop tasks count
 * their calls.
 */
package com.selrerio.fightoffaliens.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.utils.Array;
import com.selrerio.fightoffaliens.MyEngine;
import com.selrerio.fightoffaliens.android.AndroidHost;
import com.selrerio.fightoffaliens.component.BlinkComponent;
import com.selrerio.fightoffaliens.component.DrawableComponent;
import com.selrerio.fightoffaliens.component.DurationComponent;
import com.selrerio.fightoffaliens.component.EnemyComponent;
import com.selrerio.fightoffaliens.component.Mappers;
import com.selrerio.fightoffaliens.component.OneTapComponent;
import com.selrerio.fightoffaliens.component.QuantityComponent;
import com.selrerio.fightoffaliens.component.SpineComponent;
import com.selrerio.fightoffaliens.component.ToggleComponent;
import com.selrerio.fightoffaliens.component.WeaponComponent;
import com.selrerio.fightoffaliens.component.WinComponent;
import com.selrerio.fightoffaliens.entity.EnemyData;
import com.selrerio.fightoffaliens.entity.EnemyFactory;
import com.selrerio.fightoffaliens.entity.EnemyWaveData;
import com.selrerio.fightoffaliens.entity.LevelData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemsTest {

    /**
     * Places normal enemies with speed 100 at y 1700, 200 apart from x 100: 100, 300, 500 and so
     * on.
     */
    private static EnemyWaveData wave(int enemies) {
        EnemyWaveData wave = new EnemyWaveData();
        for (int i = 0; i < enemies; i++) {
            EnemyData enemy = new EnemyData();
            enemy.ability = EnemyFactory.NORMAL;
            enemy.x = 100 + 200 * i;
            enemy.y = 1700;
            enemy.speed = 100;
            wave.enemyGroup.add(enemy);
        }
        return wave;
    }

    /**
     * uses[0] counts activations and uses[1] stops, so the test sees when the weapon system fired
     * or ended this weapon.
     */
    private static Entity weapon(Engine engine, int quantity, float duration, int[] uses) {
        Entity weapon = new Entity();
        weapon.add(new ToggleComponent());
        weapon.add(new OneTapComponent());
        DurationComponent durationComponent = new DurationComponent();
        durationComponent.duration = duration;
        weapon.add(durationComponent);
        QuantityComponent quantityComponent = new QuantityComponent();
        quantityComponent.setQuantityAndMax(quantity);
        weapon.add(quantityComponent);
        WeaponComponent weaponComponent = new WeaponComponent();
        weaponComponent.activateTask = () -> uses[0]++;
        weaponComponent.stopTask = () -> uses[1]++;
        weapon.add(weaponComponent);
        engine.addEntity(weapon);
        return weapon;
    }

    @Test
    public void wavesSpawnOneAfterAnotherAndTheLastOneWins() {
        new AndroidHost();
        Engine engine = new Engine();
        LevelData level = new LevelData();
        level.waves = new Array<>();
        level.waves.add(wave(2));
        level.waves.add(wave(1));
        engine.addSystem(new SpawningSystem(level));
        Family enemies = Family.all(EnemyComponent.class).get();

        // The first frame spawns wave 0, two enemies, and moves the index to 1.
        engine.update(0.1f);
        assertEquals(1, level.currentWaveIndex);
        assertEquals(2, engine.getEntitiesFor(enemies).size());
        // With one enemy at state 1 and one still 0 the wave goes on; once the other is -5 the
        // next frame spawns wave 1, so positive and negative states both count as done here, and
        // done enemies stay in the engine, 3 in all.
        Mappers.enemy.get(engine.getEntitiesFor(enemies).get(0)).state = 1;
        engine.update(0.1f);
        assertEquals(1, level.currentWaveIndex);
        Mappers.enemy.get(engine.getEntitiesFor(enemies).get(1)).state = -5;
        engine.update(0.1f);
        assertEquals(2, level.currentWaveIndex);
        assertEquals(3, engine.getEntitiesFor(enemies).size());
        assertEquals(0, engine.getEntitiesFor(Family.all(WinComponent.class).get()).size());
        Mappers.enemy.get(engine.getEntitiesFor(enemies).get(2)).state = -5;
        // After the last wave's enemy is done, a WinComponent entity appears within two frames.
        engine.update(0.1f);
        engine.update(0.1f);
        assertEquals(1, engine.getEntitiesFor(Family.all(WinComponent.class).get()).size());
    }

    @Test
    public void enemiesWithoutASpineAreStruckAndReleasedAndAWaitingOneMovesOn() {
        MyEngine.SystemStatus status = new AndroidHost().game.getEngine().getSystemStatus();
        status.reset();
        Engine engine = new Engine();
        EnemySystem enemySystem = new EnemySystem(status);
        engine.addSystem(enemySystem);
        EnemyData data = wave(1).enemyGroup.first();
        data.y = 400;
        Entity struck = EnemyFactory.createEnemy(engine, data);
        // Without a SpineComponent these enemies take the systems' path for spineless entities.
        struck.remove(SpineComponent.class);
        engine.addEntity(struck);
        data.ability = EnemyFactory.BOSS;
        data.y = 1200;
        Entity held = EnemyFactory.createEnemy(engine, data);
        held.remove(SpineComponent.class);
        engine.addEntity(held);
        // The boss's longTouch tempSpeed is the speed it gets back when the lightning frees it: 50
        // after the frame.
        Mappers.longTouch.get(held).tempSpeed = 50;
        // Lightning at y 400 strikes the enemy at that height, giving state -3.
        enemySystem.activateLightningAt(400);
        engine.update(0.1f);
        assertEquals(-3, Mappers.enemy.get(struck).state);
        assertEquals(50, Mappers.enemy.get(held).speed, 0);

        engine.removeSystem(enemySystem);
        engine.addSystem(new SteeringSystem(status));
        data.ability = EnemyFactory.STEERING;
        data.y = 800;
        Entity waiting = EnemyFactory.createEnemy(engine, data);
        engine.addEntity(waiting);
        float speed = Mappers.enemy.get(waiting).speed;
        // A steering enemy halted with its speed kept in tempSpeed gets that speed back on the
        // next frame.
        Mappers.enemy.get(waiting).tempSpeed = speed;
        Mappers.enemy.get(waiting).speed = 0;
        engine.update(0.1f);
        assertEquals(speed, Mappers.enemy.get(waiting).speed, 0);
    }

    @Test
    public void aBlinkTogglesAnEntityWithoutASpine() {
        Engine engine = new Engine();
        engine.addSystem(new AnimationSystem(new AndroidHost().game.getEngine().getSystemStatus()));
        Entity blinking = new Entity();
        blinking.add(new DrawableComponent());
        BlinkComponent blink = new BlinkComponent();
        blink.interval = 0.5f;
        blinking.add(blink);
        engine.addEntity(blinking);
        // Two 0.6 s frames with a 0.5 s interval leave the drawable hidden.
        engine.update(0.6f);
        engine.update(0.6f);
        assertFalse(Mappers.drawable.get(blinking).isVisible);
    }

    @Test
    public void pointersBeyondTheFifthAreIgnored() {
        TouchSystem touch = new TouchSystem(new OrthographicCamera());
        // Pointer 5 is refused and 4 accepted, so only pointers 0 to 4 are handled.
        assertFalse(touch.touchDown(10, 10, 5, 0));
        assertTrue(touch.touchDown(10, 10, 4, 0));
    }

    @Test
    public void aWeaponRunsForItsDurationBlocksTheOthersAndGoesOffWhenEmpty() {
        MyEngine.SystemStatus status = new AndroidHost().game.getEngine().getSystemStatus();
        status.reset();
        Engine engine = new Engine();
        engine.addSystem(new WeaponSystem(status));
        int[] iceUses = new int[2];
        int[] bombUses = new int[2];
        Entity ice = weapon(engine, 1, 2f, iceUses);
        Entity bomb = weapon(engine, 3, 0.01f, bombUses);
        engine.update(0.1f);
        assertTrue(Mappers.toggle.get(ice).isOn);

        Mappers.oneTap.get(ice).justTouched = true;
        // The ice tap activates it once and uses its only stock.
        engine.update(0.1f);
        assertEquals(1, iceUses[0]);
        assertEquals(0, Mappers.quantity.get(ice).left);
        // A bomb tap while ice is running is refused and turns the bomb off for now.
        Mappers.oneTap.get(bomb).justTouched = true;
        engine.update(1f);
        assertEquals(0, bombUses[0]);
        assertFalse(Mappers.toggle.get(bomb).isOn);
        // The touch system clears a tap on the next frame.
        Mappers.oneTap.get(bomb).justTouched = false;
        // About 2 s after activation the ice duration ends and stop runs once; the next frame
        // leaves the empty ice off and turns the bomb back on.
        engine.update(1f);
        assertEquals(1, iceUses[1]);
        engine.update(0.1f);
        assertFalse(Mappers.toggle.get(ice).isOn);
        assertTrue(Mappers.toggle.get(bomb).isOn);

        // An empty weapon can't be used, and once status.won is set a tapped bomb doesn't fire
        // either.
        Mappers.oneTap.get(ice).justTouched = true;
        engine.update(0.1f);
        assertEquals(1, iceUses[0]);
        status.won = true;
        Mappers.oneTap.get(bomb).justTouched = true;
        engine.update(0.1f);
        assertEquals(0, bombUses[0]);
    }
}
