/*
 * Extends the base callback type without adding any methods.
 */
package app.callback;

import core.BaseCallback;

public interface MarkerCallback extends BaseCallback {
}
