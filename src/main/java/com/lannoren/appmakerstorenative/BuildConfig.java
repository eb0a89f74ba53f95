package com.lannoren.appmakerstorenative;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String AUTHORITY = "com.example.SampleSalon.provider.data";
    public static final String APPLICATION_ID = "com.example.SampleSalon";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "SampleSalon";
    public static final int VERSION_CODE = 51;
    public static final String VERSION_NAME = "1.1";
    public static final String API_DOMAIN = "https://api.example";
}
