package app.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Ads start-up and consent state of the process. The consent SDK is a plain stand-in here: no
 * consent form exists, so personalized ads stay off and start-up completes at once.
 */
public final class AdConsent {

    /** Told on the main thread when ads start-up has finished. */
    public interface InitListener {
        void onAdsInitialized();
    }

    /**
     * Created on the first getInstance call and then shared by the whole process.
     */
    public static volatile AdConsent instance;

    // Read by the splash; kept in step with isInitializing.
    public static volatile boolean initializing = false;
    public static volatile boolean appOpenShown = false;
    public static volatile boolean consentRequested = false;
    public static volatile boolean sessionStarted = false;
    public static volatile boolean needsReload = false;
    public static volatile boolean personalizedAllowed = false;
    public static volatile boolean nativeAdsEnabled = true;

    public final Context context;
    public Activity activity;
    public InitListener listener;
    /**
     * A single thread, so work posted here runs one task at a time, in order.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public volatile boolean isInitialized = false;
    /**
     * Set true when start-up begins and false when the ads SDK reports completion.
     */
    public final AtomicBoolean isInitializing = new AtomicBoolean(false);

    public AdConsent(Context context) {
        // Only the application context is kept, so the process-wide instance does not hold the
        // Activity that created it.
        this.context = context.getApplicationContext();
    }

    /**
     * synchronized, so two first calls still create one instance. The context of any later call is
     * ignored.
     */
    public static synchronized AdConsent getInstance(Context context) {
        if (instance == null) {
            instance = new AdConsent(context);
        }
        return instance;
    }

    /**
     * Drops the activity and listener of the last start-up, so the process-wide instance does not
     * keep a finished screen.
     */
    public final void release() {
        Log.i("SelraLorAppTAG", "AdsManager.release()");
        activity = null;
        listener = null;
    }
}
