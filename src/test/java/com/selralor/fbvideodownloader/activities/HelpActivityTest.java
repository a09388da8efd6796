/*
 * Exercises the onboarding screen's permission handling on an SDK 35 device, where the
 * notification permission must be granted before leaving. Each test starts the activity as the
 * splash would, with a Facebook link in "incoming_video", and then calls the permission-result and
 * settings-return callbacks directly instead of waiting for real dialogs. The "appLock_pref" flags
 * "is_first_new" and "permissions_denied_before" decide whether Skip is shown. startedMain empties
 * the shadow's queue of started intents, so each check sees only starts made since the previous
 * check.
 */
package com.selralor.fbvideodownloader.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;
import registrar.PermissionRequester;
import storage.AppStorage;

/** The onboarding's permission branches (SDK 35: the notification permission). */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    /**
     * Goes in as the "incoming_video" extra and must reach the MainActivity intent unchanged.
     */
    private static final String LINK = "https://www.facebook.com/watch/?v=42";

    private static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE; the first test reads the flags back from this file after Done,
        // so this is where the activity stores them.
        return RuntimeEnvironment.getApplication().getSharedPreferences("appLock_pref", 0);
    }

    private static HelpActivity start() {
        Intent fromSplash = new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class)
                .putExtra("shouldStartActivity", true).putExtra("incoming_video", LINK);
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, fromSplash).setup().get();
        // Runs the posted main-looper work so the first slide and its buttons are settled before
        // any visibility check.
        shadowOf(Looper.getMainLooper()).idle();
        return help;
    }

    /** The MainActivity intent among those started since the last call (null: none). */
    private static Intent startedMain(HelpActivity help) {
        Intent toMain = null;
        // Drains the whole queue and keeps the last MainActivity intent, so a second call returns
        // null unless something new was started in between.
        for (Intent next; (next = shadowOf(help).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(MainActivity.class.getName())) {
                toMain = next;
            }
        }
        return toMain;
    }

    private static void assertOpensMainWithTheLink(HelpActivity help) {
        Intent toMain = startedMain(help);
        assertEquals(LINK, toMain.getStringExtra("incoming_video"));
        // The onboarding-only flag must be dropped when forwarding, or MainActivity would receive
        // it too.
        assertFalse(toMain.hasExtra("shouldStartActivity"));
        assertTrue(help.isFinishing());
    }

    @Test
    public void doneAsksForMissingPermissionsAndOpensMainOnceGranted() {
        HelpActivity help = start();
        // First visit: no Skip, and Done only on the last slide.
        assertEquals(View.INVISIBLE, help.skipButton.getVisibility());
        // Two Next clicks reach the third slide, the only one where Done is shown.
        help.nextButton.performClick();
        help.nextButton.performClick();
        help.doneButton.performClick();

        // Done clears the first-visit flag before the permission outcome is known.
        assertFalse(prefs().getBoolean("is_first_new", true));
        // No permission is granted in the shadow yet, so Done requests the notification permission
        // instead of moving on.
        ShadowActivity.PermissionsRequest request = shadowOf(help).getLastRequestedPermission();
        assertArrayEquals(AppStorage.api33Permissions, request.requestedPermissions);
        assertNull(startedMain(help));

        // A denial is recorded for next time and does not open the main screen.
        help.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(prefs().getBoolean("permissions_denied_before", false));
        assertNull(startedMain(help));

        // The shadow grant comes before the granted result, so any check of the held permissions
        // agrees with the callback.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppStorage.api33Permissions);
        help.onRequestPermissionsResult(PermissionRequester.REQUEST_CODE, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertOpensMainWithTheLink(help);
    }

    @Test
    public void afterADenialSkipOpensTheSettingsDialogAndItsReturnRechecks() {
        // Presets a returning user who denied once, the case where Skip is made visible.
        prefs().edit().putBoolean("is_first_new", false).putBoolean("permissions_denied_before", true).commit();
        HelpActivity help = start();
        assertEquals(View.VISIBLE, help.skipButton.getVisibility());

        help.skipButton.performClick();
        ShadowActivity.IntentForResult settings = shadowOf(help).getNextStartedActivityForResult();
        // 16061 is the request code that the EasyPermissions settings dialog is started with.
        assertEquals(16061, settings.requestCode);
        assertEquals(AppSettingsDialogHolderActivity.class.getName(), settings.intent.getComponent().getClassName());

        // The result code and data are ignored. The first return, without the permission, stays
        // put. The second, after the grant, forwards, so the activity rechecks the held
        // permissions on each return.
        help.onActivityResult(16061, 0, null);
        assertNull(startedMain(help));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppStorage.api33Permissions);
        help.onActivityResult(16061, 0, null);
        assertOpensMainWithTheLink(help);
    }
}
