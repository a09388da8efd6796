/*
 * Billing connection listener that only logs the setup result and disconnections.
 */
package t1;

import android.util.Log;

import Q4.BillingResult;
import i1.BillingSetupListener;

/**
 * MainActivity's billing connection listener (kind 24): logs how the connection ended.
 */
public final class BillingUtils implements BillingSetupListener {

    /**
     * The kind argument is accepted but not stored.
     */
    public BillingUtils(int kind) {
    }

    /**
     * Static so the result can be logged without a listener instance.
     */
    public static void onSetupResult(BillingResult billingResult) {
        Log.i("SelraLorAppTAG", "onBillingSetupFinished() -> " + billingResult);
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        onSetupResult(billingResult);
    }

    @Override
    public void onBillingServiceDisconnected() {
        Log.i("SelraLorAppTAG", "onBillingServiceDisconnected()");
    }
}
