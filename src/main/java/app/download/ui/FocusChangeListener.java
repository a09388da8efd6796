/*
 * MediaOptionsClickListener sets this focus listener on the rename dialog's text field, with kind
 * 0 and the adapter as target. When the field gains focus, it switches the adapter's renameDialog
 * window to SOFT_INPUT_STATE_ALWAYS_VISIBLE so the keyboard opens with the dialog. Any other kind
 * does nothing.
 */
package app.download.ui;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.crash.ErrorReporter;

/**
 * Focus listener. Kind 0 expects a DownloadListAdapter.
 */
public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final Object target;
    public final int kind;

    public FocusChangeListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onFocusChange(View view, boolean focused) {
        switch (kind) {
            case 0: {
                DownloadListAdapter adapter = (DownloadListAdapter) target;
                // Only gaining focus matters here. A missing renameDialog or window is reported
                // rather than thrown.
                if (!focused) return;

                try {
                    // renameDialog has to be assigned before focus arrives;
                    // MediaOptionsClickListener sets it before it calls requestFocus.
                    Window window = adapter.renameDialog.getWindow();
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                } catch (Exception e) {
                    ErrorReporter.getInstance().report(e);
                }
                break;
            }

        }
    }
}
