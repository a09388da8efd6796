package storage;

import android.Manifest;
import android.os.Environment;

import java.io.File;

/**
 * The permissions the app asks for, by API level, and the folder its downloads go to.
 */
public final class AppStorage {

    public static final String[] legacyPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    public static final String[] api30Permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Only the notification permission: no storage permission is asked for at this level.
     */
    public static final String[] api33Permissions = {Manifest.permission.POST_NOTIFICATIONS};

    /**
     * A fixed folder under the public Downloads directory, resolved once at class load. Nothing
     * here creates it.
     */
    public static final File storageDir = new File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "fb.video.downloader");

    private AppStorage() {
    }
}
