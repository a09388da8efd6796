/*
 * Declares a copy method that returns another Copyable.
 */
package coroutines.internal;

public interface Copyable {
    Copyable copy();
}
