/*
 * Receives broadcasts and, depending on the type set at construction, either hides a video
 * player's offline indicator once the network is back or shows a snackbar for a finished download.
 * The target is cast to the activity class that the chosen type expects, so type and target must
 * be set together. The download case hands off to the static snackbar helper, and its failures are
 * reported to the error reporter rather than thrown.
 */
package app.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.browser.MultiClickListener;
import app.crash.ErrorReporter;
import network.ConnectivityChecker;

import com.selralor.fbvideodownloader.R;
import com.selralor.fbvideodownloader.activities.VideoPlayerActivity;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;

import java.io.File;

public final class MultiActionReceiver extends BroadcastReceiver {

    // Selects which of the receiver behaviours below runs
    public final int type;

    public MultiActionReceiver() {
        super();
        // No target is set here, so case 2 finds a null activity and only reports missing data.
        this.type = 2;
    }

    public MultiActionReceiver(final int type, final Object target) {
        super();
        this.type = type;
        this.target = target;
    }

    public Object target;

    public static void showDownloadedFileSnackbar(final BaseActivity activity, final String originalVideoPath) {
        final File originalVideo = new File(originalVideoPath);
        // A missing or zero-length file gets no snackbar, and the else branch deletes the path so
        // an empty leftover does not stay on disk.
        if (originalVideo.exists() && originalVideo.length() != 0) {
            try {
                // The text is the name after the last separator plus the downloaded string, e.g.
                // "/sdcard/Download/clip.mp4" gives "clip.mp4 " and that string; with no separator
                // lastIndexOf is -1, so substring(0) keeps the whole path.
                final Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), originalVideoPath.substring(originalVideoPath.lastIndexOf(File.separator) + 1) + " " + activity.getString(R.string.downloaded), Snackbar.LENGTH_LONG);
                final Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
                final MultiClickListener browseClickListener = new MultiClickListener(activity, 1, originalVideoPath);
                final CharSequence browse = snackbar.getContext().getText(R.string.browse);
                final SnackbarContentLayout snackbarContentLayout = (SnackbarContentLayout) snackbarLayout.getChildAt(0);
                final Button actionView = snackbarContentLayout.getActionView();
                if (!TextUtils.isEmpty(browse)) {
                    actionView.setVisibility(View.VISIBLE);
                    actionView.setText(browse);
                    actionView.setOnClickListener(new MultiClickListener(snackbar, 3, browseClickListener));
                } else {
                    // The listener is cleared so a hidden button keeps no old
                    // click action.
                    actionView.setVisibility(View.GONE);
                    actionView.setOnClickListener(null);
                }
                ((TextView) snackbarLayout.findViewById(R.id.snackbar_text)).setTextColor(Color.WHITE);
                // The snackbar is built even for a finishing activity but shown only while it is
                // still alive.
                if (!activity.isFinishing()) {
                    snackbar.show();
                }
            } catch (Exception e) {
                ErrorReporter.getInstance().report(e);
            }
        } else {
            originalVideo.delete();
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (type) {
            case 0: {
                VideoPlayerActivity activity = (VideoPlayerActivity)target;
                boolean isConnected = ConnectivityChecker.isConnected(context);
                // Only the connected case touches the indicator, and since isConnected is then
                // true it is hidden; losing the connection changes nothing here.
                if (isConnected) {
                    try {
                        activity.offlineIndicator.setVisible(!isConnected);
                    } catch (Exception e) {
                        ErrorReporter.getInstance().report(e);
                    }
                }
                break;
            }
            case 2: {

                BaseActivity activity = (BaseActivity) target;
                try {
                    // The intent, context, extras and a live activity are all required; otherwise
                    // the same missing-data report as for a null action is sent.
                    if (intent != null && context != null && intent.getExtras() != null && activity != null && !activity.isFinishing()) {
                        String action = intent.getAction();
                        if (action == null) {
                            ErrorReporter.getInstance().report(new Exception("SnackbarReceiver is missing some data"));
                        } else if (action.equals("download_successful")) {
                            // Other non-null actions have no effect. A missing video_path extra
                            // yields null, which makes new File throw; the catch below reports it.
                            showDownloadedFileSnackbar(activity, intent.getExtras().getString("video_path"));
                        }
                    } else {
                        ErrorReporter.getInstance().report(new Exception("SnackbarReceiver is missing some data"));
                    }
                } catch (Exception e) {
                    ErrorReporter.getInstance().report(e);
                }
                break;
            }
        }
    }
}
