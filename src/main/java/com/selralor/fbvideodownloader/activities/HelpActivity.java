/*
 * Runs a three-slide AppIntro onboarding, then requires the storage permissions for the running
 * Android version before leaving. Skip and Done both pick the permission set by SDK level. If all
 * permissions are held, the activity finishes, first starting MainActivity when openMainOnFinish
 * is set, using its own intent retargeted, with the link extra kept and shouldStartActivity
 * removed. Otherwise it requests the permissions, or opens the system settings dialog once a
 * denial has been recorded in the appLock_pref preferences. onPermissionGranted and
 * onActivityResult end in that same forward-and-finish step, while onPermissionDenied only records
 * the denial.
 */
package com.selralor.fbvideodownloader.activities;

import permissions.PermissionCallback;

import app.ads.AdConsent;

import app.util.AppHelper;

import app.crash.ErrorReporter;

import storage.AppStorage;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.AppIntroFragment;
import com.github.paolorotolo.appintro.model.SliderPage;

import java.util.Arrays;
import java.util.List;

import registrar.PermissionRequester;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.helper.PermissionHelper;

import logging.Logger;

public class HelpActivity extends AppIntro implements PermissionCallback {

    /**
     * Read once in onCreate from the shouldStartActivity extra. When false, a successful finish
     * just closes this screen without starting MainActivity.
     */
    public boolean openMainOnFinish = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AdConsent.consentRequested = true;
        openMainOnFinish = getIntent().getBooleanExtra("shouldStartActivity", false);

        // Three intro slides built with the default slide layout.
        SliderPage sliderPage = new SliderPage();
        sliderPage.setTitle(getString(2131951971));
        sliderPage.setDescription(getString(2131951970));
        sliderPage.setImageDrawable(2131231147);
        sliderPage.setBgColor(ContextCompat.getColor(this, 2131100884));
        addSlide(AppIntroFragment.newInstance(sliderPage));

        SliderPage sliderPage2 = new SliderPage();
        sliderPage2.setTitle(getString(2131951973));
        sliderPage2.setDescription(getString(2131951972));
        sliderPage2.setImageDrawable(2131231148);
        sliderPage2.setBgColor(ContextCompat.getColor(this, 2131100871));
        addSlide(AppIntroFragment.newInstance(sliderPage2));

        SliderPage sliderPage3 = new SliderPage();
        sliderPage3.setTitle(getString(2131951975));
        sliderPage3.setDescription(getString(2131951974));
        sliderPage3.setImageDrawable(2131231149);
        sliderPage3.setBgColor(ContextCompat.getColor(this, 2131100885));
        addSlide(AppIntroFragment.newInstance(sliderPage3));

