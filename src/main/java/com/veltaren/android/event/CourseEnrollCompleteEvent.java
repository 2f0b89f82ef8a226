/*
 * Immutable message reporting the outcome of enrolling in one course: the course id, a result flag
 * and an error message.
 */
package com.veltaren.android.event;

public class CourseEnrollCompleteEvent {

    public final long courseId;
    public final boolean result;
    public final String errorMessage;

    public CourseEnrollCompleteEvent(long courseId, boolean result, String errorMessage) {
        this.courseId = courseId;
        this.result = result;
        this.errorMessage = errorMessage;
    }
}
