/*
 * Wraps an IjkVideoView inflated from a layout together with a play button and a LoadingView, and
 * keeps their visibility in step with playback. Taps on the video or on the button go through
 * togglePlayback, which either pauses with the button shown or starts playback. The state listener
 * is registered lazily on the first startPlayback and dropped again in release, with listenerAdded
 * tracking which is the case. Once registered, that listener drives the loading spinner from
 * play-state callbacks.
 */
package com.peldaza.sbk.video;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dueeeke.videoplayer.listener.OnVideoViewStateChangeListener;
import com.dueeeke.videoplayer.player.BaseIjkVideoView;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.dueeeke.videoplayer.player.PlayerConfig;
import com.peldaza.sbk.R;
import com.peldaza.sbk.ui.widget.LoadingView;
import com.peldaza.sbk.util.Logger;

public class CustomVideoView extends FrameLayout implements View.OnClickListener {
    private static final String TAG = "CustomVideoView";
    private IjkVideoView videoView;
    private ImageView playButton;
    private LoadingView loadingView;
    /**
     * True while stateListener is registered on videoView; it stops startPlayback from adding the
     * listener a second time, and release resets it.
     */
    private boolean listenerAdded;

    public CustomVideoView(Context context) {
        this(context, null);
    }

    /**
     * 根据当前状态切换播放状态
     */
    private void togglePlayback() {
        if (isPlaying()) {
            // Passing true leaves the play button visible so the user can resume; pausePlayback
            // passes false instead.
            pauseAndShowCover(true);
        } else {
            startPlayback();
        }
    }

    public void pausePlayback() {
        pauseAndShowCover(false);
    }

    public void release() {
        if (videoView != null) {
            // Removing the listener and clearing the flag lets a later startPlayback on the same
            // view register it again.
            videoView.removeOnVideoViewStateChangeListener(stateListener);
            listenerAdded = false;
            videoView.release();
        }
    }

    public boolean isPlaying() {
        if (videoView != null) {
            return videoView.isPlaying();
        }
        return false;
    }

    public void startPlayback() {
        if (videoView != null) {
            if (!listenerAdded) {
                videoView.addOnVideoViewStateChangeListener(stateListener);
                listenerAdded = true;
            }
            videoView.start();
            // isShown also checks ancestors, so VISIBLE is set here whenever this view or any
            // parent is hidden; when there is no video view, the whole widget is hidden instead.
            if (!isShown()){
                setVisibility(VISIBLE);
            }
        } else{
            if (isShown()){
                setVisibility(GONE);
            }
        }

        if (playButton != null) playButton.setVisibility(GONE);
    }
    public CustomVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void onClick(View v) {
        // Both the video surface and the play button route here, so a tap on either one toggles
        // playback.
        int i = v.getId();
        if (i == R.id.img_play) {
            togglePlayback();

        } else if (i == R.id.m_video_view) {
            togglePlayback();
        }
    }

    public void setPlayerConfig(PlayerConfig pc) {
        if (videoView != null) {
            videoView.setPlayerConfig(pc);
        }
    }

    public void setVideoPath(String videoPath) {
        // Empty or null paths are ignored, which leaves any earlier URL in place.
        if (!TextUtils.isEmpty(videoPath) && videoView != null) {
            videoView.setUrl(videoPath);
        }
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.custom_video_view, this, true);
        videoView = findViewById(R.id.m_video_view);
        playButton = findViewById(R.id.img_play);
        loadingView = findViewById(R.id.loading_view);
        // This is a static field on BaseIjkVideoView, so setting it from any instance affects
        // every player in the process.
        BaseIjkVideoView.IS_PLAY_ON_MOBILE_NETWORK = true;// 允许移动网络播放
        videoView.setOnClickListener(this);
        playButton.setOnClickListener(this);
    }

    public void pauseAndShowCover(boolean showPlayButton) {
        if (videoView != null) {
            videoView.pause();
        }
        if (playButton != null) {
            if (showPlayButton) {
                playButton.setVisibility(VISIBLE);
            } else {
                playButton.setVisibility(GONE);
            }
        }
        if (loadingView != null) {
            loadingView.setVisibility(GONE);
            // The spinner is stopped as well as hidden, so a pause during buffering leaves no
            // spinner running.
            loadingView.stopSpinning();
        }
    }

    OnVideoViewStateChangeListener stateListener = new OnVideoViewStateChangeListener() {
        @Override
        public void onPlayerStateChanged(int playerState) {
            Logger.error(TAG, "onPlayerStateChanged: " + playerState);
        }

        @Override
        public void onPlayStateChanged(int playState) {
            Logger.error(TAG, "onPlayStateChanged: " + playState);
            // Play states 3 and 7 hide and stop the spinner, while 1 and 6 show and start it; any
            // other state leaves it as it is.
            if (playState == 3 || playState == 7) {
                if (loadingView != null) {
                    loadingView.setVisibility(GONE);
                    loadingView.stopSpinning();
                }
            } else if (playState == 1 || playState == 6) {
                if (loadingView != null) {
                    loadingView.setVisibility(VISIBLE);
                    loadingView.startSpinning();
                }
            }
        }
    };
}
