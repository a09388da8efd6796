package F3;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import i1.BillingClientImpl;
import i1.BillingResultConstants;
import i1.PurchasesResponseListener;

/**
 * Stand-in for Play Billing's owned-purchases query (Play Billing is not served): nothing is ever
 * bought here, so the answer, on the client's main-thread handler, is an empty list (unpaid).
 */
public final class BillingQueryPurchasesTask implements Callable<Object> {

    public final BillingClientImpl client;
    public final PurchasesResponseListener listener;

    public BillingQueryPurchasesTask(BillingClientImpl client, PurchasesResponseListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public Object call() {
        client.uiHandler.post(() -> listener.onQueryPurchasesResponse(BillingResultConstants.OK, new ArrayList<>()));
        return null;
    }
}
