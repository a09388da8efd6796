package o4;

/**
 * Stand-in for the factory of Play Billing's shaded immutable list (Play Billing is not served).
 */
public final class ListFactory {

    private ListFactory() {
    }

    /**
     * Accepts null items, unlike the library's list factory, which throws.
     */
    public static ReadOnlyList of(Object... items) {
        return new ReadOnlyList(items);
    }
}
