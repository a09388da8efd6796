package tasks;

import app.browser.UrlDownloaderFragment;
import app.browser.UrlJsBridge;
import app.util.AppHelper;
import models.VideoResponseModel;

/**
 * Shows what a URL-tab page yielded, on the UI thread. The links go to the fragment, the loading
 * dialog closes (and its timeout with it), then: no SD link and a private page -> retry dialog, no
 * SD link otherwise -> invalid-link dialog, else the download dialog. Kind 1: owner is the
 * fragment and model holds the HD link; kind 0: owner is the page bridge, which holds it.
 */
public final class VideoUpdateRunnable implements Runnable {

    public final Object owner;
    public final VideoResponseModel model;
    public final String sdUrl;
    public final boolean isPrivate;
    public final int kind;

    public VideoUpdateRunnable(Object owner, VideoResponseModel model, String sdUrl, boolean isPrivate, int kind) {
        this.owner = owner;
        this.model = model;
        this.sdUrl = sdUrl;
        this.isPrivate = isPrivate;
        this.kind = kind;
    }

    @Override
    public void run() {
        UrlDownloaderFragment fragment = kind == 0 ? ((UrlJsBridge) owner).fragment : (UrlDownloaderFragment) owner;
        // Checked first: the task can run after the activity is destroyed, when its dialogs can no
        // longer be shown.
        if (AppHelper.isActivityDestroyed(fragment.mainActivity)) {
            return;
        }
        fragment.sdUrl.set(sdUrl);
        // For kind 0 the HD link is read from the bridge when this runs, not when the task was
        // posted.
        fragment.hdUrl.set(kind == 0 ? ((UrlJsBridge) owner).hdVideoUrl : model.hdUrl);
        // This comes before any new dialog, so the loading dialog and its timeout never outlive
        // the result.
        fragment.dismissDialogs();
        // Only a missing SD link counts as failure. An HD link alone never opens the download
        // dialog.
        if (sdUrl == null) {
            if (isPrivate) {
                fragment.retryDialog.show();
            } else {
                fragment.invalidUrlDialog.setMessage(fragment.getString(2131951838));
                fragment.invalidUrlDialog.show();
            }
            return;
        }
        fragment.showDownloadDialog();
    }
}
