/*
 * Shows an ad screen inside a dialog fragment: onCreateDialog supplies a translucent
 * BackAwareDialog, and onCreateView asks the ScreenController for the screen's view, wrapped in a
 * card. The controller's current screen receives the lifecycle events, with dismissal logged on
 * pause, stop and destroy. The fragment also serves as the controller's ScreenHost.
 */
package app.appbrain;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.appbrain.AppBrainActivity;
import o1.AdsBridge;

public final class AdDialogFragment extends DialogFragment implements ScreenHost {
  /**
   * Owns the current BaseScreen; the callbacks below that touch the screen directly check it for
   * null first and skip the screen work when it is missing.
   */
  public final ScreenController controller = new ScreenController();

  public AdDialogFragment() {
  }

  @Override
  public boolean isStandalone() {
    return false;
  }

  @Override
  public boolean isFinishing() {
    // AppBrainActivity.c is handed the fragment's arguments, and true is returned, only when the
    // activity is valid; otherwise nothing is called and the result is false.
    if (AdsBridge.isActivityValid(getActivity())) {
      AppBrainActivity.c(this.getActivity(), this.getArguments());
      return true;
    }
    return false;
  }

  @Override
  public void close() {
    dismissAllowingStateLoss();
  }

  @Override
  public Context getContext() {
    return this.getActivity();
  }

  @Override
  public boolean isClosed() {
    // Counts as closed once the fragment is no longer added to its activity, so a dismissed dialog
    // reports true.
    return !this.isAdded();
  }

  @Override
  public void onConfigurationChanged(Configuration configuration) {
    super.onConfigurationChanged(configuration);
    Dialog dialog = this.getDialog();
    BaseScreen baseScreen = this.controller.screen;
    View overlay = baseScreen == null ? null : baseScreen.getOverlay();
    // Rebuilds the dialog content from the screen's overlay after a configuration change; with no
    // dialog, no screen or no overlay, the old content stays.
    if (dialog != null && overlay != null) {
      dialog.setContentView(BaseScreen.wrapInCard(overlay));
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle bundle) {
    BackAwareDialog dialog = new BackAwareDialog(this, this.getActivity());
    AdUtils.prepareDialog(dialog);
    return dialog;
  }

  @Override
  public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
    return BaseScreen.wrapInCard(this.controller.createView(this, bundle));
  }

  @Override
  public void onDestroy() {
    ScreenController screenController = this.controller;
    BaseScreen baseScreen = screenController.screen;
    if (baseScreen != null) {
      // Dismissal is logged before the screen's own onDestroy runs, and both happen before the
      // superclass tears the fragment down.
      BaseScreen.logDismissed(baseScreen);
      screenController.screen.onDestroy();
    }
    super.onDestroy();
  }

  @Override
  public void onPause() {
    ScreenController screenController = this.controller;
    BaseScreen baseScreen = screenController.screen;
    if (baseScreen != null) {
      BaseScreen.logDismissed(baseScreen);
      screenController.screen.onPause();
    }
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    this.controller.resume();
  }

  @Override
  public void onSaveInstanceState(Bundle bundle) {
    ScreenController screenController = this.controller;
    // Stores the controller's start time in the saved state under StartTime, then hands the same
    // bundle to the screen before the superclass saves.
    bundle.putLong("StartTime", screenController.startTime);
    BaseScreen baseScreen = screenController.screen;
    if (baseScreen != null) {
      baseScreen.onRestore(bundle);
    }
    super.onSaveInstanceState(bundle);
  }

  @Override
  public void onStop() {
    BaseScreen baseScreen = this.controller.screen;
    if (baseScreen != null) {
      BaseScreen.logDismissed(baseScreen);
    }
    super.onStop();
  }
}
