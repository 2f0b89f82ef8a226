/*
 * Holds the bearer token read by the request interceptor and resolves the API base URL.
 */
package com.veltaren.android.client.helper;

public class UdemyAPIConstants {

    /**
     * While null, requests go out without an Authorization header.
     */
    public static String bearerToken;

    /** The API base URL: the system property veltaren.api.url, else the production address. */
    public static String getBaseUrl() {
        return System.getProperty("veltaren.api.url", "https://www.veltaren.com/api-1.1");
    }
}
