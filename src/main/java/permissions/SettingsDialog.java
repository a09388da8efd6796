package permissions;

import android.app.Activity;

import pub.devrel.easypermissions.AppSettingsDialog;

/**
 * EasyPermissions' dialog that sends the user to the app's system settings; the result comes back
 * to the activity's onActivityResult under requestCode.
 */
public final class SettingsDialog {

    public final AppSettingsDialog dialog;

    public SettingsDialog(Activity activity, String title, String rationale, String positiveButton, String negativeButton, int requestCode) {
        this.dialog = new AppSettingsDialog.Builder(activity)
                .setTitle(title)
                .setRationale(rationale)
                .setPositiveButton(positiveButton)
                .setNegativeButton(negativeButton)
                .setRequestCode(requestCode)
                .build();
    }

    public final void show() {
        dialog.show();
    }
}
