package com.dradavex.oldschool.full;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
