/*
 * Logging shortcuts that all write under one fixed tag.
 */
package com.veltaren.android.helper;

import android.util.Log;

public class L {

    private static final String TAG = "Veltaren";

    public static void e(Throwable throwable) {
        // String.valueOf turns a null message into the text "null".
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void d(String format, Object... args) {
        // The message is formatted on every call, using the default locale.
        Log.d(TAG, String.format(format, args));
    }
}
