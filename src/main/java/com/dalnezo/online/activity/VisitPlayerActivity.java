/*
 * Plays one lesson: a title, a video set by its id and an info page in a web view, with an
 * orientation sensor helper that runs only between onResume and onPause. onCreate reads the lesson
 * from the intent extras and hands it to showLesson, which the buyer's subclass also calls to
 * switch lessons in place.
 */
package com.dalnezo.online.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.dalnezo.online.R;
import com.dalnezo.online.util.JSDealAndroidUtil;
import com.dalnezo.online.util.PolyvScreenUtils;
import com.dalnezo.online.util.PolyvSensorHelper;
import com.dalnezo.online.view.ProgressWebView;
import com.easefun.polyvsdk.video.PolyvVideoView;

/**
 * The visitor's player: the lesson's title, its video and its info page, turning with the device.
 */
public class VisitPlayerActivity extends Activity {
    private ProgressWebView mWebView;
    private TextView tvTitle;
    private PolyvVideoView videoView;
    private PolyvSensorHelper sensorHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        videoView = (PolyvVideoView) findViewById(R.id.video_view);
        mWebView = (ProgressWebView) findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Only the buyer's subclass gets the page bridge; the visitor's page runs without it.
        if (this instanceof IsBuyPlayerActivity) {
            mWebView.addJavascriptInterface(new JSDealAndroidUtil(this), "dalnezo");
        }
        sensorHelper = new PolyvSensorHelper(this);
        // The helper is seeded with whether the screen is portrait right now.
        sensorHelper.toggle(true, PolyvScreenUtils.isPortrait(this));
        showLesson(getIntent().getStringExtra("vid"), getIntent().getStringExtra("info_url"),
                getIntent().getStringExtra("title"));
    }

    protected void showLesson(String vid, String infoUrl, String title) {
        tvTitle.setText(title);
        videoView.setVid(vid);
        // Without an info URL the web view keeps what it had; WebPageActivity.playAction sends
        // none, so that player shows no page.
        if (infoUrl != null) {
            mWebView.loadUrl(infoUrl);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        sensorHelper.enable();
    }

    @Override
    protected void onPause() {
        sensorHelper.disable();
        super.onPause();
    }
}
