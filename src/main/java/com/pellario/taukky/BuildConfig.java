package com.pellario.taukky;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
