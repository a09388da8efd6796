package e1;

import T0.ProductParamsBuilder;

/**
 * Stand-in for Play Billing's product-query parameters (Play Billing is not served): the stand-in
 * store sells nothing, so the query's products are not kept.
 */
public final class QueryProductParams {

    public QueryProductParams(ProductParamsBuilder builder) {
    }
}
