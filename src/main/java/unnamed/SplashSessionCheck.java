/*
 * Routes the splash screen once this runs, acting only while the activity is visible. With a
 * stored bearer token, it restores that token and the user's email into static and application
 * fields, then loads the user in a LoggedInUserLoadTask. Without a token, it clears both fields
 * and opens either the deeplink screen or the main screen.
 */
package unnamed;

import android.content.SharedPreferences;

import com.veltaren.android.SplashActivity;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.helper.UdemyAPIConstants;

public class SplashSessionCheck implements Runnable {

    final SplashActivity activity;

    public SplashSessionCheck(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isVisible()) {
            // Restore the logged-in user's session if a bearer token is stored.
            SharedPreferences sharedPrefs = UdemyApplication.getInstance().getSharedPreferences("UserInfo", android.content.Context.MODE_PRIVATE);

            // The token is checked with contains first, so the null default of getString only
            // matters if a null value was stored.
            if (sharedPrefs.contains("com.veltaren.android.sa.socialMediaForBusine.user.bearer_token")) {
                UdemyAPIConstants.bearerToken = sharedPrefs.getString("com.veltaren.android.sa.socialMediaForBusine.user.bearer_token", null);
                activity.application.mLoggedUserEmail = sharedPrefs.getString("com.veltaren.android.sa.socialMediaForBusine.user.logged_in_user_email", null);
                new LoggedInUserLoadTask(this, activity).execute();
            } else {
                UdemyAPIConstants.bearerToken = null;
                activity.application.mLoggedUserEmail = null;
                // The deeplink screen opens only when three things hold: a deeplink is pending,
                // deeplink_needs_logged_in_user is false or unset, and isUfbApp is false.
                // Otherwise the main screen opens.
                if (activity.deeplinkPending &&
                        !sharedPrefs.getBoolean("deeplink_needs_logged_in_user", false) &&
                        !activity.application.isUfbApp()) {
                    SplashActivity.openDeeplinkScreen(activity);
                } else {
                    SplashActivity.openMainScreen(activity);
                }
            }
        }
    }
}
