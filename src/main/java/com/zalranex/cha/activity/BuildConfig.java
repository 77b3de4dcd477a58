package com.zalranex.cha.activity;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
