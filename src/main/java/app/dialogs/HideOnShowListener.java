package app.dialogs;

import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

import app.crash.ErrorReporter;
import app.video.VideoInfo;

public final class HideOnShowListener implements DialogInterface.OnShowListener {

    public final LinearLayout view;
    public final VideoInfo info;

    public HideOnShowListener(final VideoInfo info,
                              final LinearLayout view) {
        this.info = info;
        this.view = view;
    }

    @Override
    public final void onShow(final DialogInterface dialog) {

        // Any exception thrown while showing is recorded and swallowed, so the dialog still
        // appears and the view stays as it was. The HD row stays only for a video with an id.
        try {
            if (info == null || info.videoId == null) {
                view.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().recordException(e);
        }
    }
}
