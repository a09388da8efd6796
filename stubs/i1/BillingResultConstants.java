/*
 * Result objects, each pairing a Play Billing response code with its debug message.
 */
package i1;

import Q4.BillingResult;

/**
 * Stand-in for Play Billing's fixed results (Play Billing is not served).
 */
public final class BillingResultConstants {

    public static final BillingResult OK = new BillingResult(0, "");
    public static final BillingResult SERVICE_DISCONNECTED = new BillingResult(-1, "Service connection is disconnected.");
    public static final BillingResult FEATURE_NOT_SUPPORTED = new BillingResult(-2, "Feature not supported.");
    public static final BillingResult BILLING_UNAVAILABLE = new BillingResult(3, "Billing service unavailable on device.");
    public static final BillingResult CLIENT_CONNECTING = new BillingResult(5, "Client is already in the process of connecting to billing service.");
    public static final BillingResult INVALID_PRODUCT_TYPE = new BillingResult(5, "Invalid product type.");
    public static final BillingResult INTERNAL_ERROR = new BillingResult(6, "An internal error occurred.");

    private BillingResultConstants() {
    }
}
