/*
 * Process-wide entry point. On start it builds the dependency graph, injects itself, and loads the
 * stored visit and visitor tokens into the request interceptor. It queues a visit setup job when
 * the visit is missing or stale, and registers for push messages on a background thread. It also
 * gives static access to itself and the graph, string storage in the private UserInfo preferences,
 * the logged-in user and event tracking. Other classes reach the graph through getObjectGraph,
 * which returns null until onCreate has run.
 */
package com.veltaren.android;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import com.apsalar.sdk.Apsalar;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.dao.model.User;
import com.veltaren.android.helper.L;
import com.veltaren.android.job.JobExecuter;
import com.veltaren.android.job.SetupVisitJob;

import javax.inject.Inject;

import dagger.ObjectGraph;

import org.json.JSONObject;

import unnamed.DeviceTokenRegistrar;

public class UdemyApplication extends Application {

    /**
     * 30 * 60 * 1000 = 1,800,000 ms; a stored visit refreshed longer ago than this is set up again
     * at start.
     */
    public static final long VISIT_REFRESH_INTERVAL = 30 * 60 * 1000L;
    public static final String GCM_SENDER_ID = "1234567890";
    public static final String DEVICE_TOKEN_EVENT = "register_device";

    private static UdemyApplication instance;
    private static ObjectGraph objectGraph;

    public String mLoggedUserEmail;
    /**
     * Null until setLoggedInUser is called; read through accessLoggedInUser.
     */
    private User loggedInUser;

    @Inject
    JobExecuter jobExecuter;

    public static UdemyApplication getInstance() {
        return instance;
    }

    public static ObjectGraph getObjectGraph() {
        return objectGraph;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the graph is built, so providers and jobs created during injection can
        // already call getInstance.
        instance = this;
        objectGraph = ObjectGraph.create(new UdemyModule(this));
        // Fills jobExecuter, which the visit check below needs.
        objectGraph.inject(this);

        // The interceptor reads these static fields on every request, so they are loaded before
        // any job can call the API. A missing key yields null, and that header is then left out.
        UdemyAPIRequestInterceptor.visitToken = getStringFromSharedPref("com.veltaren.android.sa.socialMediaForBusine.visit");
        UdemyAPIRequestInterceptor.visitorToken = getStringFromSharedPref("com.veltaren.android.sa.socialMediaForBusine.visitor");
        UdemyAPIRequestInterceptor.visitLastRefreshTime = SetupVisitJob.getVisitRefreshTimer(this);
        // Example: a last refresh 1,000,000 ms ago keeps the visit, while one 2,000,000 ms ago
        // exceeds 1,800,000 and queues a new job. A null visit token always queues one.
        if (UdemyAPIRequestInterceptor.visitToken == null
                || System.currentTimeMillis() - UdemyAPIRequestInterceptor.visitLastRefreshTime > VISIT_REFRESH_INTERVAL) {
            jobExecuter.addJob(new SetupVisitJob());
        }

        // register blocks on the network, so it runs off the main thread. Any Throwable is only
        // logged, so a failed registration does not stop start-up.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String token = GoogleCloudMessaging.getInstance(UdemyApplication.this).register(GCM_SENDER_ID);
                    new DeviceTokenRegistrar(UdemyApplication.this, token, DEVICE_TOKEN_EVENT).run();
                } catch (Throwable t) {
                    L.e(t);
                }
            }
        }).start();
    }

    public NetworkInfo getNetworkInfo() {
        WifiInfo wifiInfo = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        // The IP address comes as an int, and formatIpAddress turns it into dotted text.
        return new NetworkInfo(wifiInfo.getMacAddress(), Formatter.formatIpAddress(wifiInfo.getIpAddress()));
    }

    public boolean isMainApp() {
        // Requires an exact package match, while isUfbApp checks only the suffix.
        return "com.veltaren.android".equals(getPackageName());
    }

    public boolean isUfbApp() {
        return getPackageName().endsWith(".ufb");
    }

    private SharedPreferences getUserInfo() {
        return getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
    }

    public String getStringFromSharedPref(String key) {
        return getUserInfo().getString(key, null);
    }

    public void addToSharedPref(String key, String value) {
        // commit writes synchronously. The same UserInfo file is also read and written by
        // LectureFragment and Utils.
        getUserInfo().edit().putString(key, value).commit();
    }

    public void removeFromSharedPref(String key) {
        getUserInfo().edit().remove(key).commit();
    }

    public void setLoggedInUser(User user) {
        loggedInUser = user;
    }

    /**
     * Static accessors to the private user field and to trackEvent; each takes the application
     * explicitly.
     */
    public static User accessLoggedInUser(UdemyApplication application) {
        return application.loggedInUser;
    }

    private void trackEvent(String eventName, JSONObject properties) {
        Apsalar.event(eventName, properties);
    }

    public static void accessTrackEvent(UdemyApplication application, String eventName, JSONObject properties) {
        application.trackEvent(eventName, properties);
    }

    public static class NetworkInfo {
        private final String macAddress;
        private final String ipAddress;

        NetworkInfo(String macAddress, String ipAddress) {
            this.macAddress = macAddress;
            this.ipAddress = ipAddress;
        }

        public String getMacAddress() {
            return macAddress;
        }

        public String getIpAddress() {
            return ipAddress;
        }
    }
}
