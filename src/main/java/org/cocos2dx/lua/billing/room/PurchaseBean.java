/*
 * Immutable copy of one row of the purchase table, built by PurchaseDao from a query and turned
 * back into column values by it.
 */
package org.cocos2dx.lua.billing.room;

public class PurchaseBean {
    private final String productId;
    private final String purchaseToken;
    private final String googleOrderId;
    /**
     * Kept in a NOT NULL column; PayTest expects 1 after a paid purchase and 0 after a cmd 101
     * write.
     */
    private final int consumeState;

    public PurchaseBean(String productId, String purchaseToken, String googleOrderId, int consumeState) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.googleOrderId = googleOrderId;
        this.consumeState = consumeState;
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getGoogleOrderId() {
        return googleOrderId;
    }

    public int getConsumeState() {
        return consumeState;
    }
}
