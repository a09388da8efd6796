package i1;

import java.util.ArrayList;

/**
 * Stand-in for Play Billing's query timeout answer (Play Billing is not served). Kind 1 answers a
 * product query, kind 0 an owned-purchases query.
 */
public final class BillingFallbackRunnable implements Runnable {

    public final BillingClientImpl client;
    public final Object listener;
    public final int kind;

    public BillingFallbackRunnable(BillingClientImpl client, Object listener, int kind) {
        this.client = client;
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            ((ProductDetailsListener) listener).onProductDetailsResponse(BillingResultConstants.SERVICE_TIMEOUT, new ArrayList<>());
        } else {
            ((PurchasesResponseListener) listener).onQueryPurchasesResponse(BillingResultConstants.SERVICE_TIMEOUT, new ArrayList<>());
        }
    }
}
