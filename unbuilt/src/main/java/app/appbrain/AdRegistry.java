/*
 * Static state shared across the package: a raw id map, a raw set of pending tasks, and an
 * optional prefetched id that starts as null.
 */
package app.appbrain;

import java.util.HashMap;
import java.util.HashSet;

public abstract class AdRegistry {
    public static final HashMap ids = new HashMap();
    public static final HashSet isTaskPending = new HashSet();
    public static Integer prefetchedId;
}
