/*
 * Article lecture: a web view whose touch listener is given this fragment.
 */
package com.veltaren.android.lecture;

import android.view.View;
import android.webkit.WebView;

import unnamed.ArticleLandscapeTouchListener;

public class ArticleLectureFragment extends LectureFragment {

    @Override
    protected View createContentView() {
        WebView articleView = new WebView(getActivity());
        articleView.setOnTouchListener(new ArticleLandscapeTouchListener(this));
        return articleView;
    }
}
