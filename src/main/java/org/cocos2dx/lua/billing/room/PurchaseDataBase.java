/*
 * Keeps one SQLiteOpenHelper per application context and hands out the PurchaseDao bound to it.
 * The table is created when the file is first opened, at version 1.
 */
package org.cocos2dx.lua.billing.room;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The purchases on this device, one row a product, in SQLite.
 */
public class PurchaseDataBase extends SQLiteOpenHelper {

    private static PurchaseDataBase sInstance;
    private final Context mContext;
    /**
     * Built with this during construction; the DAO only stores it and opens the database on each
     * call.
     */
    private final PurchaseDao mPurchaseDao = new PurchaseDao(this);

    private PurchaseDataBase(Context context) {
        super(context, "purchase.db", null, 1);
        mContext = context;
    }

    public static synchronized PurchaseDataBase getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A different application context, such as the new one each Robolectric test gets,
        // receives a fresh helper.
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new PurchaseDataBase(app);
        }
        return sInstance;
    }

    public PurchaseDao purchaseDao() {
        return mPurchaseDao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE purchase (productId TEXT PRIMARY KEY NOT NULL, purchaseToken TEXT, googleOrderId TEXT, consumeState INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
