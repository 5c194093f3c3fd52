/*
 * Marker component with no fields, and unlike most here it does not implement Poolable.
 */
package com.selrerio.fightoffaliens.component;

import com.badlogic.ashley.core.Component;

public class WinComponent implements Component {
}
