package i1;

import java.util.List;

import Q4.BillingResult;

/**
 * Stand-in for Play Billing's product-details listener (Play Billing is not served).
 */
public interface ProductDetailsListener {
    void onProductDetailsResponse(BillingResult billingResult, List list);
}
