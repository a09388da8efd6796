package app.appbrain;

import adload.AdLoadData;

/**
 * Holds a single AdLoadData in a volatile field so that a value written on one thread is seen by
 * readers on other threads.
 */
public final class ReferenceHolder {
    public volatile AdLoadData cachedValue;
}
