package com.pellario.taukky;

public final class Manifest {
    /**
     * Constant names for permissions declared by this application's manifest.
     */
    public static final class permission {
        /** Allows access to the flashlight */
        public static final java.lang.String FLASHLIGHT="android.permission.FLASHLIGHT";
    }
}
