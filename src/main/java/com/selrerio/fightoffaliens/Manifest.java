/*
 * Exposes the package's C2D_MESSAGE permission name as a nested string constant.
 */
package com.selrerio.fightoffaliens;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.selrerio.fightoffaliens.permission.C2D_MESSAGE";
    }
}
