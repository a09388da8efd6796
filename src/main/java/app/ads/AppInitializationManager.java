package app.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * App start-up work begun by the splash (SplashInitTask kind 0): background steps on executor,
 * main-thread steps on handler. One instance per process.
 */
public final class AppInitializationManager {

    /**
     * Set outside this class; nothing here assigns it.
     */
    public static AppInitializationManager instance;

    public final Activity activity;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Two threads, so two background steps can run at once and finish in any order.
     */
    public final ExecutorService executor = Executors.newFixedThreadPool(2);

    public AppInitializationManager(Activity activity) {
        this.activity = activity;
    }
}
