/*
 * Holds one constant: the app-scoped C2D_MESSAGE permission name.
 */
package com.jaltadex.transit;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.jaltadex.transit.permission.C2D_MESSAGE";
    }
}
