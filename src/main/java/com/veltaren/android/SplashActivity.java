/*
 * Splash screen that records whether it was launched with a data URI, then on every resume posts a
 * session check to the main thread's queue. Its static helpers start MainActivity, passing the URI
 * on when there is one, and finish the calling screen.
 */
package com.veltaren.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import unnamed.SplashSessionCheck;

public class SplashActivity extends Activity {

    public UdemyApplication application;

    public boolean deeplinkPending;

    private boolean visible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (UdemyApplication) getApplication();
        // True when the launch intent carries a data URI; read later to choose between the two
        // open helpers.
        deeplinkPending = getIntent().getData() != null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        visible = true;
        // Posted rather than run inline, so the check runs after onResume returns; it is posted
        // again on each resume.
        new Handler().post(new SplashSessionCheck(this));
    }

    @Override
    protected void onPause() {
        visible = false;
        super.onPause();
    }

    public boolean isVisible() {
        return visible;
    }

    public static void openMainScreen(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
        // Finishing removes the calling screen from the back stack, so Back does not return to the
        // splash.
        activity.finish();
    }

    public static void openDeeplinkScreen(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class).setData(activity.getIntent().getData()));
        activity.finish();
    }
}
