package runners;

import com.selralor.fbvideodownloader.activities.MainActivity;

import app.browser.PageFragment;

/**
 * One Runnable for two deferred page actions. Kind 12: run arg on page target once its view
 * exists. Kind 13: hand MainActivity target's new intent (arg) to the page shown now.
 */
public final class DelayedTask implements Runnable {

    public final int kind;
    public final Object target;
    public final Object arg;

    public DelayedTask(int kind, Object target, Object arg, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (kind) {
            // Kind 12 needs a PageFragment target and a Runnable arg, or the casts throw
            // ClassCastException.
            case 12:
                ((PageFragment) target).runWhenViewReady((Runnable) arg);
                break;
            default: {
                MainActivity main = (MainActivity) target;
                // This takes the pager's current page when the task runs, not necessarily the page
                // that posted it.
                PageFragment page = main.pagerAdapter.getCurrentFragment(main.viewPager);
                // The page takes the intent as on a cold start; a page not created yet asks for it
                // itself when it is ready.
                if (page != null) {
                    main.onReadyToHandleIntent(page);
                }
                break;
            }
        }
    }
}
