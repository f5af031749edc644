package com.dueeeke.videoplayer.player;

/**
 * Stand-in for DKPlayer 2.x's VideoViewManager (not served by any registry): keeps the player
 * that last started with addToPlayerManager.
 */
public class VideoViewManager {
    private static final VideoViewManager INSTANCE = new VideoViewManager();

    private BaseIjkVideoView currentPlayer;

    public static VideoViewManager instance() {
        return INSTANCE;
    }

    void setCurrentVideoPlayer(BaseIjkVideoView player) {
        currentPlayer = player;
    }

    public void releaseVideoPlayer() {
        if (currentPlayer != null) {
            currentPlayer.release();
            currentPlayer = null;
        }
    }

    public void stopPlayback() {
        if (currentPlayer != null) {
            currentPlayer.stopPlayback();
        }
    }
}
