package com.tonyodev.fetch2;

/**
 * Stands in for Fetch2's Func: the result callback of a Fetch command, called on the main thread.
 */
public interface Func<R> {
    void onResult(R result);
}
