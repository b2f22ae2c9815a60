/*
 * Reads and writes the purchase table through the helper it was given, one row per productId.
 */
package org.cocos2dx.lua.billing.room;

import android.content.ContentValues;
import android.database.Cursor;

public class PurchaseDao {
    private final PurchaseDataBase mDataBase;

    PurchaseDao(PurchaseDataBase dataBase) {
        mDataBase = dataBase;
    }

    // null where the product has no row
    public PurchaseBean getPurchaseByProId(String productId) {
        // The try block closes the cursor; the column order in the SELECT fixes the indexes 0 to 3
        // read below.
        try (Cursor c = mDataBase.getReadableDatabase().rawQuery(
                "SELECT productId, purchaseToken, googleOrderId, consumeState FROM purchase WHERE productId = ?",
                new String[]{productId})) {
            return c.moveToFirst() ? new PurchaseBean(c.getString(0), c.getString(1), c.getString(2), c.getInt(3)) : null;
        }
    }

    public void setPurchase(PurchaseBean bean) {
        // SQLiteDatabase.insert returns -1 instead of throwing on failure, so inserting a product
        // that already has a row leaves that row unchanged.
        mDataBase.getWritableDatabase().insert("purchase", null, values(bean));
    }

    public void updatePurchase(PurchaseBean bean) {
        // A product without a row updates zero rows, and nothing is inserted.
        mDataBase.getWritableDatabase().update("purchase", values(bean), "productId = ?", new String[]{bean.getProductId()});
    }

    private static ContentValues values(PurchaseBean bean) {
        ContentValues values = new ContentValues();
        values.put("productId", bean.getProductId());
        values.put("purchaseToken", bean.getPurchaseToken());
        values.put("googleOrderId", bean.getGoogleOrderId());
        values.put("consumeState", bean.getConsumeState());
        return values;
    }
}
