/*
 * Base lecture screen. It inflates the shared layout, places the subclass's content view inside it
 * and stores the current orientation in the UserInfo preferences. In landscape it hides the title
 * bar, and showLandscapeLectureTitle shows the bar again for a limited time.
 */
package com.veltaren.android.lecture;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltaren.android.R;

/**
 * A lecture screen: a title bar above the lecture's content. In landscape the title bar is hidden
 * until the lecture is tapped.
 */
public abstract class LectureFragment extends Fragment {

    public View mLectureActionBarBg;

    /**
     * A single Runnable instance, so removeCallbacks can cancel a pending hide.
     */
    private final Runnable hideLectureTitle = new Runnable() {
        @Override
        public void run() {
            mLectureActionBarBg.setVisibility(View.GONE);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lecture, container, false);
        mLectureActionBarBg = view.findViewById(R.id.lecture_action_bar_bg);
        ((ViewGroup) view.findViewById(R.id.lecture_content)).addView(createContentView());

        int orientation = getResources().getConfiguration().orientation;
        // commit writes synchronously on the main thread; the stored value is the Configuration
        // orientation constant.
        getUserSharedPreferences().edit().putInt("com.veltaren.android.sa.socialMediaForBusine.user.lecture_orientation", orientation).commit();
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mLectureActionBarBg.setVisibility(View.GONE);
        }
        return view;
    }

    /** Creates the lecture's content view with its listener set. */
    protected abstract View createContentView();

    public SharedPreferences getUserSharedPreferences() {
        return getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
    }

    /** Shows the title bar and hides it again after three seconds. */
    public void showLandscapeLectureTitle() {
        mLectureActionBarBg.setVisibility(View.VISIBLE);
        // Cancelling first restarts the timer: taps at 0 s and 2 s hide the bar at 5 s, not at 3
        // s.
        mLectureActionBarBg.removeCallbacks(hideLectureTitle);
        mLectureActionBarBg.postDelayed(hideLectureTitle, 3000);
    }
}
