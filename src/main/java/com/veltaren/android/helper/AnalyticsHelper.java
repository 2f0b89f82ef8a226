/*
 * Builds a JSON object of device, app, locale and user details for analytics, and sends a
 * user-identify event to Apsalar. Both methods read everything through the UdemyApplication
 * singleton, so it must be set up before either is called. getDeviceParameters gathers its values
 * from system settings, the "UserInfo" shared preferences, the package manager, Build, and the
 * default Locale and TimeZone. Any failure while building the object makes it return null instead
 * of a partly filled object.
 */
package com.veltaren.android.helper;

import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.apsalar.sdk.Apsalar;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.dao.model.User;

import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class AnalyticsHelper {

    public static JSONObject getDeviceParameters(String userId) {
        JSONObject deviceParameters = new JSONObject();
        try {
            // A null userId is stored as an empty string, so the "user_id" key is present in every
            // returned object.
            if (userId == null) {
                deviceParameters.put("user_id", "");
            } else {
                deviceParameters.put("user_id", userId);
            }
            String androidId = Settings.Secure.getString(UdemyApplication.getInstance().getApplicationContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            deviceParameters.put("udid", androidId);

            SharedPreferences appPreferences =
                    UdemyApplication.getInstance().getSharedPreferences(
                            "UserInfo",
                            android.content.Context.MODE_PRIVATE);
            String deviceTokenKey = "com.veltaren.android.sa.socialMediaForBusine.device_token";
            // The token is null if it was never stored. It is added to the output only at the end,
            // and only when it is not blank.
            String deviceToken = appPreferences.getString(deviceTokenKey, null);

            PackageManager packageManager = UdemyApplication.getInstance().getPackageManager();
            ApplicationInfo applicationInfo = null;
            // A failed lookup of the app's own package is ignored here, and the label falls back
            // to "(unknown)".
            try {
                applicationInfo = packageManager.getApplicationInfo(UdemyApplication.getInstance().getPackageName(), 0);
            } catch (Exception e) {
            }
            final String title = (String) ((applicationInfo != null) ? packageManager.getApplicationLabel(applicationInfo) : "(unknown)");
            deviceParameters.put("app_name", title);

            deviceParameters.put("appid", UdemyApplication.getInstance().getPackageName());

            String macAddress = UdemyApplication.getInstance().getNetworkInfo().getMacAddress();
            String ipAddress = UdemyApplication.getInstance().getNetworkInfo().getIpAddress();
            deviceParameters.put("mac", macAddress);
            deviceParameters.put("ip_address", ipAddress);
            deviceParameters.put("device", Build.MODEL);
            deviceParameters.put("system_version", Build.VERSION.RELEASE);
            // Unlike the label lookup above, a failure here reaches the outer catch, and the
            // method then returns null.
            deviceParameters.put("app_version", UdemyApplication.getInstance().getPackageManager().getPackageInfo(UdemyApplication.getInstance().getPackageName(), 0).versionName);
            deviceParameters.put("system_name", "Android OS");
            deviceParameters.put("country", Locale.getDefault().getCountry());
            deviceParameters.put("lang", Locale.getDefault().getLanguage());
            deviceParameters.put("timezone", TimeZone.getDefault().getDisplayName());
            // This is the raw offset in milliseconds and leaves out daylight saving, so a zone at
            // UTC+2 gives 7200000.
            deviceParameters.put("gmtoffset", TimeZone.getDefault().getRawOffset());
            deviceParameters.put("a_id", "");
            deviceParameters.put("v_id", "");
            deviceParameters.put("ate", "0");
            if (StringUtils.isNotBlank(deviceToken)) {
                deviceParameters.put("deviceToken", deviceToken);
            }
        } catch (Throwable e) {
            L.e(e);
            // Any failure discards the partly built object, so callers must handle a null result.
            deviceParameters = null;
        }
        return deviceParameters;
    }

    public static void identifyUser(String email, User user) {
        if (user == null) {
            return;
        }
        // The event is sent only when the application reports itself as the main app. Otherwise
        // the call does nothing.
        if (UdemyApplication.getInstance().isMainApp()) {
            try {
                JSONObject apsalarData = new JSONObject();
                apsalarData.put("email", email);
                // A null id throws here. The catch below logs it, and no event is sent.
                apsalarData.put("userId", user.getId().longValue());
                Apsalar.event("user_identify", apsalarData);
            } catch (Throwable e) {
                L.e(e);
            }
        }
    }
}
