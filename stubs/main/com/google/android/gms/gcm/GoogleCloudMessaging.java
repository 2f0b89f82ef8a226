/*
 * Stand-in for Google Cloud Messaging push registration, which needs the device's Play services:
 * register() makes a token once per install and keeps it in the app's preferences.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    /**
     * Never throws or uses the network, unlike GCM's register, which blocks and throws IOException
     * when registration fails.
     */
    public synchronized String register(String... senderIds) throws IOException {
        SharedPreferences prefs = context.getSharedPreferences("gcm_stand_in", Context.MODE_PRIVATE);
        String key = "token_" + String.join(",", senderIds);
        if (!prefs.contains(key)) {
            prefs.edit().putString(key, UUID.randomUUID().toString()).commit();
        }
        return prefs.getString(key, null);
    }
}
