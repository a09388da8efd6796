package i1;

import Q4.BillingResult;

/**
 * Stand-in for Play Billing's usage-log events (Play Billing is not served): a line of text.
 */
public final class BillingEventFactory {

    private BillingEventFactory() {
    }

    public static String createSuccessEvent(int operation) {
        return "operation " + operation + ": ok";
    }

    public static String createFailureEvent(int reason, int operation, BillingResult result) {
        return "operation " + operation + ": failed (" + reason + ") " + result;
    }
}
