package permissions;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * HelpActivity's permission outcome, joined to EasyPermissions' callbacks: a denial reaches
 * onPermissionDenied; onPermissionGranted is the receiver's @AfterPermissionGranted method, run
 * when every asked permission was granted.
 */
public interface PermissionCallback extends EasyPermissions.PermissionCallbacks {

    void onPermissionGranted();

    void onPermissionDenied();

    @Override
    default void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    default void onPermissionsDenied(int requestCode, List<String> perms) {
        // Runs whenever any requested permission was denied, even if others were granted.
        onPermissionDenied();
    }
}
