package com.veltetia.echo30;

/**
 * BuildConfig - 自动生成的构建配置类
 * 
 * 此类由 Android 构建系统根据 build.gradle 中的配置自动生成。
 */
public final class BuildConfig {
    public static final String APPLICATION_ID = "com.veltetia.echo30";
    public static final String BUILD_TYPE = "debug";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String SERVER_URL = "https://api.sample-host.example";
}
