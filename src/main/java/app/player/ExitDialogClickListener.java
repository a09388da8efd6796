/*
 * View click listener that, for kind 0, opens the developer page through AppHelper from the
 * MainActivity target.
 */
package app.player;

import android.view.View;

import com.selralor.fbvideodownloader.activities.MainActivity;

import app.util.AppHelper;

/**
 * kind selects the action and target's type. 0 needs a MainActivity.
 */
public final class ExitDialogClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ExitDialogClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            // Any kind other than 0 matches no case, so the click is ignored.
            case 0:
                MainActivity activity = (MainActivity) target;
                AppHelper.openDeveloperPage(activity);
                return;
        }
    }
}
