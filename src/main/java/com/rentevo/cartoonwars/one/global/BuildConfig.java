package com.rentevo.cartoonwars.one.global;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
