package com.veltaren.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.veltaren.stubs.ApiStandIn;

import java.util.concurrent.Callable;

/**
 * Starts the API stand-in with the sample data before the app is created, and waits for the app's
 * background work.
 */
public class AppTestSupport {

    public static ApiStandIn startApi() throws Exception {
        ApiStandIn api = new ApiStandIn("stubs/api-sample.json", 0);
        System.setProperty("veltaren.api.url", api.url());
        return api;
    }

    public static SharedPreferences userInfo() {
        return UdemyApplication.getInstance().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
    }

    public static void storeSession(String bearerToken, String email) {
        userInfo().edit().putString("com.veltaren.android.sa.socialMediaForBusine.user.bearer_token", bearerToken)
                .putString("com.veltaren.android.sa.socialMediaForBusine.user.logged_in_user_email", email).commit();
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("condition not met in time", condition.call());
    }
}
