/*
 * Steps for storage-permission handling: asking for storage permissions, and making sure the
 * download folder exists.
 */
package callbacks;

/**
 * BaseActivity's storage-permission steps.
 */
public interface PermissionCallback {

    void requestStoragePermissions();

    void ensureDownloadDirectory();
}
