package com.dueeeke.videoplayer.listener;

/**
 * Stand-in for DKPlayer 2.x's OnVideoViewStateChangeListener (not served by any registry).
 */
public interface OnVideoViewStateChangeListener {
    void onPlayerStateChanged(int playerState);

    void onPlayStateChanged(int playState);
}
