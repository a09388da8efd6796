/*
 * Mutable pair of start and end times with no behaviour of its own.
 */
package app.appbrain;

public final class TimePair {
    public long startTime;
    public long endTime;
}
