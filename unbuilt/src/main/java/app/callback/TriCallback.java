/*
 * Declares a callback that takes three untyped arguments and returns an untyped result.
 */
package app.callback;

import core.BaseCallback;

public interface TriCallback extends BaseCallback {
    Object apply(Object param1, Object param2, Object param3);
}
