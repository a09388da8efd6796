/*
 * Keeps a shared empty AppInitializationManager default and a mutable current instance.
 */
package coroutines.internal;

import app.ads.AppInitializationManager;

public abstract class DefaultsHolder {
    public static final AppInitializationManager EMPTY = new AppInitializationManager(null, null, null, 12);
    public static AppInitializationManager current;
}
