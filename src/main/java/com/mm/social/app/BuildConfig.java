package com.mm.social.app;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
