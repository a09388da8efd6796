package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's owned purchase (Play Billing is not served): the store's purchase
 * record as JSON text.
 */
public final class Purchase {

    public final String originalJson;

    public Purchase(String originalJson) {
        this.originalJson = originalJson;
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }
}
