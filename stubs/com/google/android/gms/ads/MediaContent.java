// Stand-in for Google Mobile Ads (not served in a usable form): an ad's media: an image, no video.
package com.google.android.gms.ads;

public final class MediaContent {
    private final VideoController videoController = new VideoController(false);

    public VideoController getVideoController() {
        return videoController;
    }

    /**
     * Fixed false here; the real class reports the served ad's media.
     */
    public boolean hasVideoContent() {
        return false;
    }

    /** Video length in seconds (0 without video). */
    public float getDuration() {
        return 0f;
    }
}
