/*
 * Drives cmd 2 purchases and cmd 101 row writes, and checks both the replies and the purchase row
 * stored for each product. A paid purchase is expected to reply with errno 11 and a failed one
 * with 13. A product that is already owned is returned again rather than bought twice.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;

import org.cocos2dx.lua.billing.room.PurchaseBean;
import org.cocos2dx.lua.billing.room.PurchaseDataBase;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Each test sells its own products: the billing stand-in keeps what it sold. */
public class PayTest extends GameSide {

    private JSONObject pay(String itemId) throws Exception {
        req(2, "{\"itemId\":\"" + itemId + "\"}");
        assertAck(2);
        // Only the acknowledgement is queued before the looper runs, so the purchase outcome comes
        // from posted work that idle(0) lets finish.
        assertNull(AsynSdkReq.getRet());
        idle(0);
        return result(2);
    }

    private PurchaseBean row(String productId) {
        // Reads the same singleton database the purchase code writes.
        return PurchaseDataBase.getInstance(activity).purchaseDao().getPurchaseByProId(productId);
    }

    private void installPlayServices() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        // isGooglePlayServicesAvailable only looks for an installed package of this name.
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void unpaidPurchaseFails() throws Exception {
        BillingClient.addProduct("gem_unpaid");
        assertEquals(13, pay("gem_unpaid").getInt("errno"));
        // There is no payNextPurchase call, so the purchase fails and nothing is stored.
        assertNull(row("gem_unpaid"));
    }

    @Test
    public void paidPurchaseIsStoredAndAnOwnedOneIsReturnedAgain() throws Exception {
        BillingClient.addProduct("gem_paid");
        BillingClient.payNextPurchase();
        JSONObject paid = pay("gem_paid");
        assertEquals(11, paid.getInt("errno"));
        assertEquals("gem_paid", paid.getString("productId"));
        PurchaseBean bean = row("gem_paid");
        assertEquals(paid.getString("purchaseToken"), bean.getPurchaseToken());
        assertEquals(paid.getString("googleOrderId"), bean.getGoogleOrderId());
        assertEquals(1, bean.getConsumeState());

        JSONObject again = pay("gem_paid");
        assertEquals(11, again.getInt("errno"));
        // The same token and purchase time show that the owned purchase was returned, not a new
        // one.
        assertEquals(paid.getString("purchaseToken"), again.getString("purchaseToken"));
        assertEquals(paid.getLong("purchaseTime"), again.getLong("purchaseTime"));
    }

    @Test
    public void consumeInfoIsWrittenAndAnOwnedPurchaseRepairsItsRow() throws Exception {
        BillingClient.addProduct("gem_consumed");
        BillingClient.payNextPurchase();
        JSONObject paid = pay("gem_consumed");

        // cmd 101 overwrites the product's row with the given fields and is acknowledged without
        // data.
        req(101, "{\"productId\":\"gem_consumed\",\"purchaseToken\":\"t2\",\"googleOrderId\":\"GPA.2\",\"consumeState\":0}");
        assertAck(101);
        assertEquals("GPA.2", row("gem_consumed").getGoogleOrderId());
        assertEquals(0, row("gem_consumed").getConsumeState());

        // The owned purchase found on the next pay puts the first order id and consumeState 1
        // back.
        assertEquals(11, pay("gem_consumed").getInt("errno"));
        assertEquals(paid.getString("googleOrderId"), row("gem_consumed").getGoogleOrderId());
        assertEquals(1, row("gem_consumed").getConsumeState());
    }

    @Test
    public void failedProductQueries() throws Exception {
        // no Play services
        BillingClient.addProduct("gem_query");
        BillingClient.answerNextQuery(BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED);
        assertEquals(13, pay("gem_query").getInt("errno"));
        // Without the Play services package the failed query shows no toast; with it, the same
        // failure shows one.
        assertNull(ShadowToast.getLatestToast());

        installPlayServices();
        BillingClient.answerNextQuery(BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED);
        assertEquals(13, pay("gem_query").getInt("errno"));
        assertEquals("old google play version", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingProductIsRetriedThenFails() throws Exception {
        installPlayServices();
        // A product that was never added fails with 13 even with Play services present.
        assertEquals(13, pay("gem_missing").getInt("errno"));

        req(2, "{\"itemId\":\"gem_late\"}");
        assertAck(2);
        shadowOf(Looper.getMainLooper()).runOneTask(); // owned purchases answered: the first query goes out
        // Added after the first query went out, so only a retried query can find it.
        BillingClient.addProduct("gem_late");
        BillingClient.payNextPurchase();
        idle(0);
        assertEquals(11, result(2).getInt("errno"));
    }
}
