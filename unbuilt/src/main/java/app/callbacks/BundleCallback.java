package app.callbacks;

import android.os.Bundle;

/**
 * Callback interface for delivering Bundle to some process
 */
public interface BundleCallback {
    /**
     * Delivers Bundle to some process
     *
     * @param bundle to deliver
     */
    void onBundleReceived(Bundle bundle);
}
