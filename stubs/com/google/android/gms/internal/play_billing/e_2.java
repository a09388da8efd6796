package com.google.android.gms.internal.play_billing;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Play Billing's shared empty list (Play Billing is not served).
 */
public final class e_2 {

    public static final List<Object> e = Collections.emptyList();

    private e_2() {
    }
}
