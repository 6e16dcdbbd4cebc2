package com.easefun.polyvsdk.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * Stand-in for the video SDK's player view (the SDK and its video cloud are not to be had here):
 * a VideoView that takes the video id it is to play.
 */
public class PolyvVideoView extends VideoView {
    private String vid;

    public PolyvVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVid(String vid) {
        this.vid = vid;
        start();
    }

    public String getCurrentVid() {
        return vid;
    }
}
