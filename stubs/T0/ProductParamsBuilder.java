package T0;

import java.util.List;

/**
 * Stand-in for Play Billing's product-query builder (Play Billing is not served).
 */
public final class ProductParamsBuilder {

    public List<Object> productList;

    public ProductParamsBuilder(int version, boolean flag) {
    }
}
