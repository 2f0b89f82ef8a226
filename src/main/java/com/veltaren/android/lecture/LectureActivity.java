/*
 * Single-fragment activity that shows whichever fragment class the launch intent names.
 */
package com.veltaren.android.lecture;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

/** Hosts the lecture screen whose fragment class the intent names under EXTRA_LECTURE. */
public class LectureActivity extends Activity {

    public static final String EXTRA_LECTURE = "lecture";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy. Fragment.instantiate needs the name of a Fragment class with
        // a public no-argument constructor.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, Fragment.instantiate(this, getIntent().getStringExtra(EXTRA_LECTURE)))
                    .commit();
        }
    }
}
