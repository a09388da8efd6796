package app.tasks;

/**
 * One Runnable for several tasks run for a screen; kind picks the task, owner is the screen and
 * arg its input.
 */
public final class ActivityDelayedTask implements Runnable {

    public final Object owner;
    public final int kind;
    public final Object arg;

    public ActivityDelayedTask(Object owner, int kind, Object arg) {
        this.owner = owner;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public void run() {
        switch (kind) {
            default:
                break;
        }
    }
}
