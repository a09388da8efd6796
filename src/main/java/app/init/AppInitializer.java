/*
 * Keeps one lazily created instance per process, holding a single ProductParamsBuilder that
 * getProductParamsBuilder hands out.
 */
package app.init;

import android.content.Context;

import app.webview2.ProductParamsBuilder;
import app.dialogs.RatePrompt;

/**
 * Process-wide holder of the app's shared helpers.
 */
public final class AppInitializer {

    private static AppInitializer instance;

    public final ProductParamsBuilder productParamsBuilder = new ProductParamsBuilder();
    public RatePrompt ratePrompt;

    private AppInitializer() {
    }

    /**
     * synchronized, so first calls from two threads still share one instance; later calls return
     * it unchanged.
     */
    public static synchronized AppInitializer getInstance(Context context) {
        if (instance == null) {
            instance = new AppInitializer();
        }
        return instance;
    }

    public static ProductParamsBuilder getProductParamsBuilder(Context context) {
        return getInstance(context).productParamsBuilder;
    }
}
