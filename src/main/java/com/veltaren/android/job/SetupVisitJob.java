/*
 * Refreshes the visit token. When queued, it resets the refresh timer and clears both the stored
 * and the in-memory visit token. When run, it reads the UTM campaign values from shared
 * preferences, removes them, and asks the API for a new visit hash, which arrives in
 * SetupVisitCallback. The static timer helpers share one preference key with the
 * UdemyAPIRequestInterceptor.visitLastRefreshTime field. The job is never retried, and errors are
 * only logged.
 */
package com.veltaren.android.job;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.helper.Constants;
import com.veltaren.android.helper.L;

import javax.inject.Inject;

import unnamed.SetupVisitCallback;

public class SetupVisitJob extends UdemyBaseJob {

    @Inject
    UdemyAPI.UdemyAPIClient apiClient;

    @Inject
    public UdemyApplication application;

    /**
     * These fields are filled by loadUtmParams during onRun and are null before that. Any key that
     * is missing also stays null.
     */
    String utmId = null;
    String utmSource = null;
    String utmTerm = null;
    String utmMedium = null;
    String utmContent = null;
    String utmName = null;
    String utmMatchType = null;

    public SetupVisitJob() {
        super(true, Priority.USER_FACING);
    }

    @Override
    public void onAdded() {
        // This runs when the job is queued, so the old token is already gone before the request is
        // made.
        updateVisitRefreshTimer(application);
        // remove Visit key from shared preferences
        application.removeFromSharedPref("com.veltaren.android.sa.socialMediaForBusine.visit");
        // reset the cached visit token
        UdemyAPIRequestInterceptor.visitToken = null;
    }

    @Override
    public void onRun() {
        try {
            loadUtmParams();
            // The values must be loaded before they are cleared, or the request would send nulls.
            // They are removed before the request finishes, whatever its result.
            clearUtmParams();
            // The response is delivered asynchronously to SetupVisitCallback, which receives this
            // job.
            apiClient.getVisitHash(utmId, utmSource, utmTerm, utmMedium, utmMatchType, utmContent, utmName, new SetupVisitCallback(this));
        } catch (Throwable e) {
            L.e(e);
        }
    }

    /**
     * Stores the current time as the last visit refresh time, in memory and in shared preferences.
     * @param context
     */
    public static void updateVisitRefreshTimer(Context context) {
        UdemyAPIRequestInterceptor.visitLastRefreshTime = System.currentTimeMillis();
        SharedPreferences pref = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = pref.edit();
        // The same millisecond value is kept in memory and in shared preferences.
        prefEditor.putLong("com.veltaren.android.sa.socialMediaForBusine.visit_refresh_timer", UdemyAPIRequestInterceptor.visitLastRefreshTime);
        prefEditor.commit();
    }

    public static long getVisitRefreshTimer(Context context) {
        SharedPreferences pref = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        // Returns 0 if the timer was never stored.
        return pref.getLong("com.veltaren.android.sa.socialMediaForBusine.visit_refresh_timer", 0);
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    private void loadUtmParams() {
        utmId = application.getStringFromSharedPref("utm_id");
        utmSource = application.getStringFromSharedPref("utm_source");
        utmTerm = application.getStringFromSharedPref("utm_term");
        utmMedium = application.getStringFromSharedPref("utm_medium");
        utmContent = application.getStringFromSharedPref("utm_content");
        utmName = application.getStringFromSharedPref("utm_name");
        utmMatchType = application.getStringFromSharedPref("utm_matchtype");
    }

    private void clearUtmParams() {
        // Removes every key listed in Constants.UTM_CONSTANTS_ARRAY.
        for (int i = 0; i < Constants.UTM_CONSTANTS_ARRAY.length; i++) {
            application.removeFromSharedPref(Constants.UTM_CONSTANTS_ARRAY[i]);
        }
    }
}
