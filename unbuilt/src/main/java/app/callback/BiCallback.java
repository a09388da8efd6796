/*
 * Declares a callback that takes two untyped arguments and returns an untyped result.
 */
package app.callback;

import core.BaseCallback;

public interface BiCallback extends BaseCallback {
    Object apply(Object param1, Object param2);
}
