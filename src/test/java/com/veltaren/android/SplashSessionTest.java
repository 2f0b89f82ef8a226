package com.veltaren.android;

import static com.veltaren.android.AppTestSupport.storeSession;
import static com.veltaren.android.AppTestSupport.userInfo;
import static com.veltaren.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.stubs.ApiStandIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SplashSessionTest {

    private static ApiStandIn api;

    @BeforeClass
    public static void startApi() throws Exception {
        api = AppTestSupport.startApi();
    }

    @AfterClass
    public static void stopApi() {
        api.stop();
    }

    private static Intent launch(Intent intent) throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        waitFor(() -> splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    private static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    @Test
    public void launchWithoutSessionOpensMainScreen() throws Exception {
        UdemyAPIConstants.bearerToken = "left-over";
        Intent opened = launch(launcherIntent());
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertNull(UdemyAPIConstants.bearerToken);
    }

    @Test
    public void deepLinkOpensItsScreenUnlessItNeedsALoggedInUser() throws Exception {
        Uri link = Uri.parse("veltaren://course/70");
        assertEquals(link, launch(new Intent(Intent.ACTION_VIEW, link)).getData());

        userInfo().edit().putBoolean("deeplink_needs_logged_in_user", true).commit();
        assertNull(launch(new Intent(Intent.ACTION_VIEW, link)).getData());
    }

    @Test
    public void storedSessionLoadsIdentifiesAndChecksTheUser() throws Exception {
        storeSession("token-ben", "ben@example.com");
        Intent opened = launch(launcherIntent());

        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        UdemyApplication app = (UdemyApplication) RuntimeEnvironment.getApplication();
        assertEquals(102L, UdemyApplication.accessLoggedInUser(app).getId().longValue());
        assertTrue(ShadowLog.getLogsForTag("Apsalar").stream()
                .anyMatch(log -> log.msg.startsWith("user_identify") && log.msg.contains("ben@example.com")));
        waitFor(() -> userInfo().contains("com.veltaren.android.sa.socialMediaForBusine.can_buy_courses"));
        assertFalse(userInfo().getBoolean("com.veltaren.android.sa.socialMediaForBusine.can_buy_courses", true));
    }

    @Test
    public void refusedSessionStillOpensMainScreenWithoutUser() throws Exception {
        storeSession("token-expired", "old@example.com");
        Intent opened = launch(launcherIntent());

        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertNull(UdemyApplication.accessLoggedInUser((UdemyApplication) RuntimeEnvironment.getApplication()));
        assertTrue(ShadowLog.getLogsForTag("Apsalar").stream().noneMatch(log -> log.msg.startsWith("user_identify")));
    }
}
