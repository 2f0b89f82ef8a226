/*
 * One response of the paged course listings: a count and the courses in results, both filled by
 * deserialization. results is null when the body lacks it.
 */
package com.veltaren.android.dao.model;

import java.util.List;

public class MyCoursesRequest20 {

    private int count;
    private List<Course> results;

    public int getCount() {
        return count;
    }

    public List<Course> getResults() {
        return results;
    }
}
