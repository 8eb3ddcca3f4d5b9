package cn.selrezo.home_jtb;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "cn.selrezo.home_axb_jtb";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "家庭宝_爱学版";
    public static final int VERSION_CODE = 3;
    public static final String VERSION_NAME = "1.0.2爱学版";
}
