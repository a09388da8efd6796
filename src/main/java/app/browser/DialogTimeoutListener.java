/*
 * Each time loadingDialog is shown, this removes any pending timeoutTask from timeoutHandler and
 * posts it again 150000 ms (150 s) later. Removing first keeps at most one timeout pending even if
 * the dialog is shown repeatedly. dismissDialogs removes the same callback when it cancels the
 * loading dialog, so the task runs only if loading outlasts that delay.
 */
package app.browser;

import android.content.DialogInterface;

public final class DialogTimeoutListener implements DialogInterface.OnShowListener {
    public final UrlDownloaderFragment fragment;

    public DialogTimeoutListener(UrlDownloaderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        UrlDownloaderFragment urlDownloaderFragment = this.fragment;
        // Restart the loading timeout whenever the progress dialog appears
        urlDownloaderFragment.timeoutHandler.removeCallbacks(urlDownloaderFragment.timeoutTask);
        urlDownloaderFragment.timeoutHandler.postDelayed(urlDownloaderFragment.timeoutTask, 150000L);
    }
}
