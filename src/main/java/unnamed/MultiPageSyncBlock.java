/*
 * Page sync block that reuses SinglePageSyncBlock's run, in which each course is marked as mine
 * and saved through the job's course model.
 */
package unnamed;

import com.veltaren.android.dao.model.Course;
import com.veltaren.android.job.UpdateMyCourses;

import java.util.List;

/** Saves the first page of a sync that has more pages to fetch. */
public class MultiPageSyncBlock extends SinglePageSyncBlock {

    public MultiPageSyncBlock(UpdateMyCourses job, List<Course> courses) {
        super(job, courses);
    }
}
