package com.prinenix.laoweiread.config;

/**
 * Base address and API versions of the app's backend. interfaces/ApiUrl builds every URL as
 * getOpenNewApi() + "api/" + version + path, so the base ends with "/".
 * The base is a setting (system property "laoweiread.api") that points at this machine.
 */
public class AppUrlConfig {

    public static final String API_PROPERTY = "laoweiread.api";
    public static final String DEFAULT_API = "http://localhost:8765/";

    public static String getOpenNewApi() {
        String base = System.getProperty(API_PROPERTY, DEFAULT_API);
        if (!base.endsWith("/")) {
            base = base + "/";
        }
        return base;
    }

    /**
     * Upload host of the photo storage service (Qiniu), a setting (system property
     * "laoweiread.upload") like the base address; by default the host of the base address.
     */
    public static String getUploadUrl() {
        return System.getProperty("laoweiread.upload", getOpenNewApi());
    }

    public static String getVersion1() {
        return "v1";
    }

    public static String getVersion2() {
        return "v2";
    }
}
