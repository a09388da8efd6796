package com.tonyodev.fetch2;

/**
 * Stands in for Fetch2's Status (the download library is not served), in Fetch2's order.
 */
public enum Status {
    NONE, QUEUED, DOWNLOADING, PAUSED, COMPLETED, CANCELLED, FAILED, REMOVED, DELETED, ADDED
}
