package com.mibetix.jelly.qihoo;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
