package i1;

import java.util.List;

import Q4.BillingResult;

/**
 * Stand-in for Play Billing's purchases-updated listener (Play Billing is not served).
 */
public interface PurchasesListener {
    void onPurchasesUpdated(BillingResult billingResult, List list);
}
