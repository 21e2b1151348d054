/*
 * Stand-in for the YouTube Android Player API (see YouTubePlayer): why initialisation failed.
 * This stand-in never fails.
 */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    INTERNAL_ERROR
}
