/*
 * Holds the native ad state for one ad unit, read and written by NativeAdManager. Its flags decide
 * whether loadAd may start a request. nativeAd is the cached ad not yet shown, and each state has
 * its own handlers.
 */
package app.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAd;

import java.lang.ref.WeakReference;

public final class NativeAdState {

    public boolean loading = false;
    public boolean displayed = false;
    public boolean shown = false;
    public int retryCount = 0;
    public long retryDelayMs = 5000L; // Start with 5s
    public NativeAdTimerTask displayCheckTask;

    public NativeAd nativeAd;
    /** The ad on show, destroyed when show() puts another in its place. */
    public NativeAd shownAd;
    public WeakReference<Activity> activityRef;
    public WeakReference<FrameLayout> layoutRef;

    public final Handler displayCheckHandler = new Handler(Looper.getMainLooper());
    public final Handler retryHandler = new Handler(Looper.getMainLooper());
}
