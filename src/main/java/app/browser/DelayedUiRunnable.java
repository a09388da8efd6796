package app.browser;


/**
 * Posted to the UI thread by the bridge. Kind 0 shows the invalid-URL dialog with its message; any
 * other kind shows the retry dialog.
 */
public final class DelayedUiRunnable implements Runnable {
    public final int kind;
    public final UrlJsBridge owner;
    public DelayedUiRunnable(UrlJsBridge urlJsBridge, int i) {
        this.kind = i;
        this.owner = urlJsBridge;
    }
    @Override
    public final void run() {
        int i = this.kind;
        UrlJsBridge urlJsBridge = this.owner;
        switch (i) {
            case 0:
                UrlDownloaderFragment urlDownloaderFragment = urlJsBridge.fragment;
                // Other dialogs are dismissed first so only one is visible.
                urlDownloaderFragment.dismissDialogs();
                urlDownloaderFragment.invalidUrlDialog.setMessage(urlDownloaderFragment.getString(2131951838));
                urlDownloaderFragment.invalidUrlDialog.show();
                return;
            default:
                UrlDownloaderFragment urlDownloaderFragment2 = urlJsBridge.fragment;
                urlDownloaderFragment2.dismissDialogs();
                urlDownloaderFragment2.retryDialog.show();
                return;
        }
    }
}
