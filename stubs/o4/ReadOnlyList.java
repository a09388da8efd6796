package o4;

/**
 * Stand-in for Play Billing's shaded immutable list (Play Billing is not served).
 */
public final class ReadOnlyList {

    public final Object[] items;

    public ReadOnlyList(Object[] items) {
        this.items = items.clone();
    }

    public boolean isEmpty() {
        return items.length == 0;
    }

    public ReadOnlyListIterator listIterator(int index) {
        return new ReadOnlyListIterator(this, index);
    }
}
