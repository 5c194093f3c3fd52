/*
 * Runs the weapon logic for entities with duration, quantity and weapon components. A tap on a
 * weapon with quantity left spends one unit, runs its activate task, and starts two timers: that
 * weapon's active timer and a cooldown shared by all weapons of this system. processEntity ends
 * active weapons through their stop task. It turns each toggle on only while no cooldown runs and
 * quantity remains.
 */
package com.selrerio.fightoffaliens.system;

import com.selrerio.fightoffaliens.MyEngine;
import com.selrerio.fightoffaliens.component.DurationComponent;
import com.selrerio.fightoffaliens.component.Mappers;
import com.selrerio.fightoffaliens.component.OneTapComponent;
import com.selrerio.fightoffaliens.component.QuantityComponent;
import com.selrerio.fightoffaliens.component.ToggleComponent;
import com.selrerio.fightoffaliens.component.WeaponComponent;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.ashley.utils.ImmutableArray;

public class WeaponSystem extends IteratingSystem {
    private static final float DEFAULT_SPENDING_TIME = 1.5f;

    private float maxSpendingTime = DEFAULT_SPENDING_TIME;
    /**
     * Shared cooldown clock: 0 means weapons are usable, and any positive value means a cooldown
     * is running.
     */
    private float spendingTimeElapsed;

    private MyEngine.SystemStatus systemStatus;

    public WeaponSystem(MyEngine.SystemStatus systemStatus) {
        super(Family.all(
                DurationComponent.class,
                QuantityComponent.class,
                WeaponComponent.class).get(),
                MyEngine.SYSTEM_PRIORITY.WEAPON.getPriority());

        this.systemStatus = systemStatus;
    }

    @Override
    public void update(float deltaTime) {
        // Returning before super.update freezes the cooldown and every weapon timer once the game
        // is won or lost.
        if (systemStatus.won || systemStatus.lost) {
            return;
        }
        // The clock advances only after an activation has made it positive, and it resets to 0 on
        // the first frame it passes maxSpendingTime.
        if (spendingTimeElapsed > 0) {
            spendingTimeElapsed += deltaTime;
        }
        if (spendingTimeElapsed > maxSpendingTime) {
            spendingTimeElapsed = 0;
        }

        super.update(deltaTime);
    }

    @Override
    protected void processEntity(Entity entity, float deltaTime) {
        ToggleComponent toggleComponent = Mappers.toggle.get(entity);
        DurationComponent durationComponent = Mappers.duration.get(entity);
        QuantityComponent quantityComponent = Mappers.quantity.get(entity);
        WeaponComponent weaponComponent = Mappers.weapon.get(entity);

        // handle lifetime of weapon before use it again
        if (durationComponent.elapsed > 0) {
            durationComponent.elapsed += deltaTime;
            if (durationComponent.elapsed >= durationComponent.duration) {
                durationComponent.elapsed = 0;

                if (weaponComponent.stopTask != null) {
                    weaponComponent.stopTask.run();
                }
            }
        }

        // With no cooldown, a weapon is on exactly when quantity remains. During a cooldown it is
        // forced off and its justTouched flag is left untouched, though the expiry check above
        // still runs.
        if (spendingTimeElapsed == 0) {
            toggleComponent.isOn = quantityComponent.left > 0;
        }
        else if (spendingTimeElapsed > 0) {
            toggleComponent.isOn = false;
            return;
        }

        if (quantityComponent.left > 0) {
            OneTapComponent oneTapComponent = Mappers.oneTap.get(entity);
            if (oneTapComponent != null) {
                if (oneTapComponent.justTouched) {

                    toggleComponent.isOn = false;
                    oneTapComponent.justTouched = false;
                    // A positive clock starts the cooldown, so entities processed later in this
                    // same frame already switch off.
                    spendingTimeElapsed += deltaTime;
                    // A weapon lasting 3 s blocks all weapons for 3 s, and one lasting 1 s blocks
                    // them for the default 1.5 s.
                    maxSpendingTime = Math.max(DEFAULT_SPENDING_TIME, durationComponent.duration);

                    // activate weapon
                    durationComponent.elapsed += deltaTime;
                    quantityComponent.left--;
                    if (weaponComponent.activateTask != null) {
                        weaponComponent.activateTask.run();
                    }
                }
            }
        }
    }

    /**
     * Only toggles are cleared, and the next processEntity pass without a cooldown sets them
     * again, unless update is being skipped after a win or loss.
     */
    public void disableAllWeapon() {
        ImmutableArray<Entity> weapons = getEntities();
        for (Entity entity : weapons) {
            ToggleComponent component = Mappers.toggle.get(entity);
            if (component != null) {
                component.isOn = false;
            }
        }
    }

    public interface WeaponListener {
        void activateBomb(Entity entity);

        void stopIce(Entity entity);

        void activateIce(Entity entity);

        void activateLightning(Entity entity);

        void stopLightning(Entity entity);
    }
}
