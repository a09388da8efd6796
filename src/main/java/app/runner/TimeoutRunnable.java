package app.runner;

/**
 * One Runnable for the app's timeouts; kind picks the screen that target is.
 */
public final class TimeoutRunnable implements Runnable {

    public final int kind;
    public final Object target;

    public TimeoutRunnable(int kind, Object target) {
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
