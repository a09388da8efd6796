package tasks;

/**
 * One Runnable for several small posted actions; kind picks the action and what target holds.
 */
public final class DelayedAction implements Runnable {

    public final int kind;
    public final Object target;

    public DelayedAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            default:
                break;
        }
    }
}
