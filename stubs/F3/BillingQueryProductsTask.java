package F3;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import e1.QueryProductParams;
import i1.BillingClientImpl;
import i1.BillingResultConstants;
import i1.ProductDetailsListener;

/**
 * Stand-in for Play Billing's product query (Play Billing is not served): the stand-in store sells
 * nothing, so the answer, on the client's main-thread handler, is an empty list.
 */
public final class BillingQueryProductsTask implements Callable<Object> {

    public final BillingClientImpl client;
    public final ProductDetailsListener listener;

    public BillingQueryProductsTask(BillingClientImpl client, QueryProductParams params, ProductDetailsListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public Object call() {
        client.uiHandler.post(() -> listener.onProductDetailsResponse(BillingResultConstants.OK, new ArrayList<>()));
        return null;
    }
}
