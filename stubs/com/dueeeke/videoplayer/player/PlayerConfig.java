package com.dueeeke.videoplayer.player;

/**
 * Stand-in for DKPlayer 2.x's PlayerConfig (not served by any registry).
 */
public class PlayerConfig {
    public boolean isLooping;
    public boolean isCache;
    public boolean addToPlayerManager;
    public boolean savingProgress;
    public boolean disableAudioFocus;

    private PlayerConfig(Builder builder) {
        isLooping = builder.isLooping;
        isCache = builder.isCache;
        addToPlayerManager = builder.addToPlayerManager;
        savingProgress = builder.savingProgress;
    }

    public static class Builder {
        private boolean isLooping;
        private boolean isCache;
        private boolean addToPlayerManager;
        private boolean savingProgress;

        /** Plays through AndroidVideoCache, so a watched video is kept on disk. */
        public Builder enableCache() {
            isCache = true;
            return this;
        }

        public Builder setLooping() {
            isLooping = true;
            return this;
        }

        /** Registers the player with VideoViewManager when it starts. */
        public Builder addToPlayerManager() {
            addToPlayerManager = true;
            return this;
        }

        /** Resumes a video where it was left. */
        public Builder savingProgress() {
            savingProgress = true;
            return this;
        }

        public PlayerConfig build() {
            return new PlayerConfig(this);
        }
    }
}
