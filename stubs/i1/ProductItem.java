package i1;

/**
 * Stand-in for one product of a Play Billing product query (Play Billing is not served).
 */
public final class ProductItem {
}
