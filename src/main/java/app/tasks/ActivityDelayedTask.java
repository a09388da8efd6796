package app.tasks;

/**
 * One Runnable for several tasks run for a screen; kind picks the task, owner is the screen and
 * arg its input.
 */
public final class ActivityDelayedTask implements Runnable {

    public final Object owner;
    public final int kind;
    public final Object arg;

    /**
     * The types depend on kind. For 17, owner is an InterstitialFullScreenCallback and arg a
     * Context. For 11, owner is a BrowserFragment and arg a VideoInfo. For 12, arg is a
     * WebSettings and owner is not read. A mismatch throws ClassCastException when the task runs.
     */
    public ActivityDelayedTask(Object owner, int kind, Object arg) {
        this.owner = owner;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public void run() {
        switch (kind) {
            case 17: {
                // The interstitial failed to show: after the backoff the next one is loaded.
                app.ads.InterstitialLoadCallback cb = ((app.ads.InterstitialFullScreenCallback) owner).callback;
                // arg is passed straight to loadAd, so it must be a Context.
                cb.manager.loadAd((android.content.Context) arg);
                break;
            }
            case 11: {
                // The browser's video dialog: download SD, play, download HD, cancel. The HD row
                // is hidden when the video has no id to look its HD URL up with.
                app.browser.BrowserFragment fragment = (app.browser.BrowserFragment) owner;
                app.video.VideoInfo info = (app.video.VideoInfo) arg;
                // The dialog needs a live activity window. When the activity is gone, the task
                // ends without showing anything.
                if (app.util.AppHelper.isActivityDestroyed(fragment.mainActivity)) {
                    break;
                }
                // Inflated with no parent; the dialog supplies the container through setView.
                android.view.View view = fragment.mainActivity.getLayoutInflater().inflate(com.selralor.fbvideodownloader.R.layout.dialog_video_options, null);
                androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(fragment.mainActivity)
                        .setTitle(com.selralor.fbvideodownloader.R.string.video_dialog_title).setView(view).create();
                view.findViewById(com.selralor.fbvideodownloader.R.id.video_sd_option).setOnClickListener(new app.dialogs.DownloadDialogClickListener(fragment.mainActivity, info, dialog, 0));
                view.findViewById(com.selralor.fbvideodownloader.R.id.video_play_option).setOnClickListener(new app.dialogs.DownloadDialogClickListener(fragment.mainActivity, info, dialog, 1));
                view.findViewById(com.selralor.fbvideodownloader.R.id.video_hd_option_button).setOnClickListener(new app.dialogs.DialogActionListener(fragment.mainActivity, dialog, 4));
                view.findViewById(com.selralor.fbvideodownloader.R.id.video_cancel_option).setOnClickListener(new app.dialogs.DialogActionListener(fragment.mainActivity, dialog, 5));
                // The row's container view is passed rather than its button, so the whole HD row
                // can be hidden when the dialog shows.
                dialog.setOnShowListener(new app.dialogs.HideOnShowListener(info, view.findViewById(com.selralor.fbvideodownloader.R.id.video_hd_option)));
                dialog.show();
                break;
            }
            case 12: {
                // Settings of the URL tab's hidden WebView, run on a thread of its own: scripts and
                // DOM storage on, no cache, and the desktop page, which carries the video JSON.
                android.webkit.WebSettings settings = (android.webkit.WebSettings) arg;
                settings.setJavaScriptEnabled(true);
                settings.setDomStorageEnabled(true);
                // LOAD_NO_CACHE fetches every page fresh, so the JSON comes from the current page
                // rather than from a stored copy.
                settings.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
                // Overview mode together with a wide viewport lays the desktop page out at its
                // full width.
                settings.setLoadWithOverviewMode(true);
                settings.setUseWideViewPort(true);
                settings.setUserAgentString("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/93.0.4577.82 Safari/537.36");
                break;
            }
            default:
                break;
        }
    }
}
