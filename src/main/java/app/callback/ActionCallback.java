package app.callback;

/**
 * One callback object for several listener roles; kind picks the role and what target holds.
 */
public final class ActionCallback {

    public final int kind;
    public final Object target;

    public ActionCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
