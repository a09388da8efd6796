/*
 * Dialog for AdDialogFragment in a translucent, title-less theme. It lets the fragment's screen
 * controller handle back presses first and falls back to the default dismissal only when the
 * controller declines.
 */
package app.appbrain;

import android.app.Activity;
import android.app.Dialog;

public final class BackAwareDialog extends Dialog {
  public final AdDialogFragment owner;

  public BackAwareDialog(AdDialogFragment fragment, Activity activity) {
    super(activity, android.R.style.Theme_Translucent_NoTitleBar);
    owner = fragment;
  }

  @Override
  public void onBackPressed() {
    if (!owner.controller.handleBackPressed()) {
      super.onBackPressed();
    }
  }
}
