/*
 * PDF lecture: an image view for the page, whose click listener is given this fragment.
 */
package com.veltaren.android.lecture;

import android.view.View;
import android.widget.ImageView;

import unnamed.PdfLandscapeClickListener;

public class PDFLectureFragment extends LectureFragment {

    @Override
    protected View createContentView() {
        ImageView pageView = new ImageView(getActivity());
        pageView.setOnClickListener(new PdfLandscapeClickListener(this));
        return pageView;
    }
}
