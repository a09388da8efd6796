package perms;

import android.app.Activity;

import pub.devrel.easypermissions.helper.PermissionHelper;

/**
 * EasyPermissions' per-activity permission helper.
 */
public final class PermissionStore {

    public final PermissionHelper<? extends Activity> helper;

    public PermissionStore(PermissionHelper<? extends Activity> helper) {
        this.helper = helper;
    }

    public static PermissionStore of(Activity activity) {
        return new PermissionStore(PermissionHelper.newInstance(activity));
    }

    public final boolean shouldShowRationale(String permission) {
        return helper.shouldShowRequestPermissionRationale(permission);
    }
}
