package com.dueeeke.videoplayer.controller;

/**
 * Stand-in for DKPlayer 2.x's MediaPlayerControl (not served by any registry): what a controller
 * may do with its player.
 */
public interface MediaPlayerControl {
    void start();

    void pause();

    long getCurrentPosition();

    boolean isPlaying();
}
