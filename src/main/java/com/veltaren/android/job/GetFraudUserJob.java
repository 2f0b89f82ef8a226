/*
 * Background job that asks the API whether a user is flagged and records the answer as the
 * can_buy_courses flag in the "UserInfo" shared preferences. onRun sets the flag from the
 * response. Failures are rethrown so that shouldReRunOnThrowable can decide whether the job is
 * retried.
 */
package com.veltaren.android.job;

import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.dao.model.User;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

import retrofit.RetrofitError;

public class GetFraudUserJob extends UdemyBaseJob {

    private Long userId;

    public GetFraudUserJob(Long userId) {
        super(true, Priority.USER_FACING);
        this.userId = userId;
    }

    @Inject
    transient UdemyAPI.UdemyAPIClient apiClient;

    @Inject
    transient UdemyApplication application;

    @Inject
    transient EventBus eventBus;

    /**
     * Same as the constructor above, but also passes sleepInSec to the base job.
     */
    public GetFraudUserJob(Long userId, int sleepInSec) {
        super(true, Priority.USER_FACING, sleepInSec);
        this.userId = userId;
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // The job is retried after any failure except one that isNotAuth405Exception recognises.
        return !this.isNotAuth405Exception(throwable);
    }

    @Override
    public void onAdded() {

    }

    /**
     * A returned user with the same id sets can_buy_courses false, and a 404 sets it true. Any
     * other failure leaves the stored flag unchanged and is thrown, so the job is retried.
     */
    @Override
    public void onRun() throws Throwable {
        SharedPreferences prefs = application.getSharedPreferences("UserInfo", android.content.Context.MODE_PRIVATE);
        try {
            User fraudulentUser = apiClient.checkFraudUser(this.userId);
            // The ids are compared as long values because == on two Long objects compares
            // references. A null response or a different id leaves the flag unchanged and ends the
            // job normally.
            if (fraudulentUser != null && fraudulentUser.getId().longValue() == this.userId.longValue()) {
                prefs.edit().putBoolean("com.veltaren.android.sa.socialMediaForBusine.can_buy_courses", false).commit();
            }

        } catch(Throwable t) {
            if (t instanceof RetrofitError) {
                RetrofitError re = (RetrofitError) t;
                // Failures that carry no HTTP response, such as network errors, are not checked
                // for a status and fall through to the rethrow.
                if (re.getResponse() != null && re.getResponse().getStatus() == 404) {
                    prefs.edit().putBoolean("com.veltaren.android.sa.socialMediaForBusine.can_buy_courses", true).commit();
                    return;
                }
            }
            // The exception is rethrown so that the retry decision stays with
            // shouldReRunOnThrowable.
            throw t;
        }
    }
}
