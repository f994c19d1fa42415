package com.pririvik.calculatorvkladov;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
