/*
 * Base for the app's pages, each hosted by MainActivity. It keeps a reference to that activity
 * from attach until destroy or detach, and it turns on an options menu that is cleared on creation
 * and gets its offline indicator refreshed on every prepare. Subclasses provide dialog dismissal,
 * the offline indicator, back handling and intent handling. They also get helpers to run a task
 * once the view exists and to hide the soft keyboard. mainActivity is volatile and is set to null
 * on destroy and on detach, so callers check it before use.
 */
package app.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.selralor.fbvideodownloader.activities.MainActivity;

import menus.HelpDialog;
import androidx.core.content.ContextCompat;
import app.crash.ErrorReporter;
import network.ConnectivityChecker;
import runners.DelayedTask;

public abstract class PageFragment extends Fragment {
    /**
     * Created on the main looper the first time runWhenViewReady has to wait for the view.
     */
    public Handler handler;
    public HelpDialog helpDialog;
    public volatile MainActivity mainActivity = null;

    public abstract boolean dismissDialogs();

    public abstract void updateOfflineIndicator(boolean connected);

    public abstract void onBackPressed();

    public abstract void handleIntent(Intent intent);

    /**
     * With a view, the task runs now and any exception it throws is reported. Without one, a
     * DelayedTask with action 12 is scheduled 200 ms later on the main looper, carrying this
     * fragment and the task.
     */
    public final void runWhenViewReady(Runnable the_task) {
        if (getView() != null) {
            try {
                the_task.run();
                return;
            } catch (Exception e) {
                ErrorReporter.getInstance().report(e);
                return;
            }
        }

        // view not created yet: try again shortly
        if (this.handler == null) {
            this.handler = new Handler(Looper.getMainLooper());
        }
        this.handler.postDelayed(new DelayedTask(12, this, the_task, false), 200L);
    }

    public final void hideKeyboard() {
        try {
            if (this.mainActivity != null && !this.mainActivity.isFinishing()) {
                // The window is set to keep the keyboard hidden as well as hiding it now.
                this.mainActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                InputMethodManager inputMethodManager = ContextCompat.getSystemService(this.mainActivity, InputMethodManager.class);
                if (inputMethodManager == null) {
                    // Falls back to looking up the service by name when ContextCompat returns
                    // null.
                    inputMethodManager = (InputMethodManager) this.mainActivity.getSystemService("input_method");
                }
                View currentFocus = this.mainActivity.getCurrentFocus();
                // When nothing has focus, a new View is created so that getWindowToken has an
                // object to run on.
                if (currentFocus == null) {
                    currentFocus = new View(this.mainActivity);
                }
                inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        // A second attach keeps the activity already held and only reports the case.
        if (this.mainActivity != null) {
            super.onAttach(activity);
            ErrorReporter.getInstance().report(new Throwable("Fragment attached while mainActivity is not null"));
            return;
        }
        super.onAttach(activity);
        this.mainActivity = (MainActivity) activity;
    }

    @Override
    public final void onCreate(Bundle args) {
        super.onCreate(args);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Covers a fragment created while mainActivity is still null, taking the activity from
            // getActivity.
            this.mainActivity = (MainActivity) activity;
        }
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Clearing here lets each subclass inflate its own menu after this call without items from
        // another page.
        menu.clear();
    }

    @Override
    public void onDestroy() {
        // Dialogs are dismissed only while an activity is held and not finishing.
        if (!(this.mainActivity == null || this.mainActivity.isFinishing())) {
            dismissDialogs();
        }
        this.mainActivity = null;
        super.onDestroy();
    }

    @Override
    public final void onDetach() {
        this.mainActivity = null;
        super.onDetach();
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Each time the menu is prepared, the indicator is refreshed from the current
        // connectivity.
        updateOfflineIndicator(ConnectivityChecker.isConnected(this.mainActivity));
    }

    @Override
    public final void onAttach(Context context) {
        // Only a MainActivity context is stored, and only when none is held yet.
        if (this.mainActivity == null) {
            super.onAttach(context);
            if (context instanceof MainActivity) {
                this.mainActivity = (MainActivity) context;
            }
        }
    }
}
