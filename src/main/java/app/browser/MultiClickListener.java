/*
 * Serves three kinds of click. It pastes clipboard text into the fragment's url field and loads
 * it. It opens the video player on a single url. It runs another MultiClickListener from inside a
 * snackbar and then dismisses the snackbar. The paste path shares the fragment's 1500 ms debounce
 * through lastClickTime with the load branch of ActionClickListener.
 */
package app.browser;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import app.ads.InterstitialAdManager;
import app.util.AppHelper;

import com.selralor.fbvideodownloader.activities.VideoPlayerActivity;
import com.google.android.material.snackbar.BaseTransientBottomBar;

/**
 * The meaning of target and payload depends on action. 0: fragment and ClipboardManager. 1:
 * Activity and url String. Other: a Snackbar and the MultiClickListener it
 * wraps. A mismatch throws ClassCastException.
 */
public final class MultiClickListener implements View.OnClickListener {
    /**
     * Selects the branch; 0 and 1 are fixed, and every other value takes the wrapper path.
     */
    public final int action;
    public final Object payload;
    public final Object target;

    public MultiClickListener(Object obj, int i, Object obj2) {
        this.action = i;
        this.target = obj;
        this.payload = obj2;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        Object obj = this.target;
        Object obj2 = this.payload;
        switch (i) {
            case 0:
                // Paste the clipboard text into the url field and load it
                UrlDownloaderFragment urlDownloaderFragment = (UrlDownloaderFragment) obj;
                ClipboardManager clipboardManager = (ClipboardManager) obj2;
                InterstitialAdManager.getInstance(urlDownloaderFragment.mainActivity).getClass();
                InterstitialAdManager.countSignificantEvent();
                // Same debounce as the load button: a paste within 1500 ms of the last accepted
                // click is ignored.
                if (SystemClock.elapsedRealtime() - urlDownloaderFragment.lastClickTime < 1500) {
                    return;
                }
                urlDownloaderFragment.lastClickTime = SystemClock.elapsedRealtime();
                if (clipboardManager == null) {
                    return;
                }
                String str = null;
                try {
                    // Reading the primary clip throws when the clip is null, has no items, or its
                    // first item has no text. The catch leaves str null, so the fallback below
                    // runs.
                    str = clipboardManager.getPrimaryClip().getItemAt(0).getText().toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (str == null) {
                    try {
                        // This fallback uses the older getText. If it also yields null, toString
                        // throws, and the catch shows the invalid-url dialog.
                        str = clipboardManager.getText().toString();
                    } catch (Exception unused) {
                        urlDownloaderFragment.invalidUrlDialog.setMessage(urlDownloaderFragment.getString(2131951957));
                        if (!AppHelper.isActivityDestroyed(urlDownloaderFragment.mainActivity)) {
                            urlDownloaderFragment.invalidUrlDialog.show();
                            return;
                        }
                        return;
                    }
                }
                // An empty clipboard clears the field and shows the dialog with its own message;
                // nothing is loaded.
                if (str.isEmpty()) {
                    if (AppHelper.isActivityDestroyed(urlDownloaderFragment.mainActivity)) {
                        return;
                    }
                    urlDownloaderFragment.urlInput.setText("");
                    urlDownloaderFragment.invalidUrlDialog.setMessage(urlDownloaderFragment.getString(2131951957));
                    urlDownloaderFragment.invalidUrlDialog.show();
                    return;
                } else {
                    urlDownloaderFragment.urlInput.setText(str);
                }
                // Only non-empty clipboard text gets here; loadVideoUrl then checks its syntax.
                urlDownloaderFragment.loadVideoUrl(str);
                return;
            case 1:
                Activity activity = (Activity) obj;
                String str2 = (String) obj2;
                Intent intent = new Intent(activity, VideoPlayerActivity.class);
                // Only sd_url is sent here; unlike ActionClickListener's stream branch, no hd_url
                // or online_streaming extra is added.
                intent.putExtra("sd_url", str2);
                activity.startActivity(intent);
                return;
            default:
                // Run the wrapped listener, then close the popup
                BaseTransientBottomBar popupWindowHandle = (BaseTransientBottomBar) obj;
                ((MultiClickListener) obj2).onClick(view);
                // The snackbar is dismissed after the wrapped listener runs, so an exception
                // thrown by that listener leaves it on screen.
                popupWindowHandle.dismiss();
                return;
        }
    }
}
