/*
 * Mutable holder of two lists, a found flag and a count, with no behaviour of its own.
 */
package app.appbrain;

import java.util.ArrayList;

public final class PackageScanState {
    public ArrayList firstList;
    public boolean found;
    public ArrayList secondList;
    public int count;
}
