/*
 * Background task that reads the device score off the main thread, then decides whether a banner
 * load may use the network. It passes that Boolean to the handler, which takes it as type 0 of
 * LoadResultConsumer.
 */
package app.appbrain;

import util.BackgroundTask;
import util.Utils;

public final class SampledCallback extends BackgroundTask {
    public final LoadResultConsumer handler;
    public final BannerViewController controller;

    public SampledCallback(BannerViewController adCreator, LoadResultConsumer handler) {
        this.controller = adCreator;
        this.handler = handler;
    }

    @Override
    public final Object doInBackground() {
        return Integer.valueOf(Utils.getDeviceState().getScore());
    }

    @Override
    public final void onPostExecute(Object result) {
        int p = (int) result;
        boolean shouldLoadWithNetwork = false;
        // Scores below 5000 always give false; at or above, the chance is the sample rate. For
        // example, a rate of 0.3 gives true about 30% of the time. Mediation banners use key
        // bmedsample and others use bsample, both defaulting to 1.0.
        if (p >= 5000) {
            // sample rate comes from remote config, clamped to [0, 1]
            if (Math.random() < Math.max(0.0D, Math.min(1.0D, RemoteConfig.getDouble(controller.options.mediation ? "bmedsample" : "bsample", 1.0D)))) {
               shouldLoadWithNetwork = true;
            }
        }

        Boolean shouldLoadWithNetworkBoxed = Boolean.valueOf(shouldLoadWithNetwork);
        handler.accept(shouldLoadWithNetworkBoxed);
    }
}
