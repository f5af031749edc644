/*
 * Makes a ListVideoView its whole content and plays the video of the JewelryInfo passed in through
 * start. It pauses playback in onPause and releases the player in onDestroy.
 */
package com.peldaza.sbk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.peldaza.sbk.BO.JewelryInfo;
import com.peldaza.sbk.ui.base.BaseActivity;
import com.peldaza.sbk.video.ListVideoView;

/**
 * Full-screen player of a goods' first video.
 */
public class PreviewVideoActivity extends BaseActivity {

    private static final String EXTRA_INFO = "INFO";

    private ListVideoView videoView;

    public static void start(Activity activity, JewelryInfo info) {
        activity.startActivity(new Intent(activity, PreviewVideoActivity.class).putExtra(EXTRA_INFO, info));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView = new ListVideoView(this);
        setContentView(videoView);
        JewelryInfo info = getIntent().getParcelableExtra(EXTRA_INFO);
        // Without the extra the view stays empty and nothing plays, but pause and release still
        // run on the idle view.
        if (info != null) {
            videoView.setUrl(info.getVideo());
            videoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback does not restart when the user returns, since there is no onResume that calls
        // start.
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.release();
    }
}
