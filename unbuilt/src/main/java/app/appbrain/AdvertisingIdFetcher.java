/*
 * Reads the advertising id and the limit-tracking flag by binding to the Play Services identifier
 * service and making two binder transactions. A lazily created single instance starts background
 * work as soon as it is built. The public latch and volatile info fields let a result be shared
 * across threads, and waiting code can block on the latch.
 */
package app.appbrain;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

import binding.QueueConnection;
import common.AdsLog;
import common.AsyncTaskBase;
import common.UpdateChecker;
import remote.AdvertisingInfo;

/**
 * One per process. The constructor hands TargetTaskRunnable mode 7 to AsyncTaskBase.runAsync; latch
 * starts at 1, and info is volatile so a value written on another thread is visible.
 */
public final class AdvertisingIdFetcher {
    public static AdvertisingIdFetcher instance;
    public final CountDownLatch latch = new CountDownLatch(1);
    public volatile AdvertisingInfo info;

    public AdvertisingIdFetcher() {
        AsyncTaskBase.runAsync(new TargetTaskRunnable(7, this));
    }

    /**
     * Creates the instance on the first call and returns it after that. Because the constructor
     * starts the async task, only the first call starts a fetch.
     */
    public static synchronized AdvertisingIdFetcher getInstance() {
        AdvertisingIdFetcher result;

        synchronized (AdvertisingIdFetcher.class) {
            if (instance == null) {
                instance = new AdvertisingIdFetcher();
            }

            result = instance;
        }

        return result;
    }

    // Reads the advertising id and the limit-tracking flag through the Play Services binder interface
    public static AdvertisingInfo fetchAdvertisingInfo() throws PackageManager.NameNotFoundException, RemoteException, IOException, InterruptedException {
        Context context = AdsLog.getContext();
        // Throws NameNotFoundException when the Play Store package is not installed, so no bind is
        // tried on such devices.
        UpdateChecker.getPackageManager().getPackageInfo("com.android.vending", 0);
        // The binder is taken from this capacity-one queue below, and take blocks until it
        // arrives. Because service connection callbacks run on the main thread, this method should
        // not run there.
        BlockingQueue queue = new LinkedBlockingQueue(1);
        QueueConnection connection = new QueueConnection(1, queue);
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            try {
                IBinder binder = (IBinder) queue.take();
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String id;
                try {
                    data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                    // readException rethrows any error the service reported, and only then is the
                    // reply string read as the id.
                    binder.transact(1, data, reply, 0);
                    reply.readException();
                    id = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                Parcel data2 = Parcel.obtain();
                Parcel reply2 = Parcel.obtain();
                boolean limitTracking;
                try {
                    data2.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                    // An extra int argument is written before the second call. A non-zero reply
                    // int is read as limit tracking being on.
                    data2.writeInt(1);
                    binder.transact(2, data2, reply2, 0);
                    reply2.readException();
                    limitTracking = reply2.readInt() != 0;
                } finally {
                    reply2.recycle();
                    data2.recycle();
                }
                return new AdvertisingInfo(id, limitTracking);
            } finally {
                // Unbinding in finally releases the connection even when take is interrupted or a
                // transaction throws.
                context.unbindService(connection);
            }
        } else {
            // bindService returns false when no matching service could be bound.
            throw new IOException("Error connecting to Google Play Services");
        }
    }
}
