/*
 * Persistent job that fetches one course from the API, marks it as mine and saves it to the local
 * table. It runs at sync priority and is not retried on failure.
 */
package com.veltaren.android.job;

import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;

import javax.inject.Inject;

/** Fetches a course and saves it as one of my courses. */
public class GetCourse extends UdemyBaseJob {

    private final Long courseId;

    @Inject
    transient UdemyAPI.UdemyAPIClient apiClient;

    @Inject
    transient CourseModel courseModel;

    public GetCourse(Long courseId) {
        super(true, Priority.SYNC);
        this.courseId = courseId;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() {
        // Blocking call on the job thread. A null courseId fails with a NullPointerException when
        // unboxed to long, before any request is made.
        Course course = apiClient.getCourse(courseId);
        course.setIsMyCourse(true);
        courseModel.saveMyCourse(course);
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Any failure ends the job; it is not queued again.
        return false;
    }
}
