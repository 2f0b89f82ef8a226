/*
 * Video lecture: a video view driven by a media controller anchored to it. The click listener
 * comes from createClickListener, which subclasses can override.
 */
package com.veltaren.android.lecture;

import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import unnamed.VideoLectureClickListener;

public class VideoLectureFragment extends LectureFragment {

    /**
     * Null until createContentView runs.
     */
    public MediaController controller;

    @Override
    protected View createContentView() {
        VideoView videoView = new VideoView(getActivity());
        controller = new MediaController(getActivity());
        controller.setMediaPlayer(videoView);
        controller.setAnchorView(videoView);
        videoView.setOnClickListener(createClickListener());
        return videoView;
    }

    protected View.OnClickListener createClickListener() {
        return new VideoLectureClickListener(this);
    }
}
