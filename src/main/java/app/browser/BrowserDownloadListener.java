/*
 * Handles downloads that the browser WebView starts. Video URLs go to
 * AppHelper.startVideoDownload. Any other URL is queued with the system DownloadManager into a
 * subfolder of the public Download directory, named after the last segment of the URL path. An
 * exception anywhere in this is reported, and the URL is then offered to another app through an
 * ACTION_VIEW intent; a failure of that intent is only reported. Nothing happens while the
 * activity is destroyed, or when the subfolder can be neither found nor created.
 */
package app.browser;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.DownloadListener;

import java.io.File;

import app.util.AppHelper;
import androidx.core.content.ContextCompat;
import app.crash.ErrorReporter;

public final class BrowserDownloadListener implements DownloadListener {

    /**
     * The fragment supplies both the activity used for strings and system services, and the
     * fallback startActivity call.
     */
    public final BrowserFragment browser;

    public BrowserDownloadListener(BrowserFragment browserFragment) {
        this.browser = browserFragment;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        try {
            if (!AppHelper.isActivityDestroyed(this.browser.mainActivity)) {
                File downloadDir = new File(Environment.getExternalStoragePublicDirectory("Download"), this.browser.mainActivity.getString(2131952008));
                // The subfolder must exist before anything is queued. mkdirs runs only when
                // isDirectory is false, so an existing folder is used as it is.
                if (downloadDir.isDirectory() || downloadDir.mkdirs()) {
                    // Video URLs return here and never reach DownloadManager.
                    if (AppHelper.isVideoUrl(url)) {
                        AppHelper.startVideoDownload(this.browser.mainActivity, url, "Download Listener");
                        return;
                    }
                    Uri uri = Uri.parse(url);
                    String path = uri.getPath();
                    char PATH_SEPARATOR = File.separatorChar;
                    String title = null;
                    if (path != null) {
                        // a NUL character in the path is rejected outright
                        if (path.indexOf(0) >= 0) {
                            throw new IllegalArgumentException("Null character present in file/path name. There are no known legitimate use cases for such data, but several injection attacks may use it");
                        }
                        // The title is the text after whichever slash, forward or back, comes
                        // last. For example "/v/clip.mp4" gives "clip.mp4", and a path ending in
                        // "/" gives an empty title.
                        title = path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
                    }
                    // The title is also the file name inside the subfolder. A URL with no path
                    // passes a null title. The subfolder goes into the sub-path, since the
                    // directory type must be a standard one ("Download").
                    ContextCompat.getSystemService(this.browser.mainActivity, DownloadManager.class).enqueue(new DownloadManager.Request(uri).setAllowedOverRoaming(true).setTitle("Downloading").setDescription(title).setDestinationInExternalPublicDir("Download", new File(this.browser.mainActivity.getString(2131952008), title).getPath()));
                }
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
            try {
                // This fallback is reached only through the catch, so a download that was queued
                // normally never opens an external viewer.
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                this.browser.startActivity(intent);
            } catch (Exception e2) {
                ErrorReporter.getInstance().report(e2);
            }
        }
    }
}
