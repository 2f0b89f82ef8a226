/*
 * Registers a device token on whatever thread runs this Runnable. It builds device parameters
 * tagged with the logged-in user's id and adds the token. It then saves the token in the UserInfo
 * preferences and tracks the given event with those properties. Any failure along the way is
 * logged and swallowed, so later steps are skipped.
 */
package unnamed;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.helper.AnalyticsHelper;
import com.veltaren.android.helper.L;

import org.json.JSONObject;

public class DeviceTokenRegistrar implements Runnable {

    final UdemyApplication application;

    final String deviceToken;

    final String eventName;

    public DeviceTokenRegistrar(UdemyApplication application, String deviceToken, String eventName) {
        this.application = application;
        this.deviceToken = deviceToken;
        this.eventName = eventName;
    }

    @Override
    public void run() {
        try {
            // The id is passed as null when no user is logged in or the user has no id.
            JSONObject properties = AnalyticsHelper.getDeviceParameters(
                    UdemyApplication.accessLoggedInUser(application) != null && UdemyApplication.accessLoggedInUser(application).getId() != null ?
                            UdemyApplication.accessLoggedInUser(application).getId().toString() : null);

            properties.put("deviceToken", deviceToken);
            application.getSharedPreferences("UserInfo", android.content.Context.MODE_PRIVATE).edit().putString("com.veltaren.android.sa.socialMediaForBusine.device_token", deviceToken).commit();
            UdemyApplication.accessTrackEvent(application, eventName, properties);
        } catch(Throwable t) {
            L.e(t);
        }
    }

}
