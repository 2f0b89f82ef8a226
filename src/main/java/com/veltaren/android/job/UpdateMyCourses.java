/*
 * Syncs the user's enrolled and archived courses from the API into CourseModel. onSafeRun fetches
 * the first page of 50 from each list and caps the counts at 300 enrolled and 100 archived. It
 * assigns sort orders, writes the courses through a sync block and posts MyCoursesUpdatedEvent.
 * Remaining pages are fetched in parallel by CoursePageFetcher tasks, which add to the shared
 * courses list under its lock and post progress events. After the first write, a separate thread
 * queues a GetCourse job for each id stored under offline_ready. Nothing is fetched without a
 * bearer token, or before the timeout unless the refresh is forced.
 */
package com.veltaren.android.job;

import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.client.UdemyAPI20;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.dao.model.MyCoursesRequest20;
import com.veltaren.android.event.MyCoursesUpdatedEvent;
import com.veltaren.android.event.MyCoursesZeroStateEvent;
import com.veltaren.android.helper.L;
import com.veltaren.android.util.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

import unnamed.MultiPageSyncBlock;
import unnamed.PageSyncBlock;
import unnamed.SinglePageSyncBlock;

public class UpdateMyCourses extends LifecycleBoundJob {

    /**
     * This field is transient, so a job restored from disk has it false.
     */
    private transient boolean forceRefresh = false;
    /**
     * This list is shared with the page-fetcher threads, which synchronise on the list itself.
     */
    private transient List<Course> courses = new ArrayList<Course>();
    public static final String KEY_PREFIX = "timeout_mycourses";

    @Inject
    transient UdemyAPI.UdemyAPIClient apiClient;

    @Inject
    transient UdemyAPI20.UdemyAPI20Client apiClient20;

    @Inject
    public transient CourseModel courseModel;

    @Inject
    transient EventBus eventBus;

    @Inject
    transient JobExecuter jobExecuter;

    @Inject
    transient UdemyApplication application;

    private final Priority priority;

    public UpdateMyCourses(boolean allowPersist) {
        // allowPersist selects SYNC priority, otherwise USER_FACING. priority below records the
        // same choice.
        super(allowPersist, "c", allowPersist ? Priority.SYNC : Priority.USER_FACING);
        priority = allowPersist ? Priority.SYNC : Priority.USER_FACING;
    }

    public UpdateMyCourses(boolean allowPersist, int sleepInSec) {
        super(allowPersist, "c", allowPersist ? Priority.SYNC : Priority.USER_FACING, sleepInSec);
        priority = allowPersist ? Priority.SYNC : Priority.USER_FACING;
    }

    public UpdateMyCourses() {
        this(false);
    }

    /**
     * forceRefresh makes the job fetch even when the timeout has not been reached.
     */
    public UpdateMyCourses(boolean forceRefresh, boolean allowPersist) {
        this(allowPersist);
        this.forceRefresh = forceRefresh;
    }

    public UpdateMyCourses(int sleepInSec) {
        this(false, sleepInSec);
    }

    @Override
    public void onAdded() {
    }

    @Override
    protected void onSafeRun() {
        boolean jobSuccessful = false;
        // -1 means nothing was fetched, and that value is reported in the failure event.
        int fetchedCount = -1;
        try {
            // A job restored from disk skips the field initializer.
            if (courses == null) {
                courses = new ArrayList<Course>();
            }
            long startTime = System.nanoTime();
            // Without a bearer token the job does nothing and posts no event.
            if (!StringUtils.isBlank(UdemyAPIConstants.bearerToken)) {
                if (Utils.isJobTimeoutReached(KEY_PREFIX, 1) || forceRefresh) {
                    MyCoursesRequest20 myCoursesRequest = apiClient20.getMyCourses(1, 50);
                    MyCoursesRequest20 myArchivedCoursesRequest = apiClient20.getMyArchivedCourses(1, 50);

                    // The caps match the page loops: 300 is six pages of 50 enrolled courses, and
                    // 100 is two pages of archived courses.
                    int myCoursesCount = myCoursesRequest.getCount()>300?300:myCoursesRequest.getCount();
                    int archivedCount = myArchivedCoursesRequest.getCount()>100?100:myArchivedCoursesRequest.getCount();
                    int totalSize = myCoursesCount + archivedCount;

                    L.d("totalSize: " + totalSize);
                    List<Course> firstPageOfCourses = myCoursesRequest.getResults();
                    int enrolledOnFirstPage = firstPageOfCourses.size();
                    // Archived results are appended after enrolled ones and numbered after all
                    // enrolled courses.
                    firstPageOfCourses.addAll(myArchivedCoursesRequest.getResults());
                    int position=0;
                    for (Course course: firstPageOfCourses){
                        // Archived courses are numbered from the enrolled count. With 120 enrolled
                        // and 30 archived, the first page's enrolled courses get 0–49 and the
                        // archived ones get 120–149.
                        if (position == enrolledOnFirstPage) {
                            position = myCoursesCount;
                        }
                        course.setSortOrder(position++);
                    }
                    fetchedCount = firstPageOfCourses.size();
                    // The zero state depends on the reported counts, not the results. In that case
                    // nothing is written and no update event is posted.
                    if(myCoursesCount == 0 && archivedCount == 0){
                        eventBus.post(new MyCoursesZeroStateEvent());
                    }
                    else {
                        long endApiCall = System.nanoTime();
                        L.d("PERF api call took %.4f ms", (endApiCall - startTime) / 1e6);

                        // More pages follow only in this branch, so the event's second flag is
                        // true only here.
                        if (totalSize > firstPageOfCourses.size()) {
                            runSyncDbBlock(new MultiPageSyncBlock(this, firstPageOfCourses));
                            // The list is seeded before the fetchers start, so their progress
                            // counts include the first pages.
                            courses.addAll(firstPageOfCourses);
                            jobSuccessful = true;
                            // This only submits the page tasks. They finish in the background,
                            // after the event below has been posted.
                            loopMyCourses(myCoursesCount, archivedCount, totalSize);
                        } else {
                            runSyncDbBlock(new SinglePageSyncBlock(this, firstPageOfCourses));
                        }
                        long endDiskWrite = System.nanoTime();
                        L.d("PERF writing to disk took %.4f ms", (endDiskWrite - endApiCall) / 1e6);

                        eventBus.post(new MyCoursesUpdatedEvent(true, jobSuccessful, fetchedCount));

                        // start of offline ready retry job
                        new Thread(new OfflineReadyJobQueuer()).start();

                    }
                }
            }
        } catch (Throwable throwable) {
            L.e(throwable);
            // report the failure unless it is a not-authorized (405) error
            if (!this.isNotAuth405Exception(throwable)){
                eventBus.post(new MyCoursesUpdatedEvent(false, jobSuccessful, fetchedCount));
            }
        }
    }

