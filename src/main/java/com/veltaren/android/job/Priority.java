/*
 * Job priorities passed to the job queue as ints; USER_FACING at 10 outranks SYNC at 1.
 */
package com.veltaren.android.job;

public enum Priority {
    SYNC(1),
    USER_FACING(10);

    final int value;

    Priority(int value) {
        this.value = value;
    }
}
