// Stand-in for Play Billing (a billing service); see README.md.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final String mProductId;
    private final String mPurchaseToken;
    private final String mOrderId;
    private final long mPurchaseTime;

    Purchase(String productId, String purchaseToken, String orderId, long purchaseTime) {
        mProductId = productId;
        mPurchaseToken = purchaseToken;
        mOrderId = orderId;
        mPurchaseTime = purchaseTime;
    }

    public List<String> getProducts() {
        return Collections.singletonList(mProductId);
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public int getPurchaseState() {
        // Always PURCHASED; a real purchase can also be PENDING.
        return PurchaseState.PURCHASED;
    }

    public long getPurchaseTime() {
        return mPurchaseTime;
    }
}
