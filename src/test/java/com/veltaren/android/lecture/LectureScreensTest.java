/*
 * Opens each lecture screen through LectureActivity and taps its content. In landscape the title
 * bar starts hidden, comes back on the tap and hides again within three seconds. In portrait it
 * stays visible throughout. Opening also checks that the screen stores the current orientation in
 * the user preferences.
 */
package com.veltaren.android.lecture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.veltaren.android.AppTestSupport;
import com.veltaren.android.R;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

public class LectureScreensTest extends AppTestSupport {

    private static final List<Class<?>> SCREENS = List.of(ArticleLectureFragment.class, PDFLectureFragment.class,
            VideoLectureFragment.class, VideoMashupLectureFragment.class);

    /** Opens the lecture screen through its host activity, taps its content and returns it. */
    private static LectureFragment openAndTap(Class<?> screen) {
        // LectureActivity must place the screen in android.R.id.content for findFragmentById to
        // find it.
        LectureFragment fragment = (LectureFragment) Robolectric.buildActivity(LectureActivity.class,
                new Intent().putExtra(LectureActivity.EXTRA_LECTURE, screen.getName())).setup().get()
                .getFragmentManager().findFragmentById(android.R.id.content);
        int orientation = fragment.getResources().getConfiguration().orientation;
        // The default 0 is Configuration.ORIENTATION_UNDEFINED, so an orientation that was never
        // stored fails.
        assertEquals(orientation, fragment.getUserSharedPreferences().getInt(KEY + "user.lecture_orientation", 0));
        assertEquals(orientation == Configuration.ORIENTATION_LANDSCAPE ? View.GONE : View.VISIBLE, fragment.mLectureActionBarBg.getVisibility());
        View content = ((ViewGroup) fragment.getView().findViewById(R.id.lecture_content)).getChildAt(0);
        // A down followed by an up at the same point makes a tap on the first child of
        // lecture_content.
        content.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        content.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Runs the work the tap posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    @Test
    @Config(qualifiers = "land")
    public void tapBringsBackTheHiddenTitleInLandscape() {
        for (Class<?> screen : SCREENS) {
            LectureFragment fragment = openAndTap(screen);
            assertEquals(View.VISIBLE, fragment.mLectureActionBarBg.getVisibility());
            if (fragment instanceof VideoLectureFragment) {
                // The video screen also shows its playback controller on the tap.
                assertTrue(((VideoLectureFragment) fragment).controller.isShowing());
            }
            // idleFor moves the main looper's clock three seconds forward, running the delayed
            // hide.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(View.GONE, fragment.mLectureActionBarBg.getVisibility());
        }
    }

    @Test
    public void titleStaysInPortrait() {
        for (Class<?> screen : SCREENS) {
            LectureFragment fragment = openAndTap(screen);
            // The same three seconds pass here, but in portrait the bar is never hidden.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(View.VISIBLE, fragment.mLectureActionBarBg.getVisibility());
        }
    }
}
