package com.syreno.caller;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String APPLICATION_ID = "com.syreno.caller";
    public static final String BUILD_TYPE = "debug";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
    
    public static final String API_BASE_URL = "https://crm.example/api/v1/";
    public static final String CALLER_API_KEY = "YOUR_CALLER_API_KEY";
}
