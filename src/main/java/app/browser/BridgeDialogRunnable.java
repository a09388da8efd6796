/*
 * Shows one of the download fragment's dialogs on the thread it is posted to. Both kinds first
 * close any open dialogs; kind 0 then shows the invalid-URL dialog with a fixed string resource as
 * its message, and any other kind shows the retry dialog.
 */
package app.browser;

public final class BridgeDialogRunnable implements Runnable {
    public final int kind;
    public final UrlJsBridge owner;
    public BridgeDialogRunnable(UrlJsBridge urlJsBridge, int i) {
        this.kind = i;
        this.owner = urlJsBridge;
    }
    @Override
    public final void run() {
        UrlDownloaderFragment urlDownloaderFragment = this.owner.fragment;
        switch (this.kind) {
            case 0:
                urlDownloaderFragment.dismissDialogs();
                urlDownloaderFragment.invalidUrlDialog.setMessage(urlDownloaderFragment.getString(2131951838));
                urlDownloaderFragment.invalidUrlDialog.show();
                return;
            default:
                urlDownloaderFragment.dismissDialogs();
                urlDownloaderFragment.retryDialog.show();
                return;
        }
    }
}
