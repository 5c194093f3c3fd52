/*
 * Orders entities by descending transform zIndex, so the highest index comes first; the difference
 * is taken in float and only its sign is returned, giving -1, 0 or 1.
 */
package com.selrerio.fightoffaliens.utils;

import com.selrerio.fightoffaliens.component.Mappers;
import com.selrerio.fightoffaliens.component.TransformComponent;
import com.badlogic.ashley.core.Entity;

import java.util.Comparator;

public class TouchComparator implements Comparator<Entity> {

    @Override
    public int compare(Entity o1, Entity o2) {
        TransformComponent e1Transform = Mappers.transform.get(o1);
        TransformComponent e2Transform = Mappers.transform.get(o2);
        return (int) Math.signum(e2Transform.zIndex - (float) e1Transform.zIndex);
    }
}
