package com.pellario.taukky;

public final class BuildConfig {
    public final static boolean DEBUG = true;
    public final static String SERVER = System.getProperty("taukky.server", "http://127.0.0.1:8080");
}
