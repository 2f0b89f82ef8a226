/*
 * Runnable that marks every course of a page as mine and saves it, looking up the singleton course
 * model when it runs.
 */
package unnamed;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.job.UpdateMyCourses;

import java.util.List;

public class PageSyncBlock implements Runnable {

    final UpdateMyCourses.CoursePageFetcher fetcher;

    final List<Course> courses;

    public PageSyncBlock(UpdateMyCourses.CoursePageFetcher fetcher, List<Course> courses) {
        this.fetcher = fetcher;
        this.courses = courses;
    }

    @Override
    public void run() {
        // Looked up at run time, so the graph must already exist; this is the helper whose
        // database runSyncDbBlock wraps.
        CourseModel courseModel = UdemyApplication.getObjectGraph().get(CourseModel.class);
        // An empty list saves nothing. Rows already stored with the same ids are replaced.
        for (Course course : courses) {
            course.setIsMyCourse(true);
            courseModel.saveMyCourse(course);
        }
    }
}
