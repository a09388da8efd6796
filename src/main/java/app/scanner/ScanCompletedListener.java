package app.scanner;

import android.media.MediaScannerConnection;
import android.net.Uri;

import app.browser.DownloadEventListener;

import com.selralor.fbvideodownloader.services.DownloadService;

/**
 * Media scan of a finished download (DownloadEventListener for the service): once the file is in
 * the media store, the service recounts its downloads and stops when nothing is left.
 */
public final class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    public final DownloadEventListener listener;

    public ScanCompletedListener(DownloadEventListener listener) {
        this.listener = listener;
    }

    /**
     * Throws ClassCastException unless the listener's callbacks object is a DownloadService. Only
     * the count is refreshed, so path and uri are not needed.
     */
    @Override
    public void onScanCompleted(String path, Uri uri) {
        ((DownloadService) listener.getCallbacks()).refreshDownloadCount();
    }
}
