/*
 * Orders entities by ascending transform zIndex, so lower indices sort first, the reverse of
 * TouchComparator; the difference is taken in float and only its sign is returned.
 */
package com.selrerio.fightoffaliens.utils;

import com.selrerio.fightoffaliens.component.Mappers;
import com.selrerio.fightoffaliens.component.TransformComponent;
import com.badlogic.ashley.core.Entity;

import java.util.Comparator;

public class ZComparator implements Comparator<Entity> {

    @Override
    public int compare(Entity e1, Entity e2) {
        TransformComponent e1Transform = Mappers.transform.get(e1);
        TransformComponent e2Transform = Mappers.transform.get(e2);
        return (int) Math.signum((float) e1Transform.zIndex - e2Transform.zIndex);
    }
}
