package i1;

import java.util.List;

import Q4.BillingResult;

/**
 * Stand-in for Play Billing's owned-purchases listener (Play Billing is not served).
 */
public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List list);
}
