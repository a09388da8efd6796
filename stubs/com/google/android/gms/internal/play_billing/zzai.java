package com.google.android.gms.internal.play_billing;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import o4.ReadOnlyList;

/**
 * Stand-in for Play Billing's list copy helper (Play Billing is not served).
 */
public final class zzai {

    private zzai() {
    }

    public static List<Object> n(ReadOnlyList list) {
        return Collections.unmodifiableList(Arrays.asList(list.items.clone()));
    }
}
