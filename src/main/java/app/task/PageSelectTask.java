package app.task;

import com.selralor.fbvideodownloader.activities.MainActivity;

import app.player.PagerChangeListener;

/**
 * One Runnable for page and scroll position changes; kind picks what target is and value holds.
 */
public final class PageSelectTask implements Runnable {

    public final int value;
    public final int kind;
    public final Object target;

    /**
     * value is a page index for kind 1 and a vertical scroll offset in pixels for kind 2. target
     * is a PagerChangeListener or a BrowserFragment to match.
     */
    public PageSelectTask(int value, int kind, Object target) {
        this.value = value;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1: {
                // Page `value` was selected: it becomes the current page and the keyboard closes.
                MainActivity main = ((PagerChangeListener) target).activity;
                // The lookup may yield null. The current fragment is then null and the keyboard is
                // left as it is.
                main.currentFragment = main.pagerAdapter.getCurrentFragment(main.viewPager);
                if (main.currentFragment != null) {
                    main.currentFragment.hideKeyboard();
                }
                // The Downloads tab's badge goes once that tab is the current page.
                if (value == 2) {
                    // getTabAt returns null for a missing index, so this relies on the Downloads
                    // tab existing at index 2.
                    main.tabLayout.getTabAt(2).removeBadge();
                }
                break;
            }
            case 2:
                // The restored page scrolls back to the saved offset.
                ((app.browser.BrowserFragment) target).webView.scrollTo(0, value);
                break;
            default:
                break;
        }
    }
}
