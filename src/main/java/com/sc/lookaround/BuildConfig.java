package com.sc.lookaround;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
