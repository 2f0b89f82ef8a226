/*
 * Base for jobs whose run goes through onSafeRun, with a helper that runs a block inside a
 * database transaction.
 */
package com.veltaren.android.job;

import android.database.sqlite.SQLiteDatabase;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.dao.CourseModel;

public abstract class LifecycleBoundJob extends UdemyBaseJob {

    protected LifecycleBoundJob(boolean persist, String groupId, Priority priority) {
        // No start delay.
        super(persist, groupId, priority, 0);
    }

    protected LifecycleBoundJob(boolean persist, String groupId, Priority priority, int sleepInSec) {
        super(persist, groupId, priority, sleepInSec);
    }

    @Override
    public void onRun() {
        onSafeRun();
    }

    protected abstract void onSafeRun();

    /** Runs the block at once, inside one transaction of the local store. */
    public void runSyncDbBlock(Runnable block) {
        // Uses the singleton helper's database, the same one saveMyCourse writes to, so those
        // writes join this transaction.
        SQLiteDatabase db = UdemyApplication.getObjectGraph().get(CourseModel.class).getWritableDatabase();
        db.beginTransaction();
        try {
            block.run();
            // Reached only if the block returns. If it throws, endTransaction rolls back all of
            // its writes and the exception propagates.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
