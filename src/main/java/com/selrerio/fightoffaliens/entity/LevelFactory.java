/*
 * Builds a level's waves of enemy data from a level JSON file and a pool of formation files.
 * loadAllFormation must run first: it parses each formation file, computes a score when the file
 * gives 0, and groups formations by the OR of their ability bits. createLevel keeps the formations
 * whose bits are all allowed by the level, then picks one formation per wave, either from the
 * level's fixed list or through a score window that rises by one each wave. parseFormation turns
 * each chosen formation into an EnemyWaveData, either placing fixed units on a column and row grid
 * above the screen or spawning random enemies until their summed score reaches the wave's maximum.
 */
package com.selrerio.fightoffaliens.entity;

import com.selrerio.fightoffaliens.Assets;
import com.selrerio.fightoffaliens.MyGdxGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final public class LevelFactory {
    /**
     * Column step: the world width minus one enemy width, split into 20 steps, so column 20 puts x
     * at WORLD_WIDTH - 150.
     */
    public static final float COL_WIDTH = (MyGdxGame.WORLD_WIDTH - EnemyFactory.SIZE_NORMAL.width) / 20f;
    /**
     * Row step: 1.5 enemy heights plus a gap of 10, which is 150 * 1.5 + 10 = 235.
     */
    public static final float COL_HEIGHT = EnemyFactory.SIZE_NORMAL.height * 1.5f + 10;
    /**
     * Number of rows that fit in one screen height; used as the minimum row gap between hiding
     * enemies.
     */
    private static final int ROW_COUNT = (int) (MyGdxGame.WORLD_HEIGHT / COL_HEIGHT);

    /**
     * Upper bound for random columns, while COL_COUNT is the limit applied to fixed units'
     * columns.
     */
    private static final int MAX_COL = 15;
    private static final int COL_COUNT = 20;

    /**
     * Groups formations by the OR of their abilities' bits; for example abilities [1, 2] give
     * INNOCENT | SPEED = 6.
     */
    private static final Map<Integer, List<FormationData>> formationMap = new HashMap<Integer, List<FormationData>>();

    /**
     * Reads level/formation/NN.json with a two-digit id, so 7 reads 07.json; no score is computed
     * here.
     */
    private static FormationData loadFormation(int formationId) {
        return FormationParser
                .parse(Gdx.files.internal(String.format(Locale.ROOT, "level/formation/%02d.json", formationId)));
    }

    /**
     * Clears and refills formationMap; if the path is not a directory, the map stays empty and
     * createLevel finds no formations.
     */
    public static void loadAllFormation() {
        formationMap.clear();

        FileHandle dirHandle = Assets.getFileHandle("level/formation");
        if (dirHandle.isDirectory()) {
            for (FileHandle file : dirHandle.list()) {
                FormationData formation = FormationParser.parse(file);
                int mask = 0;
                for (int ability : formation.abilities) {
                    mask |= EnemyFactory.getEnemyAbility(ability);
                }
                // A file score of 0 means the score is computed as the sum of each unit's bitmask
                // times its speed; for example two SPEED units at speed 1 and a STEERING unit at
                // 1.5 give 4 + 4 + 12 = 20. calcScore is an int, so each += truncates: a boss at
                // 0.2 adds 25, not 25.6.
                if(formation.score == 0) {
                    if (formation.units.length > 0) {
                        int calcScore = 0;
                        for (UnitData unit : formation.units) {
                            int abilityMask = EnemyFactory.getEnemyAbility(unit.ability);
                            // A BOSS unit left at the default speed of 1 is set to 0.2 in the
                            // shared UnitData, which also slows it when parseFormation later
                            // spawns it.
                            if (abilityMask == EnemyFactory.BOSS && unit.speed == 1) {
                                unit.speed = 0.2f;
                            }
                            calcScore += abilityMask * unit.speed;
                        }
                        formation.score = calcScore;
                    } else {
                        formation.score = 0;
                    }
                }
                System.out.println("formation id/score = " + formation.formationId + "/" + formation.score);
                List<FormationData> formationList = formationMap.get(mask);
                if (formationList == null) {
                    formationList = new ArrayList<FormationData>();
                    formationMap.put(mask, formationList);
                }
                formationList.add(formation);
            }
        }
    }

    public static void dispose() {
        formationMap.clear();
    }

    /**
     * Needs loadAllFormation first. Overwrites rules.speed with the level speed times the old
     * value, for example 100 * 1.5 = 150, so reusing the same LevelRule compounds the factor.
     */
    public static LevelData createLevel(int levelId, LevelRule rules) {
        System.out.println("createLevel " + levelId + " min/max = " + rules.minScore + "/" + rules.maxScore);
        final LevelData levelData = LevelParser.parse(Assets.getFileHandle(String.format(Locale.ROOT, "level/%02d.json", levelId)));
        // Any waves read from the level JSON are discarded and replaced with generated ones.
        levelData.waves = new Array<EnemyWaveData>();
        rules.speed = levelData.speed * rules.speed;

        int mask = 0;
        for (int ability : levelData.abilities) {
            mask |= EnemyFactory.getEnemyAbility(ability);
        }
        final List<FormationData> formationList = new ArrayList<FormationData>();
        for (Integer formationMask : formationMap.keySet()) {
            // A group is kept only if every one of its bits is in the level mask; for example mask
            // 14 accepts group 6 but not group 16.
            if ((formationMask & mask) == formationMask) {
                formationList.addAll(formationMap.get(formationMask));
            }
        }

        int waveId = 0;
        final int formationSize = formationList.size();
        // A non-empty formations list fixes one wave per entry: an entry of 0 or less means pick
        // any fitting formation, while a positive id loads that file and bypasses both the score
        // window and the level's ability mask.
        if (levelData.formations.length > 0) {
            for (final int formationId : levelData.formations) {
                // Reshuffled before each wave so that the first fitting formation varies.
                Collections.shuffle(formationList);
                waveId++;
                // The window rises by one per wave; for example min 10 and max 20 give 11 to 21
                // for wave 1.
                float waveMinScore = rules.minScore + waveId;
                float waveMaxScore = rules.maxScore + waveId;
                System.out.println("############# " + levelId + " ###############");
                System.out.println("waveMinScore=" + waveMinScore);
                System.out.println("waveMaxScore=" + waveMaxScore);

                FormationData formation = null;
                if(formationId <= 0) {
                    int idx = 0;
                    // Takes the first shuffled formation whose score lies within the window, ends
                    // included; a score of 0 passes without a check. If none fits, formation stays
                    // null and this wave is dropped while waveId still advances.
                    while (idx < formationSize && formation == null) {
                        formation = formationList.get(idx);
                        System.out.println("******* " + idx + "/" + formationSize + " ********");

                        System.out.println("formation.score=" + formation.score);
                        if(formation.score > 0) {
                            float calcScore = formation.score;
                            System.out.println("calc score=" + calcScore);
                            if (calcScore < waveMinScore || calcScore > waveMaxScore) {
                                formation = null;
                            }
                        }
                        idx++;
                    }
                } else {
                    formation = loadFormation(formationId);
                }

                if (formation != null) {
                    System.out.println("formationId: " + formation.formationId);
                    EnemyWaveData wave = parseFormation(formation, rules, waveId);
                    levelData.waves.add(wave);
                }
                System.out.println("###########################");
            }
        } else {
            Collections.shuffle(formationList);
            int idx = 0;
            int misses = 0;
            // The formationSize > 0 test stops the loop from running on an empty list; a rejected
            // formation undoes i++, so the same wave number is retried with the next formation.
            for (int i = 1; formationSize > 0 && i < rules.maxWave + 1; i++) {
                System.out.println("####################### wave " + i + " #####################");
                float waveMinScore = rules.minScore + i;
                float waveMaxScore = rules.maxScore + i;
                System.out.println("minScore / maxScore = " + waveMinScore + " / " + waveMaxScore);
                // Cycles through the list; a wave that no formation fits within one whole cycle is
                // skipped.
                if (idx >= formationSize) {
                    idx = 0;
                }
                FormationData formationData = formationList.get(idx);
                System.out.println("formation(" + formationData.formationId + ") = " + formationData.score);
                // Here both ends of the window are excluded, unlike the fixed-list path: window 11
                // to 21 accepts scores 12 to 20 only. A score of 0 always fits.
                if (formationData.score == 0 || (formationData.score > waveMinScore && formationData.score < waveMaxScore)) {
                    EnemyWaveData wave = parseFormation(formationData, rules, i);
                    idx++;
                    misses = 0;
                    levelData.waves.add(wave);
                } else {
                    System.out.println("not valid");
                    // misses counts rejections in a row and resets on any accepted formation.
                    if (++misses < formationSize) {
                        i--;
                    } else {
                        misses = 0;
                    }
                    idx++;
                }
            }
        }

        return levelData;
    }

    /**
     * Turns one formation into one wave's EnemyData. With units, each unit becomes one enemy at
     * its grid cell. Without units, enemies are drawn at random from the formation's ability ids
     * until their score reaches rule.maxScore + wave. Every y is shifted up by WORLD_HEIGHT so
     * that enemies start above the screen.
     */
    private static EnemyWaveData parseFormation(FormationData formation, LevelRule rule, int wave) {
        // Starts at -1 so that the first new row brings it to 0.
        int row = -1;

        System.out.println("---------------------------");
        System.out.println("wave " + wave);
        final EnemyWaveData waveData = new EnemyWaveData();
        System.out.println("formation: " + formation.formationId);

        float waveMaxScore = rule.maxScore + wave;
        System.out.println("minScore / maxScore = " + (rule.minScore + wave) + " / " + waveMaxScore);
        if (formation.units.length == 0) {
            System.out.println("random enemy");
            int[] generateAbilities = formation.abilities;
            Array<Vector2> colRowPositions = new Array<Vector2>();
            float waveSpeed = calcWaveSpeed(rule.speed, wave);
            double sumScore = 0;
            // xOffset is how many rows to advance: 1 normally, 3 after a hiding enemy. cd is the
            // try budget for the current row: a new row sets it to 2, and each failed try or
            // placement spends one, so a random row holds at most two enemies and may stay empty.
            int xOffset = 1;
            int cd = 0;
            int lastHideCol = -1;
            int col = 0;
            int generateIdx = 0;
            int lastWaveHideStartRow = 0;
            do {
                // a new row accepts any column, otherwise keep away from the previous column
                boolean newRow;
                if (xOffset > 1) {
                    row = row + xOffset;
                    newRow = true;
                } else if (cd > 0) {
                    newRow = false;
                } else {
                    cd = 2;
                    row = row + xOffset;
                    newRow = true;
                }

                boolean validLoc = false;
                if (lastHideCol < 0) {
                    do {
                        if (MathUtils.randomBoolean()) {
                            int newCol = MathUtils.random(1, MAX_COL);
                            // A second enemy in the same row must sit at least 5 columns from the
                            // previous one.
                            if (newRow || Math.abs(newCol - col) >= 5) {
                                cd--;
                                col = newCol;
                                validLoc = true;
                                break;
                            }
                        }
                    } while (--cd > 0);
                } else {
                    // place the next enemy apart from the column of the last hiding one
                    if (7 - lastHideCol < 3) {
                        if (lastHideCol > 7) {
                            col = lastHideCol - 5;
                        } else {
                            col = lastHideCol + 5;
                        }
                    } else {
                        col = MAX_COL - lastHideCol;
                    }
                    validLoc = true;
                }

                if (validLoc) {
                    Vector2 colRowPosition = new Vector2(col, row);
                    colRowPositions.add(colRowPosition);

                    // generateIdx grows with each placed enemy up to the last index, so the nth
                    // enemy draws from the first n + 1 ability ids, and the full list opens up
                    // gradually.
                    generateIdx++;
                    generateIdx = Math.min(generateIdx, generateAbilities.length - 1);
                    int abilityId;
                    int ability;
                    // No hiding enemy within ROW_COUNT rows of the last one, unless the pool holds
                    // nothing else.
                    if (row - lastWaveHideStartRow < ROW_COUNT) {
                        boolean canAvoidHiding = false;
                        // True when any unlocked id is not HIDING; without this check, the retry
                        // loop below could never end on a pool made only of HIDING.
                        for (int i = 0; i <= generateIdx; i++) {
                            canAvoidHiding |= EnemyFactory.getEnemyAbility(generateAbilities[i]) != EnemyFactory.HIDING;
                        }
                        do {
                            abilityId = generateAbilities[MathUtils.random(generateIdx)];
                            ability = EnemyFactory.getEnemyAbility(abilityId);
                        } while (ability == EnemyFactory.HIDING && canAvoidHiding);
                    } else {
                        abilityId = generateAbilities[MathUtils.random(generateIdx)];
                        ability = EnemyFactory.getEnemyAbility(abilityId);
                    }
                    // Adds the ability id plus one, not the bitmask; for example id 4 (HIDING)
                    // adds 5.
                    sumScore += (abilityId + 1);

                    EnemyData enemyData = new EnemyData();
                    enemyData.freeToRun = true;
                    enemyData.speed = waveSpeed;
                    enemyData.ability = ability;


                    waveData.enemyGroup.add(enemyData);
                    // After a hiding enemy, the next row jumps by 3 and the next column is forced
                    // away from it.
                    if (ability == EnemyFactory.HIDING) {
                        System.out.println("forbiddenCol=" + col);
                        lastWaveHideStartRow = row;
                        lastHideCol = col;
                        xOffset = 3;
                    } else {
                        xOffset = 1;
                        lastHideCol = -1;
                    }

                }
            } while (sumScore < waveMaxScore);
            // Converts grid cells to world positions. A hiding enemy within 5 columns of the
            // previous hiding one is mirrored across MAX_COL: with a previous column of 6, column
            // 8 moves to 9.
            float prevCol = -1;
            for (int i = 0; i < waveData.enemyGroup.size; i++) {
                EnemyData enemyData = waveData.enemyGroup.get(i);
                Vector2 colRowPosition = colRowPositions.get(i);
                if ((enemyData.ability & EnemyFactory.HIDING) != 0) {
                    if (prevCol != -1) {
                        if (Math.abs(colRowPosition.x - prevCol) < 5) {
                            colRowPosition.x = MAX_COL - prevCol;
                        }
                    }
                    prevCol = colRowPosition.x;
                }
                // Rounded x = col * COL_WIDTH and y = row * COL_HEIGHT, plus WORLD_HEIGHT, so row
                // 0 starts just above the top edge.
                enemyData.x = MathUtils.round(colRowPosition.x * COL_WIDTH);
                enemyData.y = MathUtils.round(colRowPosition.y * COL_HEIGHT);
                enemyData.y += MyGdxGame.WORLD_HEIGHT;
            }
        } else {
            float waveSpeed = calcWaveSpeed(rule.speed, wave);
            for (UnitData unit : formation.units) {
                // Columns are clamped to COL_COUNT, and endCol -1 (the UnitData default) means no
                // sideways drift. These writes change the shared UnitData, so they persist for
                // later waves.
                if (unit.startCol > COL_COUNT) {
                    unit.startCol = COL_COUNT;
                }
                if (unit.endCol > COL_COUNT) {
                    unit.endCol = COL_COUNT;
                } else if (unit.endCol == -1) {
                    unit.endCol = unit.startCol;
                }

                EnemyData enemyData = new EnemyData();
                enemyData.freeToRun = false;
                enemyData.ability = EnemyFactory.getEnemyAbility(unit.ability);
                // The unit speed scales the wave speed; for example 0.2 gives a fifth.
                enemyData.speed = waveSpeed * unit.speed;
                enemyData.y = COL_HEIGHT * unit.row + MyGdxGame.WORLD_HEIGHT;
                enemyData.x = COL_WIDTH * unit.startCol;
                if (unit.startCol != unit.endCol) {
                    // The x distance divided by the time needed to fall one world height: a 300
                    // shift with WORLD_HEIGHT 1000 and speed 100 gives 300 / 10 = 30 per second.
                    enemyData.steeringVelocityX = (unit.endCol * COL_WIDTH - enemyData.x) / (MyGdxGame.WORLD_HEIGHT / enemyData.speed);
                }
                waveData.enemyGroup.add(enemyData);
            }
        }

        System.out.println("wave " + wave + ": monster = " + waveData.enemyGroup.size);
        System.out.println("-----------------------------");
        return waveData;
    }

    /**
     * Adds levelSpeed / 50 for each wave number, jittered by up to ±50%, on top of the base speed;
     * for example levelSpeed 100 at wave 5 gives 105 to 115.
     */
    private static float calcWaveSpeed(float levelSpeed, int wave) {
        float waveSpeed = levelSpeed / 50.0f * wave;
        float offsetSpeed = waveSpeed * MathUtils.random(0.5f) * MathUtils.randomSign();
        waveSpeed = waveSpeed + offsetSpeed + levelSpeed;
        System.out.println("ruleSpeed = " + levelSpeed);
        System.out.println("waveSpeed = " + waveSpeed);
        return waveSpeed;
    }
}
