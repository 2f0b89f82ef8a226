/*
 * Stand-in for the Apsalar analytics SDK, which cannot be had here: each event is logged with its
 * JSON under the tag "Apsalar" instead of being sent.
 */
package com.apsalar.sdk;

import android.util.Log;

import org.json.JSONObject;

public class Apsalar {

    public static void event(String eventName, JSONObject data) {
        Log.i("Apsalar", eventName + " " + data);
    }
}
