/*
 * Runs one step for DownloadsFragment, chosen by an action number. Step 0 reads the download group
 * again, and DownloadsListCallback action 1 handles the result. Steps 1 to 3 and the default
 * change the empty view, and step 3 also tells the activity that the fragment can now handle an
 * intent. Step 2 loads the adaptive banner into the fragment's ad container. Where this code shows
 * the caller, the view steps run through runOnUiThread or the main handler, and step 0 runs on its
 * own thread.
 */
package app.browser;

import android.view.View;

import app.ads.AdaptiveBannerAdManager;
import app.util.AppHelper;

public final class DownloadsFragmentTask implements Runnable {

    public final DownloadsFragment fragment;
    public final int action;

    public DownloadsFragmentTask(DownloadsFragment fragment, int operation) {
        this.action = operation;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                this.fragment.fetch.getDownloadsInGroup(423432, new DownloadsListCallback(this.fragment, 1));
                break;
            case 1:
                if (!AppHelper.isActivityDestroyed(this.fragment.mainActivity)) {
                    // Shown only while the activity is alive; DownloadsListCallback picks this
                    // step when the list it gets is empty.
                    this.fragment.emptyView.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                if (this.fragment.mainActivity != null && !this.fragment.mainActivity.isFinishing() && !this.fragment.mainActivity.isDestroyed()) {
                    AdaptiveBannerAdManager
                            .getInstance(this.fragment.requireContext())
                            .loadBanner(this.fragment.requireActivity(), this.fragment.adContainer, this.fragment.getString(2131951653));
                }
                break;
            case 3:
                // Decided from the adapter, not from Fetch. For example, three items hide the
                // empty view and zero items show it.
                if (this.fragment.adapter.items.size() > 0) {
                    this.fragment.emptyView.setVisibility(View.INVISIBLE);
                } else {
                    this.fragment.emptyView.setVisibility(View.VISIBLE);
                }
                if (!AppHelper.isActivityDestroyed(this.fragment.mainActivity)) {
                    // The activity is told only after the empty view is updated, and only while it
                    // is alive.
                    this.fragment.mainActivity.onReadyToHandleIntent(this.fragment);
                }
                break;
            default:
                if (!AppHelper.isActivityDestroyed(this.fragment.mainActivity)) {
                    // This is action 4, which DownloadsListCallback picks when its list has
                    // entries.
                    this.fragment.emptyView.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }
}
