package i1;

import Q4.BillingResult;

/**
 * Stand-in for Play Billing's connection-state listener (Play Billing is not served).
 */
public interface BillingSetupListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
