/*
 * Stand-in for the YouTube Android Player API, which no package registry serves. It plays
 * nothing: YouTubePlayerFragment shows which video it would play. See the README.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {
    void loadVideo(String videoId);

    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
