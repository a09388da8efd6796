package com.tonyodev.fetch2;

/**
 * Stands in for Fetch2's EnqueueAction: what enqueue does with a request whose download is already
 * known. UPDATE_ACCORDINGLY keeps a completed download and downloads any other one again.
 */
public enum EnqueueAction {
    UPDATE_ACCORDINGLY
}
