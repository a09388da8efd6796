/*
 * Immutable pair of long bounds; neither constructor checks that start is at most end.
 */
package app.range;

public final class LongRange {
    public final long start;
    public final long end;

    public LongRange(long start, long end) {
        this.start = start;
        this.end = end;
    }

    // The int argument is ignored.
    public LongRange(int unused, long start, long end) {
        this.start = start;
        this.end = end;
    }
}
