/*
 * Background task used by the splash screen. It fetches the current user off the main thread.
 * Then, on the main thread, it stores that user on the application, identifies it for analytics
 * and queues a fraud check. It opens the main or deep-link screen whether or not the user loaded.
 */
package unnamed;

import android.os.AsyncTask;

import com.veltaren.android.SplashActivity;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.dao.model.User;
import com.veltaren.android.helper.AnalyticsHelper;
import com.veltaren.android.helper.L;
import com.veltaren.android.job.GetFraudUserJob;
import com.veltaren.android.job.JobExecuter;

import javax.inject.Inject;

public class LoggedInUserLoadTask extends AsyncTask<Void, Void, User> {

    final SplashActivity activity;

    @Inject
    UdemyAPI.UdemyAPIClient apiClient;

    @Inject
    JobExecuter jobExecuter;

    public LoggedInUserLoadTask(SplashSessionCheck sessionCheck, SplashActivity activity) {
        this.activity = activity;
        // Fills apiClient and jobExecuter; this class is listed in UdemyModule's injects for that
        // reason.
        UdemyApplication.getObjectGraph().inject(this);
    }

    @Override
    protected User doInBackground(Void... params) {
        try {
            return apiClient.getMe();
        } catch (Throwable t) {
            L.e(t);
            return null;
        }
    }

    @Override
    protected void onPostExecute(User user) {
        if (user != null) {
            activity.application.setLoggedInUser(user);
            AnalyticsHelper.identifyUser(activity.application.mLoggedUserEmail, user);
            jobExecuter.addJob(new GetFraudUserJob(user.getId()));
        }
        // The data URI recorded when the splash screen was created decides the target screen.
        if (activity.deeplinkPending) {
            SplashActivity.openDeeplinkScreen(activity);
        } else {
            SplashActivity.openMainScreen(activity);
        }
    }
}
