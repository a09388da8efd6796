/*
 * A Runnable whose behaviour is picked by kind. Kind 0 waits for MainActivity's current pager
 * fragment and then hands the activity's intent to a fragment. Kind 7 applies a typeface style to
 * a TextView, and any other kind does nothing. The constructors differ only in argument order, so
 * callers must put target, arg2 and arg where the kind expects them.
 */
package app.player;

import android.graphics.Typeface;
import android.widget.TextView;

import app.browser.PageFragment;

import com.selralor.fbvideodownloader.activities.MainActivity;

import tasks.DelayedAction;

public final class DelayedFragmentHandler implements Runnable {
    public final int kind;
    public final int arg;
    public final Object target;
    public final Object arg2;

    public DelayedFragmentHandler(Object target, int arg0, Object arg1, int kind0) {
        this.kind = kind0;

        this.target = target;
        this.arg = arg0;
        this.arg2 = arg1;
    }



    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                // For kind 0, target is a MainActivity, arg is the pager index and arg2 is the
                // PageFragment that handles the intent.
                MainActivity main = (MainActivity) target;
                PageFragment fragment = main.pagerAdapter.getCurrentFragment(main.viewPager);
                main.currentFragment = fragment;
                if (fragment == null) {
                    // This reposts the same runnable every 200 ms until the adapter yields a
                    // fragment.
                    main.viewPager.postDelayed(this, 200L);
                    return;
                }

                // Wraps this runnable in a DelayedAction of kind 5 that runs once the fragment's
                // view is ready.
                fragment.runWhenViewReady(new DelayedAction(5, this));
                main.viewPager.setCurrentItem(arg);
                ((PageFragment) arg2).handleIntent(main.getIntent());
                // Resetting the index and blanking the intent action mark the intent as handled,
                // so a later pass won't process it again.
                main.intentHandlerIndex = -1;
                main.getIntent().setAction("");
                return;
            // For kind 7, target is the Typeface and arg is the style given to setTypeface.
            case 7:
                ((TextView) arg2).setTypeface((Typeface) target, arg);
                return;
        }
    }

    public DelayedFragmentHandler(Object target, Object arg1, int arg0, int kind0) {
        this.kind = kind0;
        this.target = target;
        this.arg2 = arg1;
        this.arg = arg0;
    }

    /**
     * The boolean is never read; it only gives this overload a distinct signature.
     */
    public DelayedFragmentHandler(Object arg1, Object target, int arg0, int kind0, boolean marker) {
        this.kind = kind0;
        this.arg2 = arg1;
        this.target = target;
        this.arg = arg0;
    }
}
