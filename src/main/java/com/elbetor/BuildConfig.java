package com.elbetor;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