        // Defaults to true, so on a first run the skip button is hidden and the user must reach
        // Done. onDonePressed clears the flag, and after that Skip is offered.
        boolean isFirstTime = getSharedPreferences("appLock_pref", MODE_PRIVATE).getBoolean("is_first_new", true);
        showSkipButton(!isFirstTime);
        setProgressButtonEnabled(true);
    }

    @Override
    public final void onDestroy() {
        try {
            // Exceptions thrown during the AppIntro teardown are reported to ErrorReporter instead
            // of escaping from onDestroy.
            super.onDestroy();
        } catch (Exception e) {
            ErrorReporter.getInstance().recordException(e);
        }
    }

    @Override
    public final void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        SharedPreferences sharedPreferences = getSharedPreferences("appLock_pref", MODE_PRIVATE);
        // Starts empty, but the three branches below cover every SDK level, so it is always
        // replaced. For example, API 31 is at least R and below TIRAMISU, so it takes
        // api30Permissions.
        String[] permissions = new String[0];
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt < Build.VERSION_CODES.R) {
            permissions = AppStorage.legacyPermissions;
        } else if (sdkInt < Build.VERSION_CODES.TIRAMISU) {
            permissions = AppStorage.api30Permissions;
        } else if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
            permissions = AppStorage.api33Permissions;
        }

        if (PermissionRequester.hasPermissions(this, permissions)) {
            if (openMainOnFinish) {
                // Reuses the incoming intent so its extras, such as a shared link, travel on to
                // MainActivity; setClass only changes the target component.
                Intent mainActivityIntent = getIntent();
                if (getIntent().getStringExtra(getString(2131951836)) != null) {
                    mainActivityIntent.putExtra(getString(2131951836),
                            getIntent().getStringExtra(getString(2131951836)));
                }
                mainActivityIntent.setClass(HelpActivity.this, MainActivity.class);
                // Removed so MainActivity does not receive the flag that told this screen to
                // forward.
                mainActivityIntent.removeExtra("shouldStartActivity");
                HelpActivity.this.startActivity(mainActivityIntent);
            }
            finish();
        } else {
            // Stops at the first permission whose rationale the system would not show. For a
            // permission never asked before it just breaks and requests. If a denial was recorded
            // earlier, that same state means further prompts are blocked, so the settings dialog
            // replaces the request. If every permission would show a rationale, the loop ends and
            // the request goes out.
            List<String> permList = Arrays.asList(permissions);
            PermissionHelper<? extends Activity> permissionHelper = PermissionHelper.newInstance(this);
            for (String perm : permList) {
                if (permissionHelper.shouldShowRequestPermissionRationale(perm)) {
                    continue;
                }
                // user checked never show again
                boolean isPermsDeniedBefore = sharedPreferences.getBoolean("permissions_denied_before", false);
                if (isPermsDeniedBefore) {
                    String title = getString(2131951987);
                    String message = getString(2131952013);
                    String positiveBtnText = getString(android.R.string.ok);
                    String negativeButtonText = getString(android.R.string.cancel);

                    // The request code ties this dialog to onActivityResult, which checks the
                    // permissions again on return.
                    new AppSettingsDialog.Builder(HelpActivity.this).setTitle(title).setRationale(message)
                            .setPositiveButton(positiveBtnText).setNegativeButton(negativeButtonText)
                            .setRequestCode(AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE).build().show();
                    // Returns so the runtime request below is not made as well while the settings
                    // dialog is up.
                    return;
                }
                break;
            }
            String title = getString(2131951983);
            // The outcome comes back through onRequestPermissionsResult, which hands it to
            // PermissionRequester with this activity as the callback.
            PermissionRequester.requestPermissions(this, title, permissions);
        }
    }

    @Override
    public final void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        SharedPreferences sharedPreferences = getSharedPreferences("appLock_pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Cleared before any permission check, so later launches show the Skip button even if the
        // user leaves here without granting.
        editor.putBoolean("is_first_new", false);
        editor.apply();
        String[] permissions = new String[0];
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt < Build.VERSION_CODES.R) {
            permissions = AppStorage.legacyPermissions;
        } else if (sdkInt < Build.VERSION_CODES.TIRAMISU) {
            permissions = AppStorage.api30Permissions;
        } else if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
            permissions = AppStorage.api33Permissions;
        }

        if (PermissionRequester.hasPermissions(this, permissions)) {
            if (openMainOnFinish) {
                Intent mainActivityIntent = getIntent();
                if (getIntent().getStringExtra(getString(2131951836)) != null) {
                    mainActivityIntent.putExtra(getString(2131951836),
                            getIntent().getStringExtra(getString(2131951836)));
                }
                mainActivityIntent.setClass(HelpActivity.this, MainActivity.class);
                mainActivityIntent.removeExtra("shouldStartActivity");
                HelpActivity.this.startActivity(mainActivityIntent);
            }
            finish();
        } else {
            List<String> permList = Arrays.asList(permissions);
            PermissionHelper<? extends Activity> permissionHelper = PermissionHelper.newInstance(this);
            for (String perm : permList) {
                if (permissionHelper.shouldShowRequestPermissionRationale(perm)) {
                    continue;
                }
                // user checked never show again
                boolean isPermsDeniedBefore = sharedPreferences.getBoolean("permissions_denied_before", false);
                if (isPermsDeniedBefore) {
                    String title = getString(2131951987);
                    String message = getString(2131952013);
                    String positiveBtnText = getString(android.R.string.ok);
                    String negativeButtonText = getString(android.R.string.cancel);

                    new AppSettingsDialog.Builder(HelpActivity.this).setTitle(title).setRationale(message)
                            .setPositiveButton(positiveBtnText).setNegativeButton(negativeButtonText)
                            .setRequestCode(AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE).build().show();
                    return;
                }
                break;
            }
            String title = getString(2131951983);
            PermissionRequester.requestPermissions(this, title, permissions);
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so the forwarding code, which always reads getIntent(),
        // passes the newest extras. openMainOnFinish keeps the value read in onCreate.
        setIntent(intent);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        // The download folder is prepared after every permission result, granted or not. A failure
        // is only logged.
        if (!AppHelper.prepareStorageDir()) {
            Logger.log("Couldn't create download dir", ErrorReporter.getInstance());
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the settings screen opened from the dialog uses this request code. If permissions
        // are still missing on return, the activity stays on the slides until Skip or Done is
        // pressed again.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            String[] permissions = new String[0];
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt < Build.VERSION_CODES.R) {
                permissions = AppStorage.legacyPermissions;
            } else if (sdkInt < Build.VERSION_CODES.TIRAMISU) {
                permissions = AppStorage.api30Permissions;
            } else if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
                permissions = AppStorage.api33Permissions;
            }
            if (PermissionRequester.hasPermissions(this, permissions)) {
                if (openMainOnFinish) {
                    Intent mainActivityIntent = getIntent();
                    if (getIntent().getStringExtra(getString(2131951836)) != null) {
                        mainActivityIntent.putExtra(getString(2131951836),
                                getIntent().getStringExtra(getString(2131951836)));
                    }
                    mainActivityIntent.setClass(HelpActivity.this, MainActivity.class);
                    mainActivityIntent.removeExtra("shouldStartActivity");
                    HelpActivity.this.startActivity(mainActivityIntent);
                }
                finish();
            }
        }
    }

    // Runs when every permission asked for was granted.
    @AfterPermissionGranted(PermissionRequester.REQUEST_CODE)
    @Override
    public final void onPermissionGranted() {
        // Creates the download folder first, then runs the same forward-and-finish step as a
        // successful Skip or Done.
        if (!AppHelper.prepareStorageDir()) {
            Logger.log("Couldn't create download dir", ErrorReporter.getInstance());
        }
        if (openMainOnFinish) {
            Intent mainActivityIntent = getIntent();
            if (getIntent().getStringExtra(getString(2131951836)) != null) {
                mainActivityIntent.putExtra(getString(2131951836),
                        getIntent().getStringExtra(getString(2131951836)));
            }
            mainActivityIntent.setClass(HelpActivity.this, MainActivity.class);
            mainActivityIntent.removeExtra("shouldStartActivity");
            HelpActivity.this.startActivity(mainActivityIntent);
        }
        finish();
    }

    @Override
    public final void onPermissionDenied() {
        SharedPreferences sharedPreferences = getSharedPreferences("appLock_pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Read by onSkipPressed and onDonePressed to choose the settings dialog over another
        // request; no code here sets it back to false.
        editor.putBoolean("permissions_denied_before", true);
        editor.apply();
    }
}
