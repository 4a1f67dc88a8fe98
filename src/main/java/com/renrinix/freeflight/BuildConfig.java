package com.renrinix.freeflight;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.renrinix.freeflight6";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "worldPlaystoreWithFirmwares";
    public static final int VERSION_CODE = 60706202;
    public static final String VERSION_NAME = "6.7.6";
    public static final String FLAVOR_country = "world";
    public static final String FLAVOR_distrib = "playstore";
    public static final int OBB_VERSION_CODE = 60706202;
    public static final int OBB_FILE_SIZE_IN_BYTES = 346672909;
    public static final Boolean ENABLE_CRASHLYTICS = Boolean.parseBoolean("true");
    public static final String AIR_DATA_API_KEY = "YOUR_AIR_DATA_API_KEY";
    public static final String APC_SECRET_A = "YOUR_APC_SECRET_A";
    public static final String APC_SECRET_B = "YOUR_APC_SECRET_B";
    public static final String APC_SECRET_C = "YOUR_APC_SECRET_C";
    public static final String ACADEMY_ENV_URL = "https://training.example";
    public static final String GSDK_ENV_URL = "https://sdk-services.example";
    public static final String MYPARROT_ENV_URL = "https://login.example";
    public static final Boolean FAKE_IN_APP_PURCHASE = Boolean.parseBoolean("false");
    public static final Boolean LOG_RECORDER = Boolean.parseBoolean("false");
    public static final Boolean STREAM_DBG_RECORDING = Boolean.parseBoolean("false");
    public static final Boolean USE_MYPARROT_PRODUCTION_ENV = Boolean.parseBoolean("true");
    public static final Boolean IS_CHINA = Boolean.parseBoolean("false");
    public static final String FLAVOR_firmwares = "withFirmwares";
}
