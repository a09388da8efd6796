/*
 * Fetches the install referrer once per process through a bound referrer service and stores it in
 * preferences. It then hands the referrer string to registered consumers. A single instance, built
 * from the application context, posts a delayed task at construction. readInstallReferrer requires
 * a connection holder whose state is 2 and whose service and connection are both set. The result
 * is kept in a volatile field, so other threads see it once it is written.
 */
package app.appbrain;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.RemoteException;
import app.callbacks2.ReferrerConstants;
import core.AppGlobals;
import core.PrefsEditor;
import core.PrefsProvider;
import core.ReferrerConsumer;
import core.SharedPrefs;
import logging.ConnectivityChecker;
import referrer.InstallReferrerDetails;
import referrerclient.ConnectionHolder;
import referrerservice.InstallReferrerService;
import referrerservice.InstallReferrerServiceStub;
import tasks.DelayedTask;
import ui.tasks.BillingServiceConnection;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public final class InstallReferrerHelper {
    public static InstallReferrerHelper instance;
    public volatile InstallReferrerDetails installReferrer;
    public int retryCount;
    public final CountDownLatch connectedLatch = new CountDownLatch(1);
    public final ArrayList listeners = new ArrayList();

    public InstallReferrerHelper(Context context) {
        AppGlobals.instance.post(new DelayedTask(26, this, context, false));
    }

    /**
     * The method is synchronized so that concurrent first calls create only one instance. The
     * application context is used so that no Activity stays referenced by the static field.
     */
    public static synchronized InstallReferrerHelper getInstance(Context context) {
        if (instance == null) {
            instance = new InstallReferrerHelper(context.getApplicationContext());
        }
        return instance;
    }

    public static void readInstallReferrer(InstallReferrerHelper installReferrerHelper, ConnectionHolder connectionHolder) throws RemoteException {
        // The method fails fast with IllegalStateException before any remote call unless the
        // holder has state 2 and both a service and a connection.
        if (connectionHolder.state != 2 || ((InstallReferrerServiceStub) connectionHolder.service) == null || ((BillingServiceConnection) connectionHolder.connection) == null) {
            throw new IllegalStateException("Service not connected. Please start a connection before using the service.");
        }
        Bundle bundle = new Bundle();
        bundle.putString("package_name", ((Context) connectionHolder.context).getPackageName());
        BaseBundle bundleS;
        try {
            bundleS = ((InstallReferrerService) ((InstallReferrerServiceStub) connectionHolder.service)).getInstallReferrer(bundle);
        } catch (RemoteException e) {
            ConnectivityChecker.log("RemoteException getting install referrer information");
            // On a remote failure the holder's state is reset to 0, so later calls fail the
            // connection check until it reconnects. The exception is then rethrown to the caller.
            connectionHolder.state = 0;
            throw e;
        }
        String string = bundleS.getString("install_referrer");
        // A missing referrer becomes an empty string, so the stored details and the consumers
        // never receive null.
        if (string == null) {
            string = "";
        }
        // Both timestamps arrive as longs in seconds and are narrowed to int here.
        installReferrerHelper.installReferrer = new InstallReferrerDetails(string, (int) bundleS.getLong("referrer_click_timestamp_seconds"), (int) bundleS.getLong("install_begin_timestamp_seconds"));
        AppGlobals appGlobals = AppGlobals.instance;
        SharedPrefs sharedPrefs = PrefsProvider.getPrefs(appGlobals.context);
        PrefsEditor prefsEditor = new PrefsEditor(sharedPrefs);
        prefsEditor.putString("install_referrer", string);
        prefsEditor.putInt("install_begin_timestamp", installReferrerHelper.installReferrer.installBeginTimestamp);
        prefsEditor.putInt("referrer_click_timestamp", installReferrerHelper.installReferrer.referrerClickTimestamp);
        AppGlobals.apply(prefsEditor);
        int key = ReferrerConstants.KEY;
        Settings settings = SettingsHolder.settings;
        // The "ref" key is written only when absent, so the first referrer seen is kept over later
        // ones.
        if (PrefsProvider.getPrefs(appGlobals.context).getString("ref", null) == null) {
            SharedPrefs prefs2 = PrefsProvider.getPrefs(appGlobals.context);
            PrefsEditor prefsEditor2 = new PrefsEditor(prefs2);
            prefsEditor2.putString("ref", string);
            AppGlobals.apply(prefsEditor2);
        }
        // Consumers are notified while holding the list's lock, so the list cannot be modified
        // during the loop.
        synchronized (installReferrerHelper.listeners) {
            ArrayList listeners = installReferrerHelper.listeners;
            int size = listeners.size();
            for (int i = 0; i < size; i++) {
                ((ReferrerConsumer) listeners.get(i)).accept((String) installReferrerHelper.installReferrer.installReferrer);
            }
        }
    }
}
