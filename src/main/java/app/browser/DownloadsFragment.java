/*
 * Shows the downloads kept by the shared default Fetch instance in a RecyclerView, with an
 * empty-state view and a banner ad. onViewCreated builds the adapter, configures the default Fetch
 * instance if it has no configuration yet, registers fetchListener, and requests the downloads of
 * group 423432 through DownloadsListCallback action 0. Each onResume starts a fresh loader thread
 * that reads the same group again with action 1. onDestroy removes the listener, and dialog
 * dismissal and intent handling both act on state held by the adapter.
 */
package app.browser;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tonyodev.fetch2.fetch.FetchImpl;

import app.ads.InterstitialAdManager;
import app.download.ui.DownloadListAdapter;
import app.util.AppHelper;
import menus.HelpDialog;
import com.tonyodev.fetch2.Fetch;
import app.crash.ErrorReporter;

public class DownloadsFragment extends PageFragment {
    /**
     * Replaced by a new main-looper handler in onViewCreated; the banner step is posted through
     * it.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public DownloadListAdapter adapter;
    public LinearLayout adContainer;
    public MenuItem offlineItem;
    public RecyclerView recyclerView;
    /**
     * The process-wide default instance, not one owned by this fragment, so teardown only detaches
     * the listener and never closes it.
     */
    public FetchImpl fetch;
    /**
     * At most one loader thread is referenced; onResume interrupts a running one before starting
     * its replacement.
     */
    public Thread loaderThread;
    /**
     * Created once with the fragment, so the same object is added in onViewCreated and removed in
     * onDestroy.
     */
    public final DownloadEventListener fetchListener = new DownloadEventListener(this, 0);
    public TextView emptyView;

    @Override
    public final boolean dismissDialogs() {
        // Returns true when any of the three adapter dialogs was cancelled. All three are checked,
        // since renameDialog comes last.
        boolean state = false;
        // Each dialog that exists is cancelled, so several can be closed in one call.
        if (this.adapter.removeDialog != null) {
            this.adapter.removeDialog.cancel();
            state = true;
        }
        if (this.adapter.mediaOptionsDialog != null) {
            this.adapter.mediaOptionsDialog.cancel();
            state = true;
        }
        if (this.adapter.renameDialog != null) {
            this.adapter.renameDialog.cancel();
            return true;
        }
        return state;
    }

    @Override
    public final void onBackPressed() {
        this.mainActivity.showExitDialog();
    }

    @Override
    public final void handleIntent(Intent intent) {
        // An intent (ACTION_GET_CONTENT) flags the adapter, so tapping a completed row returns
        // that file to the caller.
        this.adapter.returnPickedFile = true;
    }

    /**
     * Loads an interstitial for the activity through the shared manager; nothing here shows it.
     */
    public final void loadInterstitialIfNeeded() {
        InterstitialAdManager.getInstance(this.mainActivity).loadAd(this.mainActivity);
    }

    @Override
    public final void updateOfflineIndicator(boolean connected) {
        // The offline indicator shows exactly while there is no connection.
        try {
            // Calling this before onCreateOptionsMenu leaves offlineItem null, and the catch below
            // reports that failure.
            this.offlineItem.setVisible(!connected);
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
        }
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(2131689474, menu);
        try {
            this.offlineItem = menu.findItem(2131362348);
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
        return layoutInflater.inflate(2131558479, container, false);
    }

    @Override
    public final void onDestroy() {
        try {
            // A failure in teardown is reported and teardown still finishes. The listener leaves
            // the shared fetch in every case; dialogs are dismissed only while the activity is
            // alive.
            this.fetch.removeListener(this.fetchListener);
            if (!AppHelper.isActivityDestroyed(this.mainActivity)) {
                dismissDialogs();
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
        }
        this.mainActivity = null;
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // While the activity is destroyed every item is consumed without action. Unhandled ids go
        // to the base class, which can still return false.
        if (AppHelper.isActivityDestroyed(this.mainActivity)) {
            return true;
        }

        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // Home leads to the exit dialog, the same as the back key.
                onBackPressed();
                return true;
            case 2131361858:
                if (this.helpDialog == null) {
                    this.helpDialog = new HelpDialog(this.mainActivity);
                }
                this.helpDialog.show();
                return true;
            case 2131361867:
                AppHelper.openDeveloperPage(this.mainActivity);
                return true;
            case 2131361868:
                AppHelper.openPrivacyPolicy(this.mainActivity);
                return true;
            case 2131361870:
                AppHelper.shareApp(this.mainActivity);
                return true;
            case 2131362109:
                AppHelper.openFacebookPage(this.mainActivity);
                return true;
            case 2131362348:
                // The offline indicator is consumed without any action.
                return true;
            case 2131362514:
                AppHelper.openWebsite(this.mainActivity);
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // stop any previous loader before starting a new one
        if (this.loaderThread != null) {
            if (this.loaderThread.isAlive()) {
                // Interrupting only sets the old thread's flag; the reference is dropped whether
                // or not the thread is still running.
                this.loaderThread.interrupt();
            }
            this.loaderThread = null;
        }
        // Action 0 reads group 423432 again and hands the list to DownloadsListCallback action 1,
        // which sets the empty view and prunes stale entries.
        this.loaderThread = new Thread(new DownloadsFragmentTask(this, 0));
        this.loaderThread.start();
    }

    @Override
    public final void onViewCreated(View the_view, Bundle savedInstanceState) {
        super.onViewCreated(the_view, savedInstanceState);
        this.emptyView = the_view.findViewById(2131362288);
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.recyclerView = the_view.findViewById(2131362346);
        // The layout manager is set before the adapter, so the list has a layout as soon as the
        // adapter is attached.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.mainActivity));
        this.adContainer = requireView().findViewById(2131362129);
        this.adapter = new DownloadListAdapter(this.mainActivity, this);
        this.recyclerView.setAdapter(this.adapter);
        this.emptyView.bringToFront();
        // The configuration is set only when none exists. Every later fragment therefore reuses
        // whatever default instance was configured first.
        if (Fetch.Impl.getDefaultFetchConfiguration() == null) {
            Fetch.Impl.setDefaultInstanceConfiguration(AppHelper.createFetchConfig(this.mainActivity.getApplicationContext(), "fb"));
        }
        this.fetch = Fetch.Impl.getDefaultInstance();
        this.fetch.addListener(this.fetchListener);

        // The first load uses action 0, which copies the list and passes it to a
        // DownloadDispatcher on a new thread.
        this.fetch.getDownloadsInGroup(423432, new DownloadsListCallback(this, 0));

        // The banner is posted only while the activity is alive, and it then runs on the main
        // thread.
        if (this.mainActivity != null && !this.mainActivity.isFinishing() && !this.mainActivity.isDestroyed()) {
            if (this.mainHandler == null) {
                this.mainHandler = new Handler(Looper.getMainLooper());
            }
            this.mainHandler.post(new DownloadsFragmentTask(this, 2));
        }
    }
}
