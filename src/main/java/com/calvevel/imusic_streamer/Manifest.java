/*
 * Exposes the app-specific C2D_MESSAGE permission name as a constant for code references.
 */
package com.calvevel.imusic_streamer;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.calvevel.imusic_streamer.permission.C2D_MESSAGE";
    }
}
