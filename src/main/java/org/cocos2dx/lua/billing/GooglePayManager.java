/*
 * Wraps one Play Billing client for one-time products and reports every outcome to a single
 * listener: connection setup, the query of owned purchases, the query of one product's details,
 * and purchase updates. init must run first, since every other method uses the client and listener
 * it stores; calling it again replaces both. Owned purchases, product details and billing flow
 * results all come back asynchronously through the listener, never as return values.
 */
package org.cocos2dx.lua.billing;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.Collections;
import java.util.List;

public class GooglePayManager {

    private static final GooglePayManager INSTANCE = new GooglePayManager();

    private BillingClient mBillingClient;
    private OnGpPaySupportListener mListener;

    public static GooglePayManager getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, OnGpPaySupportListener listener) {
        mListener = listener;
        mBillingClient = BillingClient.newBuilder(activity)
                .setListener(this::onPurchasesUpdated)
                .enablePendingPurchases()
                .build();
        // The result comes later through onBillingSetupFinished or onBillingServiceDisconnected.
        retryBillingServiceConnection();
    }

    public boolean isReady() {
        return mBillingClient.isReady();
    }

    public void retryBillingServiceConnection() {
        // Each call starts a new connection attempt with a fresh state listener; nothing here
        // reconnects on its own after a disconnect.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    mListener.onSetupSuccess();
                } else {
                    mListener.onSetupError();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                mListener.onSetupError();
            }
        });
    }

    public void queryPurchasesDetails() {
        // When the client is not connected, the caller is told to continue as if no owned purchase
        // were found.
        if (!isReady()) {
            mListener.onContinuePurchase();
            return;
        }
        mBillingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                (billingResult, purchases) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        mListener.onQueryPurchaseSuccess(billingResult, purchases);
                    } else {
                        // A failed query is treated the same as a missing connection.
                        mListener.onContinuePurchase();
                    }
                });
    }

    public void queryProductDetails(String productId) {
        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        mBillingClient.queryProductDetailsAsync(
                QueryProductDetailsParams.newBuilder().setProductList(Collections.singletonList(product)).build(),
                (billingResult, productDetailsList) -> {
                    // An OK answer with an empty list, as for an unknown product id, is reported
                    // as a failure whose code is OK.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !productDetailsList.isEmpty()) {
                        mListener.onQueryProductSuccess(productDetailsList.get(0));
                    } else {
                        mListener.onQueryProductFail(billingResult.getResponseCode());
                    }
                });
    }

    public void launchBillingFlow(Activity activity, ProductDetails productDetails) {
        BillingFlowParams.ProductDetailsParams params = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .build();
        // The purchase outcome arrives in onPurchasesUpdated, not from this call.
        mBillingClient.launchBillingFlow(activity,
                BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(params)).build());
    }

    private void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // An OK result with a null list is also reported as a failure, carrying the OK code.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            mListener.onPurchaseFail(billingResult.getResponseCode());
            return;
        }
        for (Purchase purchase : purchases) {
            // Pending purchases, allowed by enablePendingPurchases, are skipped without any
            // callback, so they produce neither success nor failure here.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                mListener.onPurchaseSuccess(purchase);
            }
        }
    }

    public boolean isGooglePlayServicesAvailable(Context context) {
        try {
            // Only checks that the package is installed, not its version or whether it is enabled.
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public interface OnGpPaySupportListener {
        void onQueryPurchaseSuccess(BillingResult billingResult, List<Purchase> list);

        void onContinuePurchase();

        void onQueryProductSuccess(ProductDetails productDetails);

        void onQueryProductFail(int responseCode);

        void onPurchaseSuccess(Purchase purchase);

        void onPurchaseFail(int responseCode);

        void onSetupSuccess();

        void onSetupError();
    }
}
