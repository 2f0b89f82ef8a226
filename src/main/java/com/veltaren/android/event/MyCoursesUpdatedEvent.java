/*
 * Immutable message reporting a my-courses update: two success flags and a course count, all set
 * once in the constructor.
 */
package com.veltaren.android.event;

public class MyCoursesUpdatedEvent {

    public final boolean success;
    public final boolean jobSuccessful;
    public final int count;

    public MyCoursesUpdatedEvent(boolean success, boolean jobSuccessful, int count) {
        this.success = success;
        this.jobSuccessful = jobSuccessful;
        this.count = count;
    }
}
