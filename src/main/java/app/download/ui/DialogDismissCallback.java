/*
 * Dismiss handler whose behaviour is chosen by kind, with target cast to the type that kind
 * expects. Kind 0 is used for the rename dialog: it may show an interstitial, then hides the soft
 * keyboard. Kind 1 is used for the long-press delete prompt and only may show an interstitial. Any
 * other kind treats target as a MainActivity and finishes it. A target of the wrong type for its
 * kind fails with ClassCastException when the dialog is dismissed.
 */
package app.download.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import app.ads.InterstitialAdManager;
import androidx.core.content.ContextCompat;
import app.webview2.ProductParamsBuilder;

import com.selralor.fbvideodownloader.activities.MainActivity;

public final class DialogDismissCallback implements DialogInterface.OnDismissListener {
    public final Object target;
    public final int kind;

    public DialogDismissCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        switch (kind) {
            case 0: {
                DownloadListAdapter adapter = (DownloadListAdapter) target;
                ProductParamsBuilder holder = adapter.imageLoader;
                MainActivity activity = adapter.activity;
                if (!holder.isAdFree(activity)) {
                    InterstitialAdManager interstitialAdManager = InterstitialAdManager.getInstance(activity);
                    interstitialAdManager.maybeShowInterstitial(activity);
                }
                // Only a non-null activity that is not finishing gets the keyboard step.
                if (activity != null && !activity.isFinishing()) {
                    Window window = activity.getWindow();
                    // With ALWAYS_HIDDEN, the keyboard stays down when focus returns to the
                    // activity window after the dialog closes.
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    InputMethodManager inputManager = ContextCompat.getSystemService(activity, InputMethodManager.class);
                    // The ContextCompat lookup may return null, so the service is fetched again by
                    // its name constant.
                    if (inputManager == null)
                        inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    View view = activity.getCurrentFocus();
                    // If nothing is focused, a new View stands in, so that the hide call still has
                    // a view to read a window token from.
                    if (view == null)
                        view = new View(activity);

                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                break;
            }

            case 1: {
                DownloadListAdapter adapter = (DownloadListAdapter) target;
                ProductParamsBuilder holder = adapter.imageLoader;
                MainActivity activity = adapter.activity;
                if (!holder.isAdFree(activity)) {
                    InterstitialAdManager interstitialAdManager = InterstitialAdManager.getInstance(activity);
                    interstitialAdManager.maybeShowInterstitial(activity);
                }
                break;
            }

            default: {
                // This branch needs a MainActivity as target, not an adapter.
                MainActivity activity = (MainActivity) target;
                activity.finish();
                break;
            }
        }
    }
}
