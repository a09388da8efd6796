/*
 * Handles the buttons of the fragment's two alert dialogs. onViewCreated wires code 0 to
 * invalidUrlDialog's OK button and codes 1 and 2 to retryDialog's positive and negative buttons.
 * Every branch first resets lastClickTime to 0, so the load and paste debounce accepts the next
 * click at once. Both retry branches cancel the dialog and select the first tab. Code 2 then opens
 * a url from a string resource with a VIEW intent, and falls back to CustomTabOpener if starting
 * that activity throws.
 */
package app.browser;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import appcontext.AppContextHolder;
import app.crash.ErrorReporter;
import customtab.CustomTabOpener;
import app.util.AppHelper;

import com.google.android.material.tabs.TabLayout;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final int action;
    public final UrlDownloaderFragment fragment;

    public DialogButtonListener(UrlDownloaderFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        UrlDownloaderFragment urlDownloaderFragment = this.fragment;
        switch (this.action) {
            case 0:
                urlDownloaderFragment.lastClickTime = 0L;
                if (!AppHelper.isActivityDestroyed(urlDownloaderFragment.mainActivity)) {
                    urlDownloaderFragment.invalidUrlDialog.cancel();
                    return;
                }
                return;
            case 1:
                urlDownloaderFragment.lastClickTime = 0L;
                // This branch checks the activity directly for null or finishing instead of
                // calling AppHelper.isActivityDestroyed.
                if (urlDownloaderFragment.mainActivity == null || urlDownloaderFragment.mainActivity.isFinishing()) {
                    return;
                }
                urlDownloaderFragment.retryDialog.cancel();
                TabLayout tabLayout = urlDownloaderFragment.mainActivity.tabLayout;
                tabLayout.selectTab(tabLayout.getTabAt(0), true);
                return;
            default:
                urlDownloaderFragment.lastClickTime = 0L;
                try {
                    if (urlDownloaderFragment.mainActivity != null && !urlDownloaderFragment.mainActivity.isFinishing()) {
                        urlDownloaderFragment.retryDialog.cancel();
                        TabLayout tabs = urlDownloaderFragment.mainActivity.tabLayout;
                        tabs.selectTab(tabs.getTabAt(0), true);
                        // startActivity throws when no installed app handles the VIEW intent; the
                        // catch below then retries through a custom tab.
                        urlDownloaderFragment.mainActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(urlDownloaderFragment.getString(2131952024))));
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    // The fallback runs only while the activity is alive; in that case the
                    // exception is reported and the same url is opened through CustomTabOpener.
                    if (urlDownloaderFragment.mainActivity == null || urlDownloaderFragment.mainActivity.isFinishing()) {
                        return;
                    }
                    ErrorReporter.getInstance().report(e);
                    AppContextHolder.appContext = urlDownloaderFragment.mainActivity.getApplicationContext();
                    new CustomTabOpener(urlDownloaderFragment.mainActivity).open(urlDownloaderFragment.getString(2131952024));
                    return;
                }
        }
    }
}
