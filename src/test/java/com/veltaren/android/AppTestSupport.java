/*
 * Gives the Robolectric tests one ApiStandIn server per JVM. The first @BeforeClass starts it and
 * publishes its address in the veltaren.api.url system property, and later test classes reuse it
 * along with any data earlier tests changed. Tests put a session in the UserInfo preferences and
 * launch SplashActivity. They then read results from those preferences, from the course table and
 * from the Apsalar log, using waitFor to pump the main looper while background work finishes.
 */
package com.veltaren.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;

import com.veltaren.android.dao.CourseModel;
import com.veltaren.stubs.ApiStandIn;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Base of the tests: starts the API stand-in once, before the first app, and waits for its work. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    /**
     * Prefix of the app's keys in UserInfo; tests read and write keys such as KEY +
     * "can_buy_courses".
     */
    public static final String KEY = "com.veltaren.android.sa.socialMediaForBusine.";

    public static ApiStandIn api;

    @BeforeClass
    public static void startApi() throws Exception {
        // @BeforeClass runs once per subclass, so the null check keeps it to one server.
        if (api == null) {
            // Port 0 lets the system pick a free port, which url() reads back.
            api = new ApiStandIn("stubs/api-sample.json", 0);
            System.setProperty("veltaren.api.url", api.url());
        }
    }

    public static SharedPreferences userInfo() {
        return UdemyApplication.getInstance().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
    }

    public static void storeSession(String bearerToken) {
        // commit writes synchronously, so the splash screen sees the session; this email is the
        // one the user_identify event carries.
        userInfo().edit().putString(KEY + "user.bearer_token", bearerToken).putString(KEY + "user.logged_in_user_email", "a@example.com").commit();
    }

    /** The JSON of each event with this name that the Apsalar stand-in logged. */
    public static List<String> tracked(String eventName) {
        // Matching the name plus a space skips longer event names that share the prefix, and
        // substring drops both: "user_identify {...}" gives "{...}".
        return ShadowLog.getLogsForTag("Apsalar").stream().filter(log -> log.msg.startsWith(eventName + " "))
                .map(log -> log.msg.substring(eventName.length() + 1)).collect(Collectors.toList());
    }

    public static int myCourseCount() {
        try (Cursor cursor = UdemyApplication.getObjectGraph().get(CourseModel.class).getReadableDatabase()
                .rawQuery("SELECT COUNT(*) FROM course WHERE is_my_course = 1", null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    /** Launches the splash screen with this intent and returns the intent of the screen it opens. */
    public static Intent launch(Intent intent) throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        waitFor(splash::isFinishing);
        // Null when the splash screen started nothing, and callers then fail on getComponent.
        return shadowOf(splash).getNextStartedActivity();
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // Idling runs what the app posted to the main thread; the sleep gives the server and
        // worker threads time.
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checked once more after the deadline, so a condition met on the last pass still counts.
        assertTrue("condition not met in time", condition.call());
    }
}
