package com.galnevel.msfwpt;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
