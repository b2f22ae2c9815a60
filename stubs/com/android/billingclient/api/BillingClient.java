// Stand-in for Play Billing (a billing service); see README.md.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/** Answers on the main looper; a billing flow ends unpaid unless a test's own call lets it through. */
public class BillingClient {

    public static final class BillingResponseCode {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    private static final Set<String> sProducts = new HashSet<>();
    private static final List<Purchase> sOwned = new ArrayList<>();
    private static boolean sPayNext;
    private static int sNextQueryCode = BillingResponseCode.OK;

    /** For tests only: the store sells this product. */
    public static void addProduct(String productId) {
        sProducts.add(productId);
    }

    /** For tests only: the next billing flow is paid. */
    public static void payNextPurchase() {
        sPayNext = true;
    }

    /** For tests only: the next product details query answers this code. */
    public static void answerNextQuery(int responseCode) {
        sNextQueryCode = responseCode;
    }

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private PurchasesUpdatedListener mListener;
    private boolean mReady;

    public static BillingClient newBuilder(Context context) {
        return new BillingClient();
    }

    public BillingClient setListener(PurchasesUpdatedListener listener) {
        mListener = listener;
        return this;
    }

    public BillingClient enablePendingPurchases() {
        return this;
    }

    public BillingClient build() {
        return this;
    }

    /**
     * Setup always succeeds on a later main-looper turn, and no disconnect is ever reported,
     * unlike the real service.
     */
    public void startConnection(BillingClientStateListener listener) {
        mMain.post(() -> {
            mReady = true;
            listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
        });
    }

    public boolean isReady() {
        return mReady;
    }

    /**
     * The product type is ignored, and the answer holds every purchase made through any client in
     * this process.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> owned = new ArrayList<>(sOwned);
        mMain.post(() -> listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), owned));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        int code = sNextQueryCode;
        // A code set by answerNextQuery lasts for one query only.
        sNextQueryCode = BillingResponseCode.OK;
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            if (code == BillingResponseCode.OK && sProducts.contains(product.productId)) {
                found.add(new ProductDetails(product.productId));
            }
        }
        mMain.post(() -> listener.onProductDetailsResponse(new BillingResult(code), found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Without payNextPurchase, the flow ends as USER_CANCELED with a null list, yet the call
        // itself returns OK.
        if (!sPayNext) {
            mMain.post(() -> mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
            return new BillingResult(BillingResponseCode.OK);
        }
        sPayNext = false;
        List<Purchase> bought = new ArrayList<>();
        for (BillingFlowParams.ProductDetailsParams item : params.productDetailsParamsList) {
            bought.add(new Purchase(item.productDetails.productId, UUID.randomUUID().toString(),
                    "GPA." + UUID.randomUUID(), System.currentTimeMillis()));
        }
        sOwned.addAll(bought);
        mMain.post(() -> mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), bought));
        return new BillingResult(BillingResponseCode.OK);
    }
}
