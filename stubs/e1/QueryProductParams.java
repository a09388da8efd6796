package e1;

import java.util.List;

import T0.ProductParamsBuilder;

/**
 * Stand-in for Play Billing's product-query parameters (Play Billing is not served).
 */
public final class QueryProductParams {

    public final List<Object> productList;

    public QueryProductParams(ProductParamsBuilder builder) {
        this.productList = builder.productList;
    }
}
