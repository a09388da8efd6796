/*
 * Runnable run from the splash screen whose action code picks between starting app initialization
 * and starting ad initialization. Action 0 lazily creates the shared AppInitializationManager
 * under a class lock. It then queues seven AppInitRunnable steps: four on the manager's executor
 * and three on its handler, the last of them delayed. Any other action hands the activity and an
 * ActionCallback to the AdConsent singleton and starts its first init runnable on that object's
 * executor.
 */
package app.player;

import android.os.Handler;
import android.util.Log;

import com.selralor.fbvideodownloader.activities.SplashScreenActivity;

import app.callback.ActionCallback;
import app.ads.AdConsent;
import app.ads.AdsInitRunnable;
import app.ads.AppInitRunnable;
import app.ads.AppInitializationManager;

import java.util.concurrent.Executor;

public final class SplashInitTask implements Runnable
{
    public final int action;

    public final SplashScreenActivity activity;
    public SplashInitTask(SplashScreenActivity activity, int action)
    {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        switch (this.action) {
            case 0:
                AppInitializationManager init;
                // Locking on the class keeps two concurrent runs from each creating a manager; the
                // first manager is built with this splash activity and reused afterwards.
                synchronized (AppInitializationManager.class) {
                    if (AppInitializationManager.instance == null) {
                        AppInitializationManager.instance = new AppInitializationManager(this.activity);
                    }
                    init = AppInitializationManager.instance;
                }
                Handler handler = init.handler;
                Executor executor = init.executor;
                Log.i("SelraLorAppTAG", "AppInitializationManager.initializeAll()");

                // Initialize the components on the executor and the main thread
                if (!init.activity.isFinishing()) {
                    executor.execute(new AppInitRunnable(init, 0));
                    executor.execute(new AppInitRunnable(init, 1));
                    executor.execute(new AppInitRunnable(init, 2));
                    executor.execute(new AppInitRunnable(init, 3));
                    handler.post(new AppInitRunnable(init, 4));
                    handler.post(new AppInitRunnable(init, 5));
                    // 10000 ms: step 6 runs ten seconds after being posted, so it follows steps 4
                    // and 5, which were posted to the same handler without delay.
                    handler.postDelayed(new AppInitRunnable(init, 6), 10000L);
                }
                break;

            default:
                AdConsent adsMgr = AdConsent.getInstance(this.activity);
                ActionCallback listener = new ActionCallback(6, this.activity);
                Log.i("SelraLorAppTAG", "AdsManager.initialize()");
                // Skipped when ad initialization has finished or is in progress, so a repeated run
                // neither replaces the activity and listener nor starts a second init.
                if (!adsMgr.isInitialized && !adsMgr.isInitializing.get()) {
                    adsMgr.activity = this.activity;
                    adsMgr.listener = listener;
                    adsMgr.executor.execute(new AdsInitRunnable(adsMgr, 0));
                }
                break;
        }
    }
}
