package app.task;

/**
 * One Runnable for page and scroll position changes; kind picks what target is and value holds.
 */
public final class PageSelectTask implements Runnable {

    public final int value;
    public final int kind;
    public final Object target;

    public PageSelectTask(int value, int kind, Object target) {
        this.value = value;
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