    /**
     * Drains the offline_ready id set, queuing one GetCourse job for each id and updating or
     * removing the preference.
     */
    class OfflineReadyJobQueuer implements Runnable {
        private OfflineReadyJobQueuer() {
        }

        @Override
        public void run() {
            SharedPreferences prefs = application.getSharedPreferences("UserInfo", android.content.Context.MODE_PRIVATE);
            try {
                if (prefs.contains("com.veltaren.android.sa.socialMediaForBusine.offline_ready")) {
                    Set<String> offlineReadyCoursesIds = prefs.getStringSet("com.veltaren.android.sa.socialMediaForBusine.offline_ready", null);

                    if (offlineReadyCoursesIds != null && offlineReadyCoursesIds.size() > 0) {
                        Iterator<String> iterStr = offlineReadyCoursesIds.iterator();

                        // find and start relevant jobs
                        while (iterStr.hasNext()) {
                            String courseId = iterStr.next();
                            // A non-numeric id throws here, and the catch below then removes the
                            // whole offline_ready key.
                            jobExecuter.addJob(new GetCourse(Long.valueOf(courseId)));
                            iterStr.remove();
                        }

                        // set cleared preferences for offline ready courses id if necessary
                        if (offlineReadyCoursesIds.size() > 0) {
                            prefs.edit().putStringSet("com.veltaren.android.sa.socialMediaForBusine.offline_ready", offlineReadyCoursesIds).commit();
                        } else {
                            prefs.edit().remove("com.veltaren.android.sa.socialMediaForBusine.offline_ready").commit();
                        }
                    } else {
                        // A null or empty set is removed from preferences.
                        prefs.edit().remove("com.veltaren.android.sa.socialMediaForBusine.offline_ready").commit();
                    }
                }
            } catch (Throwable t) {
                L.e(t);
                // remove if any problem holds
                prefs.edit().remove("com.veltaren.android.sa.socialMediaForBusine.offline_ready").commit();
            }
        }
    }


    /**
     * Uses a pool of 4 threads. Enrolled pages 2 to 6 are submitted while the offset is below the
     * count, and only archived page 2. For 120 enrolled courses, the offsets are 50 and 100,
     * giving pages 2 and 3. shutdown lets the queued tasks finish but does not wait for them.
     */
    public void loopMyCourses(long myCoursesCount, long archivedCoursesCount, int totalSize) {
        ExecutorService threadPool = Executors.newFixedThreadPool(4);
        int page = 2;
        for (int offset = 50; offset < myCoursesCount && page <= 6; offset = offset + 50, page++) {
            threadPool.submit(new CoursePageFetcher(page, false, totalSize));
        }

        page = 2;
        for (int offset = 50; offset < archivedCoursesCount && page <= 2; offset = offset + 50, page++) {
            threadPool.submit(new CoursePageFetcher(page, true, totalSize));
        }
        threadPool.shutdown();
    }

    public class CoursePageFetcher implements Runnable {
        int page;
        boolean archived=false;
        int totalSize=0;

        private CoursePageFetcher(int page, boolean archived, int totalSize) {
            this.page = page;
            this.archived = archived;
            this.totalSize = totalSize;
        }

        @Override
        public void run() {
            try {
                MyCoursesRequest20 myCoursesRequest = archived ? apiClient20.getMyArchivedCourses(page, 50) : apiClient20.getMyCourses(page, 50);
                List<Course> courses = myCoursesRequest.getResults();
                // Page 3 starts at sort order 100; archived page 2, the last page, ends at totalSize.
                int position = archived ? totalSize - courses.size() : ((page-1)*50);
                for (Course course: courses){
                    course.setSortOrder(position++);
                }
                if (courses != null) {
                    // The outer list must be named explicitly, because the local variable courses
                    // hides it. The lock keeps the append, the database write and the event in
                    // order across threads.
                    synchronized (UpdateMyCourses.this.courses) {
                        UpdateMyCourses.this.courses.addAll(courses);

                        runSyncDbBlock(new PageSyncBlock(this, courses));
                        // The event carries the running total of courses gathered so far.
                        eventBus.post(new MyCoursesUpdatedEvent(true, false, UpdateMyCourses.this.courses.size()));
                    }
                }
            } catch (Throwable e) {
                // A failed page is only logged; the other pages continue.
                L.e(e);
            }
        }
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Retried after any failure except a 405 not-authorized error.
        return !this.isNotAuth405Exception(throwable);
    }
}
