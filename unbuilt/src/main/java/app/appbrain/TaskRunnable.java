/*
 * Runnable whose mode picks one of three uses for one string. Mode 0 resolves host names, and mode
 * 1 passes the string to UpdateChecker.runUpdateTask. Any other mode saves it under
 * prefixed_instance_id_key in shared preferences.
 */
package app.appbrain;

import java.net.InetAddress;

import common.AppGlobals;
import common.PrefsEditor;
import common.PrefsProvider;
import common.SharedPrefs;
import common.UpdateChecker;

public final class TaskRunnable implements Runnable {
    public final String data;
    public final int mode;

    public TaskRunnable(String str, int i) {
        mode = i;
        data = str;
    }

    public final void run() {
        switch (mode) {
            case 0:
                // Resolve each comma-separated host name, ignoring failures
                for (String host : data.split(",")) {
                    try {
                        // DNS lookups block, so this mode should run off the main thread. Results
                        // are thrown away, so only the lookup itself has any effect.
                        InetAddress.getByName(host);
                    } catch (Throwable e) {
                    }
                }
                return;
            case 1:
                UpdateChecker.runUpdateTask(data);
                return;
            default:
                SharedPrefs prefs = PrefsProvider.get(AppGlobals.instance.prefs);
                // getClass() here only forces a null check on prefs.
                prefs.getClass();
                PrefsEditor editor = new PrefsEditor(prefs);
                editor.putString("prefixed_instance_id_key", data);
                // The edit takes effect only once the editor is passed to AppGlobals.save.
                AppGlobals.save(editor);
                return;
        }
    }
}
