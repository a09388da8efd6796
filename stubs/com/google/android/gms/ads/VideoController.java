package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' video controller of a native ad's media.
 */
public final class VideoController {

    /** The stand-in's native ads carry no video, so the callbacks are never called. */
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
