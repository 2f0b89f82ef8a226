/*
 * Time gate for periodic jobs, with the last-run times kept in the UserInfo preferences.
 */
package com.veltaren.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;

public class Utils {

    /**
     * True when the time stored under keyPrefix is at least the given hours old or missing; the
     * current time is then stored.
     */
    public static boolean isJobTimeoutReached(String keyPrefix, int hours) {
        SharedPreferences prefs = UdemyApplication.getInstance().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        // A missing key reads as 0, so the first call passes. Example: hours 24 gives 86,400,000
        // ms; a run stored 3 hours ago returns false and leaves the stored time unchanged.
        if (now - prefs.getLong(keyPrefix + "_last_run", 0) < hours * 60 * 60 * 1000L) {
            return false;
        }
        prefs.edit().putLong(keyPrefix + "_last_run", now).commit();
        return true;
    }
}
