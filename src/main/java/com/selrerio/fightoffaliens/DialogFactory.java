/*
 * Declares an empty class with no fields or methods.
 */
package com.selrerio.fightoffaliens;

public class DialogFactory {
}
