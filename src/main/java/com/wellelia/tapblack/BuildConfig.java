package com.wellelia.tapblack;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
