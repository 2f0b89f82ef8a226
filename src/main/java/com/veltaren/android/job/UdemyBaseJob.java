/*
 * Base job that turns persistence, an optional group, a Priority and a delay in seconds into the
 * queue's Params.
 */
package com.veltaren.android.job;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import retrofit.RetrofitError;

public abstract class UdemyBaseJob extends Job {

    protected UdemyBaseJob(boolean persist, Priority priority) {
        this(persist, null, priority, 0);
    }

    protected UdemyBaseJob(boolean persist, Priority priority, int sleepInSec) {
        this(persist, null, priority, sleepInSec);
    }

    protected UdemyBaseJob(boolean persist, String groupId, Priority priority, int sleepInSec) {
        // The delay is multiplied as a long, so 5 seconds becomes 5000 ms. A null group leaves the
        // job ungrouped.
        super(new Params(priority.value).setPersistent(persist).setGroupId(groupId).setDelayMs(sleepInSec * 1000L));
    }

    /** True for a RetrofitError whose HTTP status is 405. */
    protected boolean isNotAuth405Exception(Throwable throwable) {
        // A failure without an HTTP response, such as a network error, returns false.
        return throwable instanceof RetrofitError && ((RetrofitError) throwable).getResponse() != null
                && ((RetrofitError) throwable).getResponse().getStatus() == 405;
    }
}
