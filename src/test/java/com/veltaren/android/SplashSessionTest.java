/*
 * Checks where SplashActivity sends a launcher or deep-link intent and what it does with a stored
 * bearer token. That covers loading the user, the user_identify event, and the can_buy_courses
 * flag that GetFraudUserJob sets. Each test sets the static bearer token or stored session it
 * needs, since these outlive a single test.
 */
package com.veltaren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.job.GetFraudUserJob;

import org.junit.Test;

import retrofit.RetrofitError;

public class SplashSessionTest extends AppTestSupport {

    private static String launchFromLauncher() throws Exception {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).getComponent().getClassName();
    }

    @Test
    public void launchWithoutSessionOpensMainScreen() throws Exception {
        // A stale token shows that a launch without a stored session clears it.
        UdemyAPIConstants.bearerToken = "left-over";
        assertEquals(MainActivity.class.getName(), launchFromLauncher());
        assertNull(UdemyAPIConstants.bearerToken);
    }

    @Test
    public void deepLinkOpensItsScreenUnlessItNeedsALoggedInUser() throws Exception {
        Uri link = Uri.parse("veltaren://course/70");
        assertEquals(link, launch(new Intent(Intent.ACTION_VIEW, link)).getData());
        // Stored without KEY; with this flag set and no session, the opened screen gets no link
        // data.
        userInfo().edit().putBoolean("deeplink_needs_logged_in_user", true).commit();
        assertNull(launch(new Intent(Intent.ACTION_VIEW, link)).getData());
    }

    @Test
    public void storedSessionLoadsIdentifiesAndChecksTheUser() throws Exception {
        storeSession("token-ben");
        assertEquals(MainActivity.class.getName(), launchFromLauncher());
        assertEquals(102L, UdemyApplication.accessLoggedInUser(UdemyApplication.getInstance()).getId().longValue());
        assertEquals("{\"email\":\"a@example.com\",\"userId\":102}", tracked("user_identify").get(0));
        // The flag is written by later background work, so the test waits for the key; the true
        // default makes a missing value fail.
        waitFor(() -> userInfo().contains(KEY + "can_buy_courses"));
        assertFalse(userInfo().getBoolean(KEY + "can_buy_courses", true));
    }

    @Test
    public void refusedSessionStillOpensMainScreenWithoutUser() throws Exception {
        // The server answers 401 to a token that matches no user; the app must still reach
        // MainActivity.
        storeSession("token-expired");
        assertEquals(MainActivity.class.getName(), launchFromLauncher());
        assertNull(UdemyApplication.accessLoggedInUser(UdemyApplication.getInstance()));
        assertTrue(tracked("user_identify").isEmpty());
    }

    @Test
    public void fraudCheckSetsTheFlagOnlyForAListedOrUnknownUser() throws Throwable {
        UdemyAPIConstants.bearerToken = "token-ana";
        // With 102 the flag ends false and with 101 true; each getBoolean default is the opposite
        // of the expected value, so an unwritten key fails.
        runFraudCheck(102L);
        assertFalse(userInfo().getBoolean(KEY + "can_buy_courses", true));
        runFraudCheck(101L);
        assertTrue(userInfo().getBoolean(KEY + "can_buy_courses", false));
        UdemyAPIConstants.bearerToken = null;
        // Without a token the server answers 401 and onRun throws; the flag keeps the true from
        // the previous run.
        assertThrows(RetrofitError.class, () -> runFraudCheck(102L));
        assertTrue(userInfo().getBoolean(KEY + "can_buy_courses", false));
    }

    /**
     * Runs the job on the test thread after injecting it from the app's object graph, so its
     * exception reaches assertThrows.
     */
    private static void runFraudCheck(Long userId) throws Throwable {
        GetFraudUserJob job = new GetFraudUserJob(userId);
        UdemyApplication.getObjectGraph().inject(job);
        job.onRun();
    }
}
