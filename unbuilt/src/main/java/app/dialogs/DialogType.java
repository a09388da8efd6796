/*
 * Lists three dialog kinds: download alert, error alert and progress.
 */
package app.dialogs;

public enum DialogType {

    DOWNLOAD_ALERT_DIALOG, ERROR_ALERT_DIALOG, PROGRESS_DIALOG;

    DialogType() {
    }
}
