/*
 * Plays a URL through a VideoView that the first start() creates and release() removes. Each play
 * state goes first to the controller and then to a copy of the listener list, so a listener can
 * remove itself during a report. start() refuses a null URL, and refuses an http URL on a mobile
 * network unless IS_PLAY_ON_MOBILE_NETWORK is set. With caching on, it sends http sources through
 * one shared HttpProxyCacheServer. Once prepared, the player applies the stored mute, the looping
 * flag and any saved position, and reports PLAYING only if no pause() or release() cleared
 * targetPlaying meanwhile. Positions are saved per URL in a static map on pause and release, and
 * dropped on completion.
 */
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.danikula.videocache.HttpProxyCacheServer;
import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.controller.MediaPlayerControl;
import com.dueeeke.videoplayer.listener.OnVideoViewStateChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for DKPlayer 2.x's BaseIjkVideoView (not served by any registry; the real one drives
 * ijkplayer). Plays through Android's VideoView and reports DKPlayer's play states.
 */
public abstract class BaseIjkVideoView extends FrameLayout implements MediaPlayerControl {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_BUFFERING = 6;
    public static final int STATE_BUFFERED = 7;

    /** Whether videos from the network may play over a mobile connection. */
    public static boolean IS_PLAY_ON_MOBILE_NETWORK = false;

    private static final Map<String, Integer> SAVED_PROGRESS = new HashMap<>();
    private static HttpProxyCacheServer cacheServer;

    protected BaseVideoController mVideoController;
    protected PlayerConfig mPlayerConfig = new PlayerConfig.Builder().build();
    private final List<OnVideoViewStateChangeListener> listeners = new ArrayList<>();
    private VideoView videoView;
    private MediaPlayer mediaPlayer;
    private String url;
    private int playState = STATE_IDLE;
    private boolean targetPlaying;
    private boolean mute;

    public BaseIjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPlayerConfig(PlayerConfig playerConfig) {
        mPlayerConfig = playerConfig;
    }

    public void addOnVideoViewStateChangeListener(OnVideoViewStateChangeListener listener) {
        listeners.add(listener);
    }

    public void removeOnVideoViewStateChangeListener(OnVideoViewStateChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void start() {
        targetPlaying = true;
        if (videoView == null) {
            if (url == null || (!IS_PLAY_ON_MOBILE_NETWORK && url.startsWith("http") && onMobileNetwork())) {
                return;
            }
            if (mPlayerConfig.addToPlayerManager) {
                VideoViewManager.instance().setCurrentVideoPlayer(this);
            }
            open();
        } else {
            videoView.start();
            if (playState != STATE_PREPARING) {
                setPlayState(STATE_PLAYING);
            }
        }
    }

    private void open() {
        videoView = new VideoView(getContext());
        addView(videoView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        if (mPlayerConfig.disableAudioFocus && Build.VERSION.SDK_INT >= 26) {
            videoView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE);
        }
        videoView.setOnPreparedListener(mp -> {
            mediaPlayer = mp;
            mp.setLooping(mPlayerConfig.isLooping);
            setMute(mute);
            Integer position = SAVED_PROGRESS.get(url);
            if (mPlayerConfig.savingProgress && position != null) {
                mp.seekTo(position);
            }
            setPlayState(STATE_PREPARED);
            if (targetPlaying) {
                setPlayState(STATE_PLAYING);
            }
        });
        videoView.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                setPlayState(STATE_BUFFERING);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                setPlayState(STATE_BUFFERED);
            }
            return false;
        });
        videoView.setOnCompletionListener(mp -> {
            SAVED_PROGRESS.remove(url);
            setPlayState(STATE_PLAYBACK_COMPLETED);
        });
        videoView.setOnErrorListener((mp, what, extra) -> {
            setPlayState(STATE_ERROR);
            return true;
        });
        String source = url;
        if (mPlayerConfig.isCache && url.startsWith("http")) {
            if (cacheServer == null) {
                cacheServer = new HttpProxyCacheServer(getContext());
            }
            source = cacheServer.getProxyUrl(url);
        }
        setPlayState(STATE_PREPARING);
        videoView.setVideoURI(Uri.parse(source));
        videoView.start();
    }

    @Override
    public void pause() {
        targetPlaying = false;
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            saveProgress();
            setPlayState(STATE_PAUSED);
        }
    }

    public void release() {
        targetPlaying = false;
        if (videoView != null) {
            saveProgress();
            videoView.stopPlayback();
            removeView(videoView);
            videoView = null;
            mediaPlayer = null;
            setPlayState(STATE_IDLE);
        }
    }

    public void stopPlayback() {
        release();
    }

    @Override
    public boolean isPlaying() {
        return videoView != null && videoView.isPlaying();
    }

    @Override
    public long getCurrentPosition() {
        return videoView == null ? 0 : videoView.getCurrentPosition();
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        if (mediaPlayer != null) {
            float volume = mute ? 0f : 1f;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    private void saveProgress() {
        if (mPlayerConfig.savingProgress && playState >= STATE_PLAYING && playState != STATE_PLAYBACK_COMPLETED) {
            SAVED_PROGRESS.put(url, videoView.getCurrentPosition());
        }
    }

    private boolean onMobileNetwork() {
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private void setPlayState(int state) {
        playState = state;
        if (mVideoController != null) {
            mVideoController.setPlayState(state);
        }
        for (OnVideoViewStateChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPlayStateChanged(state);
        }
    }
}
