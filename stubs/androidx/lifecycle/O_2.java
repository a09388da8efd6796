package androidx.lifecycle;

/**
 * Stand-in for Play Billing's client parameters (Play Billing is not served; the decompiler put the
 * class under this package).
 */
public final class O_2 {
}
