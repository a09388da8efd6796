package com.tonyodev.fetch2;

/**
 * Stands in for Fetch2's Status (the download library is not served). The order is Fetch2's: the
 * downloads list switches on ordinal().
 */
public enum Status {
    NONE, QUEUED, DOWNLOADING, PAUSED, COMPLETED, CANCELLED, FAILED, REMOVED, DELETED, ADDED
}
