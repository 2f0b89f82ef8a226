/*
 * Runs UpdateMyCourses against the server's paged enrolled and archived lists. Each
 * MyCoursesUpdatedEvent is logged as "success jobSuccessful count" and each
 * MyCoursesZeroStateEvent as "zero". Tests cover the full sync that MainActivity starts, zero
 * state and skipped refreshes, a refused token, a job restored through Java serialization, and the
 * offline_ready id set.
 */
package com.veltaren.android.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.veltaren.android.AppTestSupport;
import com.veltaren.android.MainActivity;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.event.MyCoursesUpdatedEvent;
import com.veltaren.android.event.MyCoursesZeroStateEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.SerializationUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class UpdateMyCoursesTest extends AppTestSupport {

    /**
     * Synchronized because events may arrive on job threads while waitFor reads the size on the
     * test thread.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    /**
     * Unregistering keeps a finished test's instance from collecting later tests' events.
     */
    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(MyCoursesUpdatedEvent event) {
        events.add(event.success + " " + event.jobSuccessful + " " + event.count);
    }

    public void onEvent(MyCoursesZeroStateEvent event) {
        events.add("zero");
    }

    private static void sync(String bearerToken, boolean forceRefresh) {
        UdemyAPIConstants.bearerToken = bearerToken;
        UpdateMyCourses job = new UpdateMyCourses(forceRefresh, false);
        UdemyApplication.getObjectGraph().inject(job);
        // Runs the job synchronously on the test thread.
        job.onSafeRun();
    }

    @Test
    public void mainScreenStoresAllEnrolledAndArchivedCourses() throws Exception {
        UdemyAPIConstants.bearerToken = "token-ana";
        Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> myCourseCount() == 62 && events.size() == 2);
        // containsAll leaves the order of the two events open; 52 and 62 are the counts they
        // report.
        assertTrue(events.containsAll(List.of("true true 52", "true false 62")));
        CourseModel courseModel = UdemyApplication.getObjectGraph().get(CourseModel.class);
        // Sort order follows list position: course 1 comes first at 0, course 62 last at 61.
        assertEquals(0, courseModel.load(1).getSortOrder());
        assertEquals(61, courseModel.load(62).getSortOrder());
        assertEquals(59, courseModel.load(60).getSortOrder());
    }

    @Test
    public void zeroStateTimeoutForceAndFailure() {
        sync("token-ben", false);
        // A second unforced sync posts nothing more.
        sync("token-ben", false);
        assertEquals(List.of("zero"), events);
        sync("token-ben", true);
        // The refused token gets 401 from the server, which is reported as "false false -1".
        sync("token-refused", true);
        assertEquals(List.of("zero", "zero", "false false -1"), events);
    }

    @Test
    public void jobRestoredFromDiskSyncsAllPages() throws Exception {
        // clone round-trips the job through Java serialization, as when it is read back from disk;
        // injection follows, as it would after restoring.
        UpdateMyCourses job = SerializationUtils.clone(new UpdateMyCourses(true));
        UdemyAPIConstants.bearerToken = "token-ana";
        UdemyApplication.getObjectGraph().inject(job);
        job.onSafeRun();
        waitFor(() -> myCourseCount() == 62);
    }

    @Test
    public void offlineReadyCoursesAreFetchedAndTheirIdsDropped() throws Exception {
        userInfo().edit().putStringSet(KEY + "offline_ready", Set.of("70")).commit();
        sync("token-ana", true);
        // Course 70 is fetched on top of the 62, and the id set is removed once handled.
        waitFor(() -> myCourseCount() == 63 && !userInfo().contains(KEY + "offline_ready"));

        // A non-numeric id still ends with the set removed and two more update events, four in
        // all.
        userInfo().edit().putStringSet(KEY + "offline_ready", Set.of("x")).commit();
        sync("token-ana", true);
        waitFor(() -> !userInfo().contains(KEY + "offline_ready") && events.size() == 4);
    }
}
