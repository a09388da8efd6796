package i1;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import androidx.lifecycle.O_2;

/**
 * Stand-in for Play Billing's client (Play Billing is not served). It binds the Play Store billing
 * service only if one is installed (none is here), so it stays not ready and every query answers
 * "disconnected": nothing is ever owned.
 */
public final class BillingClientImpl {

    // 0 disconnected, 1 connecting, 2 connected, 3 closed.
    public int connectionState = 0;
    public ServiceConnection serviceConnection;
    public final Context context;
    public final String libraryVersion = "stand-in";
    public boolean productDetailsSupported = false;
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * params and purchasesListener are dropped here; Play Billing's client keeps the listener to
     * report purchase updates.
     */
    public BillingClientImpl(O_2 params, Context context, PurchasesListener purchasesListener) {
        this.context = context.getApplicationContext();
    }

    public boolean isReady() {
        return connectionState == 2 && serviceConnection != null;
    }

    public Future<?> executeAsync(Callable<?> task, Runnable onTimeout, Handler handler) {
        return executor.submit(task);
    }

    public void logSuccess(String event) {
        Log.i("BillingClient", event);
    }

    public void logFailure(String event) {
        Log.w("BillingClient", event);
    }
}
