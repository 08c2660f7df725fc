package com.example.xiaohe.gooddirector.constant;

/**
 * Base addresses of the backend. The server is a setting: the Java system property
 * "gooddirector.server", by default this machine. It ends in "/" because the paths in HttpUrl
 * have no leading slash, and HttpUrl reads it once, so the property must be set before HttpUrl
 * loads.
 */
public class EnvironmentApi {
    public static final String SERVER_PROPERTY = "gooddirector.server";
    public static final String DEFAULT_SERVER = "http://localhost:8080/";

    private static String server() {
        return System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
    }

    /**
     * Prefix of the "app/..." and "web/..." API paths.
     */
    public static String rootUrl() {
        return server();
    }

    /**
     * Prefix of the H5 pages; the same base as rootUrl().
     */
    public static String webUrl() {
        return server();
    }
}
