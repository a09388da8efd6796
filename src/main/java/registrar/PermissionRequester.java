package registrar;

import android.app.Activity;
import android.content.Context;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The app's permission calls, joined to EasyPermissions.
 */
public final class PermissionRequester {

    /**
     * Every request uses this one code, so all results come back under it.
     */
    public static final int REQUEST_CODE = 9962;

    private PermissionRequester() {
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        return EasyPermissions.hasPermissions(context, permissions);
    }

    /**
     * Asks for the permissions, first explaining why with rationale when the system says so.
     */
    public static void requestPermissions(Activity activity, String rationale, String... permissions) {
        EasyPermissions.requestPermissions(activity, rationale, REQUEST_CODE, permissions);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        // Receivers get EasyPermissions' callbacks and their @AfterPermissionGranted methods. Pass
        // the activity or fragment that asked.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, receivers);
    }
}
