/*
 * Cancel listener for dialogs whose action depends on kind. Kind 0 finishes a MainActivity target.
 * Every other kind treats target as a DownloadListAdapter: it may show an interstitial and then
 * hides the soft keyboard in the adapter's activity.
 */
package app.player;

import app.download.ui.DownloadListAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.selralor.fbvideodownloader.activities.MainActivity;

import androidx.core.content.ContextCompat;

import app.ads.InterstitialAdManager;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final int kind;
    public final Object target;

    public DialogCancelListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.content.DialogInterface$OnCancelListener
    public final void onCancel(DialogInterface dialog) {
        switch (this.kind) {
            case 0: {
                Activity activity = (MainActivity) target;
                activity.finish();
                return;
            }
            default:
                DownloadListAdapter adapter = (DownloadListAdapter) target;
                MainActivity linkLoader = adapter.activity;
                // The interstitial is tried only for users who are not ad free. This step comes
                // before the null and finishing check below.
                if (!adapter.imageLoader.isAdFree(linkLoader)) {
                    InterstitialAdManager.getInstance(linkLoader);
                    InterstitialAdManager.maybeShowInterstitial(linkLoader);
                }
                // Returns before touching the window when there is no activity or it is finishing.
                if (linkLoader == null || linkLoader.isFinishing()) {
                    return;
                }
                // First the window is set to keep the keyboard hidden, then any keyboard already
                // showing is hidden below.
                linkLoader.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                // ContextCompat's lookup is tried first; when it returns null, the framework's
                // getSystemService by name is used instead.
                InputMethodManager inputMethodManager = ContextCompat.getSystemService(linkLoader, InputMethodManager.class);
                if (inputMethodManager == null) {
                    inputMethodManager = (InputMethodManager) linkLoader.getSystemService(Context.INPUT_METHOD_SERVICE);
                }
                View v = linkLoader.getCurrentFocus();
                // When nothing has focus, a new View stands in so getWindowToken can still be
                // called.
                if (v == null) {
                    v = new View(linkLoader);
                }
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return;
        }
    }
}
