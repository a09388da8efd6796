/*
 * Routes WebView callbacks to one of two hosts, chosen by kind: kind 0 casts host to AdBrowser and
 * target to ProgressBar, and any other kind casts host to AlertWebDialog and target to Activity.
 * For the browser, url handling goes to AdBrowser.handleUrl, and each page start or finish re-arms
 * a timer on the browser's handler, keyed by its timeoutToken. For the dialog, a failed load marks
 * it failed and removes it from AlertRegistry.openDialogs. A finished load sets loaded and runs
 * onReady, and links followed after that leave the web view through OpenActions.
 */
package app.appbrain;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import adcore.AdsBridge;
import app.billing.DismissListener;
import com.google.android.gms.internal.ads.H8;

/** Web view client shared by the ad browser (kind 0) and the alert web dialog (other kinds). */
public final class AdWebViewClient extends WebViewClient {

  public final int kind;

  public final Object host;

  /**
   * For kind 0 this is the ProgressBar shown when a page starts; for other kinds it is the
   * Activity whose finished state is checked when a dialog page finishes.
   */
  public final KeyEvent.Callback target;

  public AdWebViewClient(Object host, KeyEvent.Callback target, int kind) {

    super();
    this.kind = kind;
    this.host = host;
    this.target = target;
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView v, String url) {

    switch (kind) {
      case 0:
        {
          return AdBrowser.handleUrl((AdBrowser) host, url);
        }

      default:
        {
          AlertWebDialog d = (AlertWebDialog) host;
          // Returning false lets the web view load the dialog's own original url itself.
          if (url.equals(d.webView.getOriginalUrl())) {
            return false;
          }

          // The close:// url cancels the dialog.
          if (url.equals("close://")) {
            d.cancel();
            return true;
          }

          // Until onPageFinished sets loaded, navigations stay inside the dialog's web view; only
          // later ones are handed to the owner activity.
          if (!d.loaded) {
            return false;
          }

          // The dialog's origin is stored before the url is opened, and returning true keeps the
          // web view from loading it.
          AlertRegistry.lastOrigin = d.source.origin;

          OpenActions.open(d.getOwnerActivity(), url, 4);
          return true;
        }
    }
  }

  @Override
  public void onReceivedError(WebView v, int code, String description, String url) {

    switch (kind) {
      case 0:
        {
          super.onReceivedError(v, code, description, url);
          // The error view and failed flag are set only when AdUtils reports no connection; errors
          // while online leave the page as it is.
          if (!AdUtils.isOnline()) {
            ((AdBrowser) host).errorView.setVisibility(View.VISIBLE);
            ((AdBrowser) host).failed = true;
          }

          return;
        }

      default:
        {
          AlertWebDialog d = (AlertWebDialog) host;
          d.failed = true;
          // The dialog leaves the registry even if it was never shown; dismiss is called only when
          // it is showing.
          AlertRegistry.openDialogs.remove(d);

          if (d.isShowing()) {
            d.dismiss();
          }

          return;
        }
    }
  }

  @Override
  public void onPageStarted(WebView v, String url, Bitmap i) {

    switch (kind) {
      case 0:
        {
          AdBrowser h = (AdBrowser) host;
          super.onPageStarted(v, url, i);

          if (OpenActions.isHttpUrl(url)) {
            h.lastUrl = url;
          }

          // When handleUrl claims the url, no progress is shown; otherwise the bar appears and any
          // error view from an earlier failure is hidden.
          if (!AdBrowser.handleUrl(h, url)) {
            ((ProgressBar) target).setVisibility(View.VISIBLE);
            h.errorView.setVisibility(View.GONE);
          }

          if (!((ScreenHost) h.host).isClosed()) {
            AdConfig data = SettingsHolder.settings;
            // Removing callbacks tagged with timeoutToken before posting keeps only one timer
            // live. For example, a start at uptime 5000 with the default rload_t of 30000 ms
            // becomes due at 35000 unless a later start or finish replaces it.
            long executionTime = AdConfig.getMillis("rload_t", 30000);
            Long eventTime = h.timeoutToken;
            h.handler.removeCallbacksAndMessages(eventTime);
            h.handler.postAtTime(new H8(26, h, url, false), eventTime, SystemClock.uptimeMillis() + executionTime);
          }

          return;
        }

      default:
        super.onPageStarted(v, url, i);
    }
  }

  @Override
  public void onPageFinished(WebView v, String url) {

    switch (kind) {
      case 0:
        {
          super.onPageFinished(v, url);
          AdBrowser h = (AdBrowser) host;
          // Once the screen host is closed, no new timer is posted.
          if (((ScreenHost) h.host).isClosed()) {
            return;
          }

          AdConfig data = SettingsHolder.settings;
          // Finishing replaces the start's timer with a shorter window, rred_t, which defaults to
          // 10000 ms.
          long executionTime = AdConfig.getMillis("rred_t", 10000);
          Long eventTime = h.timeoutToken;
          h.handler.removeCallbacksAndMessages(eventTime);
          h.handler.postAtTime(new H8(26, h, url, false), eventTime, SystemClock.uptimeMillis() + executionTime);
          return;
        }

      default:
        {
          AlertWebDialog d = (AlertWebDialog) host;
          // The page counts as ready only with no earlier error, a non-empty url and a live
          // activity; otherwise the dialog is only dropped from the registry and onReady never
          // runs.
          if (d.failed || TextUtils.isEmpty(url) || AdsBridge.isFinished((Activity) target)) {
            AlertRegistry.openDialogs.remove(d);
          } else {
            d.loaded = true;
            DismissListener l = d.onReady;
            if (l != null) {
              l.run();
            }
          }

        }
    }
  }
}
