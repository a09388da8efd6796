/*
 * Base continuation for restricted-suspension coroutines, whose context is always
 * EmptyCoroutineContext.
 */
package coroutines.internal;

import app.context.ContextHolder;
import app.context.Composer;
import app.context.EmptyCoroutineContext;

public abstract class RestrictedCoroutineImpl extends BaseContinuationImpl {
    public RestrictedCoroutineImpl(ContextHolder contextHolder) {
        super(contextHolder);
        // A null holder is accepted; any other context is rejected at construction, so getContext
        // can return the empty context.
        if (contextHolder != null && contextHolder.getContext() != EmptyCoroutineContext.INSTANCE) {
            throw new IllegalArgumentException("Coroutines with restricted suspension must have EmptyCoroutineContext");
        }
    }

    @Override
    public final Composer getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }
}
