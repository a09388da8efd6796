/*
 * LinkedHashMap that drops its eldest entry after an insert once size is over a limit. The limit
 * is 32 for kind 0 and 100 for any other kind.
 */
package app.appbrain;

import java.util.LinkedHashMap;
import java.util.Map;

@SuppressWarnings("serial")
public final class LruCache extends LinkedHashMap {
    public final int kind;

    /**
     * The boolean is LinkedHashMap's access-order flag. When true, eviction removes the least
     * recently used entry instead of the oldest inserted one.
     */
    public LruCache(int i, float f, boolean z) {
        super(i, f, z);
        kind = 2;
    }

    public LruCache(int i) {
        super();
        kind = i;
    }

    public final boolean removeEldestEntry(Map.Entry entry) {
        int i = this.kind;

        if (i == 0) {
            return size() > 32;
        } else if (i == 1) {
            return size() > 100;
        }

        return size() > 100;
    }
}
