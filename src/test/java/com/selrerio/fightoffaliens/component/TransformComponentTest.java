/*
 * Plain JUnit checks of TransformComponent's alignment arithmetic on a 100 by 50 entity: a
 * position given at an Align point is stored as the bottom-left corner, and getX and getY read it
 * back at any Align point.
 */
package com.selrerio.fightoffaliens.component;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.utils.Align;
import com.selrerio.fightoffaliens.utils.Size;

import org.junit.Test;

public class TransformComponentTest {
    @Test
    public void positionsAreReadAndWrittenAtTheGivenAlignment() {
        TransformComponent transform = new TransformComponent();
        transform.setSize(new Size(100, 50));
        // Centre (500, 800) gives the corner 500 - 100 / 2 = 450 and 800 - 50 / 2 = 775; right is
        // 450 + 100 = 550 and top is 775 + 50 = 825.
        transform.setPosition(500, 800, Align.center);
        assertEquals(450, transform.getX(), 0);
        assertEquals(775, transform.getY(), 0);
        assertEquals(550, transform.getX(Align.right), 0);
        assertEquals(825, transform.getY(Align.top), 0);
        assertEquals(500, transform.getX(Align.center), 0);
        // Top-right at (500, 800): left is 500 - 100 = 400 and bottom is 800 - 50 = 750.
        transform.setPosition(500, 800, Align.topRight);
        assertEquals(400, transform.getX(Align.left), 0);
        assertEquals(750, transform.getY(Align.bottom), 0);
        // Centring at x 10 and y 20 gives 10 - 50 = -40 and 20 - 25 = -5; negative coordinates are
        // kept as they are.
        transform.setX(10, Align.center);
        transform.setY(20, Align.center);
        assertEquals(-40, transform.getX(), 0);
        assertEquals(-5, transform.getY(), 0);
    }

    @Test
    public void aNewAlignmentShiftsThePositionOnceAndTheSameOneKeepsIt() {
        TransformComponent transform = new TransformComponent();
        transform.setSize(new Size(100, 50));
        transform.setPosition(500, 800);
        // The first setAlign moves the stored corner from (500, 800) to (450, 775), as if that
        // point had been the centre; setting the same alignment again moves nothing.
        transform.setAlign(Align.center);
        assertEquals(450, transform.getX(), 0);
        assertEquals(775, transform.getY(), 0);
        transform.setAlign(Align.center);
        assertEquals(450, transform.getX(), 0);
        assertEquals(775, transform.getY(), 0);
    }
}
