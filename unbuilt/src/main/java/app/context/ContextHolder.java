/*
 * Interface pairing a getter for a Composer with an accept method for any value.
 */
package app.context;

public interface ContextHolder {
    Composer getContext();

    void accept(Object value);
}
