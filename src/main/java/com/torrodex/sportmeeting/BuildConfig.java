package com.torrodex.sportmeeting;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
    public final static boolean DEBUG = false;
    public final static String APPLICATION_ID = "com.torrodex.sportmeeting";
    public final static String BUILD_TYPE = "release";
    public final static String FLAVOR = "pro";
    public final static int VERSION_CODE = 1167;
    public final static String VERSION_NAME = "";
}
