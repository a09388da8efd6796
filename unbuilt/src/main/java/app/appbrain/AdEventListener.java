/*
 * Callbacks for ad size changes, loading, clicks, closing and load failure.
 */
package app.appbrain;

public interface AdEventListener {
    void onAdSizeChanged(int width, int height);

    void onAdLoaded();

    void onAdClicked();

    void onAdClosed();

    void onAdFailed();
}
