package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's MediaViewListener; the stand-in MediaView plays
 * nothing, so none of these is called.
 */
public interface MediaViewListener {
    void onVolumeChange(MediaView mediaView, float volumePercentage);

    void onPause(MediaView mediaView);

    void onPlay(MediaView mediaView);

    void onFullscreenBackground(MediaView mediaView);

    void onFullscreenForeground(MediaView mediaView);

    void onExitFullscreen(MediaView mediaView);

    void onEnterFullscreen(MediaView mediaView);

    void onComplete(MediaView mediaView);
}
