/*
 * Holds a single-entry array of theme attribute resource IDs.
 */
package res.ids;

public abstract class ResourceIds {
    public static final int[] THEME_ATTRS = {2130969671};
}
