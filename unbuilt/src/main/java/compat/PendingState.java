/*
 * Mutable holder for a pending result and its cancelled and resumed flags.
 */
package compat;

import futures.Result;

public final class PendingState {
    public boolean cancelled;
    public boolean resumed;
    public Result result;
}
