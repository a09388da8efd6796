package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' media of a native ad.
 */
public interface MediaContent {

    boolean hasVideoContent();

    VideoController getVideoController();
}
