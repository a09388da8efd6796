package i1;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Stand-in for Play Billing's service connection (Play Billing is not served): tracks the bound
 * state and tells the setup listener.
 */
public final class BillingServiceConnection implements ServiceConnection {

    public final BillingClientImpl client;
    public final BillingSetupListener listener;

    public BillingServiceConnection(BillingClientImpl client, BillingSetupListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Ignores the binder, which Play Billing keeps.
        client.connectionState = 2;
        listener.onBillingSetupFinished(BillingResultConstants.OK);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        client.connectionState = 0;
        listener.onBillingServiceDisconnected();
    }
}
