/*
 * Reveals the landscape title of an article lecture when a touch ends, but only if the user's
 * saved lecture orientation is landscape and the action bar background is gone.
 */
package unnamed;

import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;

import com.veltaren.android.lecture.ArticleLectureFragment;

public class ArticleLandscapeTouchListener implements View.OnTouchListener {

    final ArticleLectureFragment fragment;

    public ArticleLandscapeTouchListener(ArticleLectureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // A missing orientation preference reads as portrait, so nothing happens until landscape
        // has been stored. Returning false below leaves the touch unconsumed, so the view still
        // handles it normally.
        if (MotionEvent.ACTION_UP == event.getAction() && fragment.getUserSharedPreferences()
                .getInt("com.veltaren.android.sa.socialMediaForBusine.user.lecture_orientation", Configuration.ORIENTATION_PORTRAIT) ==
                Configuration.ORIENTATION_LANDSCAPE) {
            if (fragment.mLectureActionBarBg.getVisibility() == View.GONE) {
                fragment.showLandscapeLectureTitle();
            }
        }

        return false;
    }

}
