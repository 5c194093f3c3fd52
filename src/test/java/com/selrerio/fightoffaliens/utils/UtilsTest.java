/*
 * Starting at index 1 with end 6 keeps 7, 1, 1 and appends each sum of the two before, 2, 3, 5, 8,
 * up to index 6.
 */
package com.selrerio.fightoffaliens.utils;

import static org.junit.Assert.assertArrayEquals;

import com.badlogic.gdx.utils.LongArray;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void fibonacciFillsFromAStartIndexToTheLastElement() {
        LongArray numbers = new LongArray();
        numbers.addAll(7, 1, 1);
        Utils.fillWithFibonacci(numbers, 1, 6);
        assertArrayEquals(new long[]{7, 1, 1, 2, 3, 5, 8}, numbers.toArray());
    }
}
