/*
 * Robolectric tests of level building. Utils.createLevelData builds each of the 60 levels as waves
 * of EnemyData, and EnemyFactory turns EnemyData into entities whose components follow the ability
 * bits. Each test first builds an AndroidHost so the game is running before level code is called.
 * One test replaces LevelFactory's static formationMap by reflection, then reloads it with
 * loadAllFormation in a finally block so later tests see the usual formations.
 */
package com.selrerio.fightoffaliens.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.selrerio.fightoffaliens.android.AndroidHost;
import com.selrerio.fightoffaliens.component.Mappers;
import com.selrerio.fightoffaliens.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LevelTest {

    /**
     * ORs the bits that EnemyFactory.getEnemyAbility gives for each of the level's abilities; any
     * enemy bit outside this mask means the level gave an ability it does not list.
     */
    private static int mask(LevelData level) {
        int mask = 0;
        for (int ability : level.abilities) {
            mask |= EnemyFactory.getEnemyAbility(ability);
        }
        return mask;
    }

    @Test
    public void everyLevelGivesWavesOfItsOwnAbilitiesAndAllKindsAppear() {
        // The host is built only to start the game; the object itself is not used.
        new AndroidHost();
        Set<Integer> kinds = new HashSet<>();
        for (int id = 1; id <= 60; id++) {
            LevelData level = Utils.createLevelData(id);
            assertEquals(id, level.id);
            assertFalse(level.waves.isEmpty());
            for (EnemyWaveData wave : level.waves) {
                assertFalse(wave.enemyGroup.isEmpty());
                for (EnemyData enemy : wave.enemyGroup) {
                    // Zero means every bit of the enemy's ability is among the level's own.
                    assertEquals(0, enemy.ability & ~mask(level));
                    // Every enemy starts at y 1600 or above, the world's height, so it enters from
                    // the top.
                    assertTrue(enemy.y >= 1600);
                    kinds.add(enemy.ability);
                }
            }
        }
        // Across all 60 levels, each of these eight kinds, including the combined STEERING_SPEED
        // and STEERING_INNOCENT, appears at least once.
        assertTrue(kinds.contains(EnemyFactory.NORMAL));
        assertTrue(kinds.contains(EnemyFactory.INNOCENT));
        assertTrue(kinds.contains(EnemyFactory.SPEED));
        assertTrue(kinds.contains(EnemyFactory.STEERING));
        assertTrue(kinds.contains(EnemyFactory.HIDING));
        assertTrue(kinds.contains(EnemyFactory.BOSS));
        assertTrue(kinds.contains(EnemyFactory.STEERING_SPEED));
        assertTrue(kinds.contains(EnemyFactory.STEERING_INNOCENT));
    }

    @Test
    public void aFormationIdLoadsThatFormationAndRandomWavesKeepToTheScoreWindow() {
        new AndroidHost();
        LevelData level = Utils.createLevelData(11);
        assertEquals(5, level.waves.size);
        // Wave 1 of level 11 comes from a fixed formation: four SPEED enemies, all within 1 of y
        // 1600.
        EnemyWaveData fixed = level.waves.get(1);
        assertEquals(4, fixed.enemyGroup.size);
        for (EnemyData enemy : fixed.enemyGroup) {
            assertEquals(EnemyFactory.SPEED, enemy.ability);
            assertEquals(1600f, enemy.y, 1f);
        }
        // Integer division makes 3 / 2 equal 1, so level 3 must have 3 waves.
        assertEquals(2 + 3 / 2, Utils.createLevelData(3).waves.size);
        // Waves here are random, so level 21 is built ten times, and every wave of every run must
        // hold at most one boss.
        for (int run = 0; run < 10; run++) {
            for (EnemyWaveData wave : Utils.createLevelData(21).waves) {
                int bosses = 0;
                for (EnemyData enemy : wave.enemyGroup) {
                    if (enemy.ability == EnemyFactory.BOSS) {
                        bosses++;
                    }
                }
                assertTrue(bosses <= 1);
            }
        }
    }

    /** Creates the level on another thread, so a level that never finishes fails the test. */
    private static LevelData createInTime(int id) throws Exception {
        // If the level never finishes, get throws a TimeoutException after 30 s; the daemon flag
        // keeps the stuck thread from holding the JVM open.
        FutureTask<LevelData> task = new FutureTask<>(() -> Utils.createLevelData(id));
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        thread.start();
        return task.get(30, TimeUnit.SECONDS);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void levelsLoadUnderAnyLocaleAndWhereNoFormationFits() throws Exception {
        new AndroidHost();
        Locale locale = Locale.getDefault();
        // Level 11 must still build its 5 waves under an Arabic default locale; the finally block
        // restores the old locale for the rest of the run.
        Locale.setDefault(new Locale("ar"));
        try {
            assertEquals(5, Utils.createLevelData(11).waves.size);
        } finally {
            Locale.setDefault(locale);
        }
        Field field = LevelFactory.class.getDeclaredField("formationMap");
        field.setAccessible(true);
        // The map is keyed by ability and is shared static state, so the finally block below must
        // reload it.
        Map<Integer, List<FormationData>> formations = (Map<Integer, List<FormationData>>) field.get(null);
        try {
            // With a single NORMAL formation of score 25, level 2 must return with no waves, and
            // within the timeout rather than searching forever.
            formations.clear();
            formations.put(EnemyFactory.NORMAL, new ArrayList<>(Collections.singletonList(FormationParser.parse(
                    "{formationId: 15, abilities: [0], score: 25, units: [{ability: 0, row: 0, startCol: 1}]}"))));
            assertTrue(createInTime(2).waves.isEmpty());
            // With only a HIDING formation that has no units: level 2 gets no waves, level 10 gets
            // one, and level 21 must finish with six.
            formations.clear();
            formations.put(EnemyFactory.HIDING, new ArrayList<>(Collections.singletonList(FormationParser.parse(
                    "{formationId: 16, abilities: [4], units: []}"))));
            assertTrue(Utils.createLevelData(2).waves.isEmpty());
            assertEquals(1, Utils.createLevelData(10).waves.size);
            assertEquals(6, createInTime(21).waves.size);
        } finally {
            // Without this reload the formation map would stay cleared for every later test in the
            // same JVM.
            LevelFactory.loadAllFormation();
        }
    }

    @Test
    public void eachAbilityGivesItsEnemyItsBehaviour() {
        new AndroidHost();
        // A separate Engine, so the enemies created here are not added to the running game.
        Engine engine = new Engine();
        EnemyData data = new EnemyData();
        data.speed = 100;
        data.ability = EnemyFactory.BOSS;
        Entity boss = EnemyFactory.createEnemy(engine, data);
        // A boss gets a long-touch component with a timeCap of 1.2 instead of a one-tap component,
        // and its speed of 100 becomes 20.
        assertEquals(1.2f, Mappers.longTouch.get(boss).timeCap, 0);
        assertFalse(Mappers.oneTap.has(boss));
        assertEquals(20, Mappers.enemy.get(boss).speed, 0.001f);

        // The same EnemyData is reused, so speed 100 is still set here; only the ability changes.
        data.ability = EnemyFactory.STEERING_INNOCENT;
        Entity steeringInnocent = EnemyFactory.createEnemy(engine, data);
        assertTrue(Mappers.innocent.has(steeringInnocent));
        assertTrue(Mappers.oneTap.has(steeringInnocent));
        // The steering distance on x equals SIZE_NORMAL.width.
        assertEquals(EnemyFactory.SIZE_NORMAL.width, Mappers.steering.get(steeringInnocent).distance.x, 0);

        data.ability = EnemyFactory.SPEED;
        data.speed = 0;
        Entity speed = EnemyFactory.createEnemy(engine, data);
        assertTrue(Mappers.speed.has(speed));
        // A SPEED enemy with data speed 0 ends up with enemy speed 1 and a speed component.
        assertEquals(1, Mappers.enemy.get(speed).speed, 0);

        data.ability = EnemyFactory.HIDING;
        assertTrue(Mappers.hide.has(EnemyFactory.createEnemy(engine, data)));
        data.ability = EnemyFactory.NORMAL;
        // speed is still 0 from the SPEED case; the steering component takes steeringVelocityX 30
        // as its velocityX.
        data.steeringVelocityX = 30;
        Entity normal = EnemyFactory.createEnemy(engine, data);
        assertEquals(30, Mappers.steering.get(normal).velocityX, 0);
        assertFalse(Mappers.innocent.has(normal));
    }
}
