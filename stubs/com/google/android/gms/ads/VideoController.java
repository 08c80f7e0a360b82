// Stand-in for Google Mobile Ads (not served in a usable form): the playback control of an ad's video; the stand-in ads carry no video, so play and pause only tell the callbacks.
package com.google.android.gms.ads;

public final class VideoController {
    private final boolean hasVideo;
    private VideoLifecycleCallbacks callbacks;

    VideoController(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public boolean hasVideoContent() {
        return hasVideo;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public VideoLifecycleCallbacks getVideoLifecycleCallbacks() {
        return callbacks;
    }

    public void play() {
        if (callbacks != null) callbacks.onVideoPlay();
    }

    public void pause() {
        if (callbacks != null) callbacks.onVideoPause();
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoPlay() {
        }

        public void onVideoPause() {
        }
    }
}
