// Stand-in for Play Billing (a billing service); see README.md.
package com.android.billingclient.api;

/** Its own builder. */
public final class QueryPurchasesParams {

    public static QueryPurchasesParams newBuilder() {
        return new QueryPurchasesParams();
    }

    /**
     * The type is ignored here.
     */
    public QueryPurchasesParams setProductType(String productType) {
        return this;
    }

    public QueryPurchasesParams build() {
        return this;
    }
}
