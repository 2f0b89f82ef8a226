/*
 * Dagger module that supplies the application-wide singletons: the application, the default event
 * bus, one REST adapter with the shared request interceptor, the two API clients built from that
 * adapter, the course database helper, the job executer and the payment controller. Only the
 * classes listed in injects can be filled through ObjectGraph.inject, so any new job or task that
 * injects fields must be listed there.
 */
package com.veltaren.android;

import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.client.UdemyAPI20;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.controller.PaymentController;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.helper.EnrollPaidCourseHelper;
import com.veltaren.android.job.GetCourse;
import com.veltaren.android.job.GetFraudUserJob;
import com.veltaren.android.job.JobExecuter;
import com.veltaren.android.job.SetupVisitJob;
import com.veltaren.android.job.UpdateMyCourses;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import de.greenrobot.event.EventBus;
import retrofit.RestAdapter;
import unnamed.LoggedInUserLoadTask;

@Module(injects = {UdemyApplication.class, MainActivity.class, EnrollPaidCourseHelper.class, LoggedInUserLoadTask.class,
        GetFraudUserJob.class, SetupVisitJob.class, UpdateMyCourses.class, GetCourse.class, CourseModel.class})
public class UdemyModule {

    private final UdemyApplication application;

    public UdemyModule(UdemyApplication application) {
        this.application = application;
    }

    @Provides @Singleton
    UdemyApplication provideApplication() {
        return application;
    }

    @Provides @Singleton
    EventBus provideEventBus() {
        return EventBus.getDefault();
    }

    @Provides @Singleton
    RestAdapter provideRestAdapter() {
        // Both API clients come from this one adapter, so every call uses the same base URL and
        // gets the same authorization and visit headers.
        return new RestAdapter.Builder()
                .setEndpoint(UdemyAPIConstants.getBaseUrl())
                .setRequestInterceptor(new UdemyAPIRequestInterceptor())
                .build();
    }

    @Provides @Singleton
    UdemyAPI.UdemyAPIClient provideApiClient(RestAdapter restAdapter) {
        return restAdapter.create(UdemyAPI.UdemyAPIClient.class);
    }

    @Provides @Singleton
    UdemyAPI20.UdemyAPI20Client provideApi20Client(RestAdapter restAdapter) {
        return restAdapter.create(UdemyAPI20.UdemyAPI20Client.class);
    }

    @Provides @Singleton
    CourseModel provideCourseModel() {
        // A single helper for the process, so the database it opens is the same object that
        // LifecycleBoundJob wraps in a transaction and that saveMyCourse writes to.
        return new CourseModel(application);
    }

    @Provides @Singleton
    JobExecuter provideJobExecuter() {
        // Created on first injection, which happens inside UdemyApplication.onCreate after the
        // graph is stored. That is why the job injector's getObjectGraph call finds the graph.
        return new JobExecuter(application);
    }

    @Provides @Singleton
    PaymentController providePaymentController() {
        return new PaymentController(application);
    }
}
