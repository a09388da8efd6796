package o4;

/**
 * Stand-in for the iterator of Play Billing's shaded immutable list (Play Billing is not served).
 */
public final class ReadOnlyListIterator {

    public final ReadOnlyList list;
    public int index;

    public ReadOnlyListIterator(ReadOnlyList list, int index) {
        this.list = list;
        this.index = index;
    }

    public boolean hasNext() {
        return index < list.items.length;
    }

    /**
     * Past the end this throws ArrayIndexOutOfBoundsException; the library's iterator throws
     * NoSuchElementException.
     */
    public Object next() {
        return list.items[index++];
    }
}
