package com.tonyodev.fetch2;

/**
 * Stands in for Fetch2's Error: why a download or a command failed.
 */
public enum Error {
    NONE, UNKNOWN, REQUEST_NOT_SUCCESSFUL, DOWNLOAD_NOT_FOUND, FAILED_TO_RENAME_FILE
}
