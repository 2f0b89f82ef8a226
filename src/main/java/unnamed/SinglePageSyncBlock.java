/*
 * Runnable that marks each course of one page as mine and saves it through the course model
 * injected into the job.
 */
package unnamed;

import com.veltaren.android.dao.model.Course;
import com.veltaren.android.job.UpdateMyCourses;

import java.util.List;

public class SinglePageSyncBlock implements Runnable {

    final UpdateMyCourses job;

    final List<Course> courses;

    public SinglePageSyncBlock(UpdateMyCourses job, List<Course> courses) {
        this.job = job;
        this.courses = courses;
    }

    @Override
    public void run() {
        for (Course course : courses) {
            course.setIsMyCourse(true);
            // The job must already be injected, or courseModel is null.
            job.courseModel.saveMyCourse(course);
        }
    }
}
