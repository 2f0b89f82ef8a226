/*
 * Main screen that, on creation, injects itself from the application's object graph and queues a
 * job that updates my courses.
 */
package com.veltaren.android;

import android.app.Activity;
import android.os.Bundle;

import com.veltaren.android.job.JobExecuter;
import com.veltaren.android.job.UpdateMyCourses;

import javax.inject.Inject;

public class MainActivity extends Activity {

    @Inject
    JobExecuter jobExecuter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come first, or jobExecuter is still null on the next line.
        UdemyApplication.getObjectGraph().inject(this);
        jobExecuter.addJob(new UpdateMyCourses());
    }
}
