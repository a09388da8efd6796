/*
 * Acts as a headless driver for the whole app. start builds the first activity, then runs settle
 * after it and after each requested tap. open builds each newly started activity, then pauses and
 * stops the one before it, destroying that one too if it is finishing; current holds the activity
 * on top. settle runs the looper in 250 ms steps, answering permission requests and following
 * started activities. screen and collect flatten the view tree, visible menu items and showing
 * dialogs into indented lines, and tap and click search those same places for a matching text.
 */
package com.selralor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selralor.fbvideodownloader.activities.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The README start command (host's part, not a test of the app): starts the app in Robolectric as
 * the launcher does (or, with -Dstart.share="text", as a text/plain share does), lets the main
 * looper run, and prints each activity reached with the texts and buttons on its screen.
 * -Dstart.tap="Next,Next,Done" taps buttons, tabs or menu items by their text, in order ("BACK" is
 * the back key); -Dstart.accept=true answers permission requests as the system dialog does when the
 * user accepts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The flag is read from -Dstart.accept; any value other than true (case ignored) leaves
     * permission requests unanswered.
     */
    private final boolean accept = Boolean.parseBoolean(System.getProperty("start.accept", "false"));
    /**
     * Holds the top activity's controller, replaced by every call to open and read by print,
     * screen, tap and answerPermissions.
     */
    private ActivityController<? extends Activity> current;
    /**
     * Records the last permission request handled, because getLastRequestedPermission keeps
     * returning the latest request until a new one is made.
     */
    private ShadowActivity.PermissionsRequest answered;
    /**
     * Holds the screen text printed last; settle compares against it so an unchanged screen is not
     * printed twice.
     */
    private String shownScreen = "";

    @Test
    public void start() throws Exception {
        // The host has a WebView installed.
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        ShadowWebView.setCurrentWebViewPackage(webView);
        // The system creates the manifest's lifecycle provider at process start (Robolectric only
        // on first use), so ProcessLifecycleOwner reports the app's foreground to SelraLorApp.
        Robolectric.setupContentProvider(androidx.lifecycle.ProcessLifecycleOwnerInitializer.class);

        String share = System.getProperty("start.share");
        // A share intent carries the text as EXTRA_TEXT with type text/plain. Both forms are given
        // SplashScreenActivity as an explicit class, which open needs in order to load it.
        Intent launch = share == null
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, share);
        launch.setClass(app, SplashScreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        System.out.println(share == null ? "start: launcher" : "start: share text/plain \"" + share + "\"");
        open(launch);
        settle();

        // Taps are split on commas, so one tap text cannot itself contain a comma. Blank entries
        // are skipped, such as the single empty entry that an unset property splits into.
        for (String tap : System.getProperty("start.tap", "").split(",")) {
            if (tap.trim().isEmpty()) {
                continue;
            }
            System.out.println("> tap \"" + tap.trim() + "\"");
            // settle runs after every tap, matched or not, so the result is printed.
            if (!tap(tap.trim())) {
                System.out.println("  (nothing on screen has that text)");
            }
            settle();
        }
    }

    private void open(Intent intent) throws ClassNotFoundException {
        // The activity class is loaded from the component name, so the intent must be explicit;
        // follow passes on only intents that have a component.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> previous = current;
        // setup creates, starts and resumes the new activity before the previous one is paused and
        // stopped.
        current = Robolectric.buildActivity(type, intent).setup();
        if (previous != null) {
            // Only a finishing activity is destroyed; others remain stopped, and current never
            // moves back to them here.
            if (previous.get().isFinishing()) {
                previous.pause().stop().destroy();
            } else {
                previous.pause().stop();
            }
        }
        print();
    }

    private static void idle(long millis) {
        // idleFor advances the looper clock by the given milliseconds and runs everything
        // scheduled within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the looper until nothing new has happened for three seconds of app time, then prints the
     * screen again if it changed since it was last printed.
     */
    private void settle() throws Exception {
        // 12 quiet rounds of 250 ms make up the three seconds. Any round that answered a
        // permission or opened an activity resets the count.
        for (int quiet = 0; quiet < 12; quiet++) {
            idle(250);
            // A short real sleep lets background threads post their results before the next idle.
            Thread.sleep(10);
            // The non-short-circuit | makes both calls run in every round, so answering a
            // permission does not put off following a started activity.
            if (answerPermissions() | follow()) {
                quiet = 0;
            }
        }
        // The screen text is rebuilt and compared, so a screen already printed by open is not
        // printed again.
        if (!screen().equals(shownScreen)) {
            print();
        }
    }

    private boolean follow() throws ClassNotFoundException {
        boolean moved = false;
        Intent next;
        // The loop drains every started intent recorded on the application, opening each of the
        // app's activities in turn.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            // The system permission dialog's intent is skipped, because answerPermissions handles
            // the request itself.
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                continue;
            }
            // An intent with no component, or with a component in another package, is only
            // printed, never opened.
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                System.out.println("started outside the app: " + next);
                continue;
            }
            open(next);
            moved = true;
        }
        return moved;
    }

    private boolean answerPermissions() {
        Activity activity = current.get();
        // The request is read from the top activity only.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // A null request means nothing was requested yet. The same object as answered means it was
        // already reported.
        if (request == null || request == answered) {
            return false;
        }
        answered = request;
        System.out.println("permission request: " + String.join(", ", request.requestedPermissions)
                + (accept ? " -> accepted" : " (not answered)"));
        // Without -Dstart.accept=true the request is printed but left pending. Returning false
        // keeps it from resetting settle's quiet count.
        if (!accept) {
            return false;
        }
        // The grants are recorded on the application first, so later permission checks pass. The
        // activity then gets its callback with every result PERMISSION_GRANTED.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return true;
    }

    private List<Dialog> dialogs() {
        // getShownDialogs can include dialogs no longer showing, so only those still showing are
        // kept, in the order they were shown.
        List<Dialog> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                shown.add(dialog);
            }
        }
        return shown;
    }

    private Menu optionsMenu(Activity activity) {
        // Each call fills a fresh RoboMenu through the activity's own create and prepare
        // callbacks, so the menu reflects the activity's current state.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }

    private void print() {
        Activity activity = current.get();
        // Marks an activity that has called finish, since it stays current until another activity
        // opens.
        System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : "") + " ==");
        // print also records the text it printed, which settle compares against.
        shownScreen = screen();
        System.out.print(shownScreen);
    }

    /** The texts, buttons, menu items and dialogs on the current activity's screen. */
    private String screen() {
        Activity activity = current.get();
        List<String> lines = new ArrayList<>();
        // The activity's lines are indented by two spaces, and a dialog's contents by four under
        // their dialog: line.
        collect(activity.getWindow().getDecorView(), lines, "  ");
        Menu menu = optionsMenu(activity);
        for (int i = 0; i < menu.size(); i++) {
            // Only visible items are listed, the same ones tap can select.
            if (menu.getItem(i).isVisible()) {
                lines.add("  menu: " + menu.getItem(i).getTitle());
            }
        }
        for (Dialog dialog : dialogs()) {
            lines.add("  dialog:");
            collect(dialog.getWindow().getDecorView(), lines, "    ");
        }
        StringBuilder text = new StringBuilder();
        for (String line : lines) {
            text.append(line).append('\n');
        }
        return text.toString();
    }

    private static void collect(View view, List<String> lines, String indent) {
        // INVISIBLE and GONE views are both skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A tab bar prints as one line: with tabs A and B and B selected it reads tabs: A | [B].
        if (view instanceof TabLayout) {
            TabLayout tabs = (TabLayout) view;
            StringBuilder line = new StringBuilder(indent + "tabs:");
            for (int i = 0; i < tabs.getTabCount(); i++) {
                TabLayout.Tab tab = tabs.getTabAt(i);
                line.append(i == 0 ? " " : " | ").append(tab.isSelected() ? "[" + tab.getText() + "]" : tab.getText());
            }
            lines.add(line.toString());
            return;
        }
        // EditText and Button extend TextView, so they are checked before the plain TextView case,
        // or they would print as text.
        if (view instanceof EditText) {
            lines.add(indent + "field: \"" + ((EditText) view).getText() + "\"" + (((EditText) view).getHint() != null ? " (hint: " + ((EditText) view).getHint() + ")" : ""));
            return;
        }
        if (view instanceof Button) {
            lines.add(indent + "button: " + ((Button) view).getText());
            return;
        }
        // A TextView with empty text falls through and prints nothing, and it has no children to
        // visit.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            lines.add(indent + "text: " + ((TextView) view).getText());
            return;
        }
        // An image with a drawable prints as button when clickable and as image otherwise,
        // followed by its content description if it has one.
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            lines.add(indent + (view.isClickable() ? "button" : "image")
                    + (view.getContentDescription() != null ? ": " + view.getContentDescription() : ""));
            return;
        }
        if (view instanceof WebView) {
            lines.add(indent + "web page: " + ((WebView) view).getUrl());
            return;
        }
        // Only containers not matched above are descended into, so a matched view's children are
        // never printed.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // Of a pager's pages only the one on screen.
                if (group instanceof ViewPager && !isCurrentPage((ViewPager) group, child)) {
                    continue;
                }
                collect(child, lines, indent);
            }
        }
    }

    /** The selected page is the one on screen (Robolectric draws no frames to end the scroll). */
    private static boolean isCurrentPage(ViewPager pager, View page) {
        try {
            // ViewPager.LayoutParams keeps the page index in a private position field, read here
            // by reflection. A missing field becomes an IllegalStateException.
            java.lang.reflect.Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
            position.setAccessible(true);
            return position.getInt(page.getLayoutParams()) == pager.getCurrentItem();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private boolean tap(String text) {
        Activity activity = current.get();
        // BACK is matched exactly, case included, unlike the other tap texts.
        if (text.equals("BACK")) {
            activity.onBackPressed();
            return true;
        }
        List<Dialog> shown = dialogs();
        // Dialogs are searched from the last shown, which is on top, down to the first; then the
        // activity is searched, then its options menu.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (click(shown.get(i).getWindow().getDecorView(), text)) {
                return true;
            }
        }
        if (click(activity.getWindow().getDecorView(), text)) {
            return true;
        }
        Menu menu = optionsMenu(activity);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible() && text.equalsIgnoreCase(String.valueOf(item.getTitle()))) {
                // The item goes through the activity's menu callback, as a selection on the
                // options panel would.
                activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
                return true;
            }
        }
        return false;
    }

    private static boolean click(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TabLayout) {
            TabLayout tabs = (TabLayout) view;
            for (int i = 0; i < tabs.getTabCount(); i++) {
                // Tab texts are compared ignoring case, and the first matching tab is selected.
                if (text.equalsIgnoreCase(String.valueOf(tabs.getTabAt(i).getText()))) {
                    tabs.getTabAt(i).select();
                    return true;
                }
            }
            return false;
        }
        // A TextView matches on its text and an ImageView on its content description, both
        // ignoring case. An image without a description is compared as the string null, from
        // String.valueOf.
        boolean matches = (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString()))
                || (view instanceof ImageView && text.equalsIgnoreCase(String.valueOf(view.getContentDescription())));
        if (matches) {
            View target = view;
            // A matched label may sit inside a clickable row, so the click goes to the nearest
            // clickable ancestor, or to the root if there is none.
            while (!target.isClickable() && target.getParent() instanceof View) {
                target = (View) target.getParent();
            }
            // The search stops at the first match and returns whatever performClick returns.
            return target.performClick();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // Pager pages that are not on screen are skipped, so a tap cannot hit an
                // off-screen page.
                if (group instanceof ViewPager && !isCurrentPage((ViewPager) group, child)) {
                    continue;
                }
                if (click(child, text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
