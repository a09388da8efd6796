/*
 * Runs one of two setup steps for an SdkInitializer, chosen by kind. Kind 0 calls initGate.get(),
 * initializes string resources with "en" and then checks the app's setup. Any other kind calls
 * SdkInitializer.completeInit. The setup check is skipped when the installer package is
 * com.android.vending or the device brand contains GeneralMobile; otherwise a missing activity,
 * service, job service or INTERNET permission throws IllegalStateException.
 */
package app.appbrain;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import app.callbacks2.ContextRunnable;
import o1.AdsBridge;
import o1.AdsLog;
import o1.AppInfo;
import o1.SystemServices;

public final class SetupCheckRunnable implements Runnable {
  public final int kind;
  public final SdkInitializer owner;

  public SetupCheckRunnable(SdkInitializer owner, int kind) {
    this.kind = kind;
    this.owner = owner;
  }

  @Override
  public void run() {
    switch(kind) {
    case 0:
      SdkInitializer init = owner;
      init.initGate.get();
      StringResources.initialize(0, "en");
      if (!"com.android.vending".equals(AppInfo.get().installerPackage)
          && !Build.BRAND.contains("GeneralMobile")) {
        Context c = AdsLog.getContext();
        PackageManager pm = SystemServices.getPackageManager();
        // Any RuntimeException from the checks, including the IllegalStateExceptions below, is
        // logged with a setup hint and rethrown, so the failure still reaches the caller.
        try {
          try {
            ComponentName component = new ComponentName(c, "com.appbrain.AppBrainActivity");
            // Only existence matters here: the returned info is discarded, and
            // NameNotFoundException is turned into an IllegalStateException naming the missing
            // component.
            pm.getActivityInfo(component, 0);
          } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("No AppBrainActivity defined in the manifest!");
          }
          try {
            ComponentName component2 = new ComponentName(c, "com.appbrain.AppBrainService");
            pm.getServiceInfo(component2, 0);
          } catch (PackageManager.NameNotFoundException e2) {
            throw new IllegalStateException("No AppBrainService defined in the manifest!");
          }
          try {
            ComponentName component3 = new ComponentName(c, "com.appbrain.AppBrainJobService");
            pm.getServiceInfo(component3, 0);
          } catch (PackageManager.NameNotFoundException e3) {
            throw new IllegalStateException("No AppBrainJobService defined in the manifest!");
          }

          // checkCallingOrSelfPermission also covers this process itself, so the check fails when
          // the app lacks INTERNET.
          if (c.checkCallingOrSelfPermission("android.permission.INTERNET") != PackageManager.PERMISSION_GRANTED) {
            throw new IllegalStateException("Add the INTERNET permission to your Android manifest!");
          }
          boolean configValid = SdkInitializer.checkProguardConfig();
          // The ProGuard result is stored on the initializer before the error path, so it is set
          // whether or not the check passed.
          init.proguardConfigValid = configValid;
          if (!configValid) {
            // Priority 6 is Log.ERROR. A bad ProGuard config only logs and posts a
            // ContextRunnable; it does not throw like the checks above.
            Log.println(6, "AppBrain", "The AppBrain SDK requires changes to your ProGuard config!"
                                + " Please check https://bit.ly/2LjzK2N for the correct AppBrain SDK setup.");
            ContextRunnable r = new ContextRunnable(c, 1);
            AdsBridge.post(r);
          }
        } catch (RuntimeException e5) {

          Log.println(6, "AppBrain", "Please check https://bit.ly/2LjzK2N for the correct AppBrain SDK setup.");
          throw e5;
        }
      }
      return;
    default:
      SdkInitializer.completeInit(owner);
      return;
    }
  }
}
