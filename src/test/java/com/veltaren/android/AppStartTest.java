/*
 * Start-up tests that run against the live application and the support class's api. The first
 * checks that a visit is stored at start and kept on a start soon after. It also checks that a new
 * visit carrying the UTM values is set up once the stored visit is removed, and that a blank visit
 * hash leaves the visitor alone. The second checks the device token registration and its tracked
 * payload, before and after a user is known.
 */
package com.veltaren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.dao.model.User;
import com.veltaren.android.dao.model.Visit;
import com.veltaren.android.job.SetupVisitJob;

import org.json.JSONObject;
import org.junit.Test;

import unnamed.DeviceTokenRegistrar;
import unnamed.SetupVisitCallback;

public class AppStartTest extends AppTestSupport {

    @Test
    public void startStoresVisitAndSendsUtmValuesWhenTheVisitIsDue() throws Exception {
        UdemyApplication app = UdemyApplication.getInstance();
        // Start-up work is asynchronous, so the test waits until the visit setup has stored a
        // country.
        waitFor(() -> app.getStringFromSharedPref(KEY + "country") != null);
        String visit = app.getStringFromSharedPref(KEY + "visit");
        String visitor = app.getStringFromSharedPref(KEY + "visitor");
        assertEquals("DE", app.getStringFromSharedPref(KEY + "country"));
        // The interceptor holds the same visit token that was saved to the preferences.
        assertEquals(visit, UdemyAPIRequestInterceptor.visitToken);

        // A second start within the refresh interval finds a stored token and queues no visit job.
        app.onCreate();
        assertEquals("a start within the refresh interval keeps the visit", visit, app.getStringFromSharedPref(KEY + "visit"));

        app.addToSharedPref("utm_source", "newsletter");
        // With the visit removed, the next start reads a null token and queues SetupVisitJob,
        // which sends the stored utm_source.
        app.removeFromSharedPref(KEY + "visit");
        app.onCreate();
        waitFor(() -> app.getStringFromSharedPref(KEY + "visit") != null);
        assertNotEquals(visit, app.getStringFromSharedPref(KEY + "visit"));
        assertEquals(visitor, app.getStringFromSharedPref(KEY + "visitor"));
        // Once sent, the UTM value is removed from the preferences, while the visitor hash stays.
        assertNull(app.getStringFromSharedPref("utm_source"));
        assertTrue(api.requests.toString().contains("utm_source=newsletter"));

        SetupVisitJob job = new SetupVisitJob();
        UdemyApplication.getObjectGraph().inject(job);
        // A visit whose hash is blank must not replace the stored visitor.
        new SetupVisitCallback(job).applyVisit(new Gson().fromJson("{hash:' ',visitor:{hash:'other'}}", Visit.class), null);
        assertEquals(visitor, app.getStringFromSharedPref(KEY + "visitor"));
    }

    @Test
    public void startRegistersTheDeviceTokenAndTracksItWithTheDevice() throws Exception {
        UdemyApplication app = UdemyApplication.getInstance();
        // Registration runs on a background thread at start, so the test waits for the tracked
        // event.
        waitFor(() -> !tracked(UdemyApplication.DEVICE_TOKEN_EVENT).isEmpty());
        // Registering again must give the same token that start-up stored.
        String token = GoogleCloudMessaging.getInstance(app).register(UdemyApplication.GCM_SENDER_ID);
        assertEquals(token, app.getStringFromSharedPref(KEY + "device_token"));
        JSONObject device = new JSONObject(tracked(UdemyApplication.DEVICE_TOKEN_EVENT).get(0));
        assertEquals(token, device.getString("deviceToken"));
        // Before any user is set, the payload's user_id is empty.
        assertEquals("", device.getString("user_id"));
        assertEquals("1.0", device.getString("app_version"));

        app.setLoggedInUser(new Gson().fromJson("{id:101}", User.class));
        new DeviceTokenRegistrar(app, token, UdemyApplication.DEVICE_TOKEN_EVENT).run();
        // After setLoggedInUser, a new registration tracks the user's id as text.
        assertEquals("101", new JSONObject(tracked(UdemyApplication.DEVICE_TOKEN_EVENT).get(1)).getString("user_id"));
    }
}
