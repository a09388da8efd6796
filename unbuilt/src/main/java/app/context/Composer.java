/*
 * Interface whose methods turn a RequestSpec into a Request or a new Composer, and join two
 * Composers through plus.
 */
package app.context;

import app.callback.BiCallback;

public interface Composer {
    Object apply(Object value, BiCallback callback);

    Request createRequest(RequestSpec spec);

    Composer withHeaders(RequestSpec spec);

    Composer plus(Composer other);
}
