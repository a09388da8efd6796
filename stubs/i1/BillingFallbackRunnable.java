package i1;

/**
 * Stand-in for Play Billing's query timeout answer (Play Billing is not served). The stand-in
 * client's queries never time out, so it is never run.
 */
public final class BillingFallbackRunnable implements Runnable {

    public BillingFallbackRunnable(BillingClientImpl client, Object listener, int kind) {
    }

    @Override
    public void run() {
    }
}
