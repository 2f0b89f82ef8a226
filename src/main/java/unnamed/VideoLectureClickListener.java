/*
 * On a click in a video lecture, shows the landscape title if the saved orientation is landscape
 * and the action bar background is gone. It then shows the controller.
 */
package unnamed;

import android.content.res.Configuration;
import android.view.View;

import com.veltaren.android.lecture.VideoLectureFragment;

public class VideoLectureClickListener implements View.OnClickListener {

    final VideoLectureFragment fragment;

    public VideoLectureClickListener(VideoLectureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.getUserSharedPreferences()
                .getInt("com.veltaren.android.sa.socialMediaForBusine.user.lecture_orientation", Configuration.ORIENTATION_PORTRAIT) ==
                Configuration.ORIENTATION_LANDSCAPE) {
            if (fragment.mLectureActionBarBg.getVisibility() == View.GONE) {
                fragment.showLandscapeLectureTitle();
            }
        }
        // The controller is shown on every click whatever the orientation, and skipped only while
        // it is null.
        if (fragment.controller != null) {
            fragment.controller.show();
        }
    }

}
