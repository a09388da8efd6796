package sqlite.wrap;

import common.StateNames;

/**
 * An exception that indicates that a callback has thrown an unexpected exception. It carries a
 * callback name that gives some extra information where the exception came from.
 */
public final class CallbackException extends RuntimeException {

    public final Throwable cause;
    public final int callbackIndex;

    public CallbackException( Throwable cause, int callbackIndex) {
        super(cause);
        // callbackIndex must pass the StateNames check before it is stored.
        StateNames.check(callbackIndex, "callbackName");
        this.callbackIndex = callbackIndex;
        this.cause = cause;
    }

    /**
     * Returns the throwable given to the constructor.
     */
    @Override 
    public final Throwable getCause() {
         return cause;
    }


}
