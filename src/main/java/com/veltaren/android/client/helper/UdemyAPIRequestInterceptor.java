/*
 * Adds authorization and visit headers to every request from shared static tokens. A header is
 * added only when its value is non-null, and changes to the fields apply to the next request.
 */
package com.veltaren.android.client.helper;

import retrofit.RequestInterceptor;

public class UdemyAPIRequestInterceptor implements RequestInterceptor {

    public static String visitToken;
    public static String visitorToken;
    /**
     * Milliseconds since the epoch of the last visit refresh; UdemyApplication compares it with
     * VISIT_REFRESH_INTERVAL.
     */
    public static long visitLastRefreshTime;

    @Override
    public void intercept(RequestFacade request) {
        if (UdemyAPIConstants.bearerToken != null) {
            request.addHeader("Authorization", "Bearer " + UdemyAPIConstants.bearerToken);
        }
        if (visitToken != null) {
            request.addHeader("X-Visit-Token", visitToken);
        }
        if (visitorToken != null) {
            request.addHeader("X-Visitor-Token", visitorToken);
        }
    }
}
