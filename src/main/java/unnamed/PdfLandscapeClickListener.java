/*
 * Shows the landscape title of a PDF lecture on a click, but only if the stored lecture
 * orientation is landscape and the action bar background is gone. A missing preference reads as
 * portrait.
 */
package unnamed;

import android.content.res.Configuration;
import android.view.View;

import com.veltaren.android.lecture.PDFLectureFragment;

public class PdfLandscapeClickListener implements View.OnClickListener {

    final PDFLectureFragment fragment;

    public PdfLandscapeClickListener(PDFLectureFragment fragment) {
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
    }

}
