/*
 * Supplies a list-item controller for the video player: it inflates its own layout, finds the time
 * text, loading spinner and play icon, and reacts to play states passed in through setPlayState.
 * Progress refresh starts when mShowProgress is posted on state 3 and stops on state 5, and
 * setProgress writes the current position into the time text. A click listener installed in
 * initView pauses or resumes the media player, but only while playEnabled is false.
 */
package com.peldaza.sbk.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.peldaza.sbk.R;
import com.peldaza.sbk.ui.widget.LoadingView;

class ListVideoController extends BaseVideoController {

    // when false, tapping the controller toggles play/pause
    private boolean playEnabled = true;

    private LoadingView loadingView;

    private ImageView playView;

    private TextView timeView;



    public ListVideoController(@NonNull Context context) {
        this(context, null);
    }

    public ListVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListVideoController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.list_video_controller;
    }

    @Override
    protected void initView() {
        super.initView();
        timeView = mControllerView.findViewById(R.id.tv_time);
        loadingView = mControllerView.findViewById(R.id.loading_view);
        playView = mControllerView.findViewById(R.id.img_play);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!playEnabled){
                    if (mMediaPlayer != null){
                        // Pausing shows the play icon and starting hides it, so after each tap the
                        // icon reflects whether the player is paused.
                        if (mMediaPlayer.isPlaying()){
                            mMediaPlayer.pause();
                            playView.setVisibility(VISIBLE);
                        } else {
                            mMediaPlayer.start();
                            playView.setVisibility(GONE);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void setPlayState(int playState) {
        super.setPlayState(playState);
        switch (playState) {
            case -1:
            case 0:
            case 7:
                // States -1, 0 and 7 only stop the spinner; the play icon and progress updates are
                // left unchanged.
                loadingView.setVisibility(GONE);
                loadingView.stopSpinning();
                break;
            case 3:
                loadingView.setVisibility(GONE);
                loadingView.stopSpinning();
                // Starts the periodic progress updates that setProgress serves; state 5 removes
                // the same runnable.
                post(mShowProgress);
                break;
            case 6:
                loadingView.setVisibility(VISIBLE);
                // States 1 and 6 both show and start the spinner and hide the play icon.
                playView.setVisibility(GONE);
                loadingView.startSpinning();
                break;
            case 1:
                loadingView.setVisibility(VISIBLE);
                playView.setVisibility(GONE);
                loadingView.startSpinning();
                break;
            case 5:
                removeCallbacks(mShowProgress);
                break;

        }
    }

    @Override
    protected int setProgress() {
        if (mMediaPlayer == null) {
            return 0;
        }
        // The position is truncated to int and formatted by stringForTime; with no player, the
        // method returns 0 without touching the text.
        int position = (int) mMediaPlayer.getCurrentPosition();
        if (timeView != null){
            timeView.setText(stringForTime(position));
        }
        return position;
    }

    public void setPlayEnabled(boolean playEnabled) {
        this.playEnabled = playEnabled;
    }


}
