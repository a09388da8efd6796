package app.callback;

import com.selralor.fbvideodownloader.activities.SplashScreenActivity;

import app.ads.AdConsent;

/**
 * One callback object for several listener roles; kind picks the role and what target holds.
 */
public final class ActionCallback implements AdConsent.InitListener, androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener {

    public final int kind;
    public final Object target;

    public ActionCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAdsInitialized() {
        switch (kind) {
            case 6: {
                // Ads and consent are ready (called on the main thread): the splash forwards now
                // unless it is paused (onResume then forwards) or already forwarded.
                SplashScreenActivity splash = (SplashScreenActivity) target;
                // Set before the checks, so it is true even when the splash is paused or
                // finishing.
                AdConsent.appOpenShown = true;
                if (!splash.paused && !splash.isFinishing()) {
                    // The pending splashRunnable is removed so it does not forward a second time
                    // after handleIntent.
                    splash.mainHandler.removeCallbacks(splash.splashRunnable);
                    splash.handleIntent();
                }
                break;
            }
            // Other kinds ignore this callback.
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        switch (kind) {
            case 9: {
                // Pull to refresh on the browser: the page reloads and the spinner stops.
                app.browser.BrowserFragment fragment = (app.browser.BrowserFragment) target;
                fragment.webView.reload();
                fragment.swipeRefresh.post(new app.browser.RefreshRunnable(fragment, 1));
                break;
            }
            // Other kinds ignore a refresh.
            default:
                break;
        }
    }
}
