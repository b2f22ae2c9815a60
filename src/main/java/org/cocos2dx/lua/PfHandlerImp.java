/*
 * Connects a Lua game to Android services: Google Play Billing purchases, Google sign-in, Firebase
 * analytics, notification-permission prompts, store and URL intents, and AppLovin MAX rewarded
 * ads. Lua requests arrive through doSdkReq, which switches on a command number. Each command
 * either answers at once through setRet or starts work whose answer comes later from a billing,
 * sign-in or ad callback under the same command number. A purchase runs as a chain: doSdkPay
 * stores the product id, the owned-purchase query checks the local Room record, a product-details
 * query follows, then the billing flow, and the purchase callbacks. Results go back as JSON
 * strings whose errno field tells the outcome: 11 purchase delivered, 13 purchase failed, 1 or 3
 * for login, 21 for logout, 0 for a completed rewarded video.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.solririo.utils.MD5Util;
import com.solririo.utils.PostPermissionUtils;
import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.SignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lua.billing.GooglePayManager;
import org.cocos2dx.lua.billing.room.PurchaseBean;
import org.cocos2dx.lua.billing.room.PurchaseDataBase;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own MAX rewarded-ad and revenue listener, so ad events for the single rewardedAd
 * instance come back into this object.
 */
public class PfHandlerImp extends AsynSdkReq implements MaxRewardedAdListener, MaxAdRevenueListener {

    private static int RC_PAY = 10001;
    private static int RC_PGS_ACHIEVEMENTS = 12001;
    private static int RC_PGS_SIGN_IN = 11001;

    /**
     * Command numbers from 101 up are handled here alongside the plain numbers 1, 2, 3, 8, 27 and
     * 40 in doSdkReq. The ad commands also tag later ad results.
     */
    private static final int SDK_REQ_UPDATECONSUMEINFO = 101;
    private static final int SDK_REQ_SETTINGPOSTPERMISSION = 102;
    private static final int SDK_REQ_EVENT = 103;
    private static final int SDK_UPDATE_NEWAPP = 104;
    private static final int SDK_SHOW_REWARDEDAD = 105;
    private static final int SDK_LOAD_REWARDEDAD = 106;

    private MaxRewardedAd rewardedAd;
    /**
     * Counts consecutive load failures and drives the backoff delay in onAdLoadFailed; onAdLoaded
     * resets it to zero.
     */
    private int retryAttempt;

    private final String TAG = "PfHandlerImp";

    // firebase
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Written only by the billing setup callbacks: true after onSetupSuccess, false after
     * onSetupError.
     */
    private boolean isPayInit;
    private PurchaseDataBase mPurchaseDataBase;
    /**
     * Product being bought, set by doSdkPay and read by every billing callback; it is cleared to
     * "" once a purchase is reported as delivered.
     */
    private String currentProductId;

    /**
     * Set true in onStop and cleared once the permission is granted, so onRestart re-prompts only
     * after the app came back from the background.
     */
    private boolean checkPostPermission;

    /**
     * Retry budget for failed product-details queries. It starts at 3 and is reset to 3 on success
     * or after the budget runs out.
     */
    private int queryCount;

    private boolean openFirebase;

    public PfHandlerImp() {
        checkPostPermission = false;
        queryCount = 3;
        openFirebase = true;
    }

    /**
     * The back key is always consumed here by returning true, so it never reaches the default
     * handler; other keys return false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return false;
    }

    /**
     * Must run before any request, because every other method uses curActivity, mPurchaseDataBase,
     * mFirebaseAnalytics or rewardedAd, which are only assigned here.
     */
    @Override
    public void init(Activity activity) { // initialize your sdk and set isSdkInit Here
        curActivity = activity;

        // The "post_permission" preferences hold two flags: postStatus, which becomes true once
        // the notification permission is granted, and firstLaunch, which makes this launch-time
        // prompt happen only once.
        SharedPreferences prefs = curActivity.getSharedPreferences("post_permission", Context.MODE_PRIVATE);
        boolean open = prefs.getBoolean("postStatus", false);
        boolean isFirst = prefs.getBoolean("firstLaunch", true);
        if(!open) {
            if (isFirst) {
                PostPermissionUtils.requestPostPermission(curActivity);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("firstLaunch", false);
                editor.apply();
            }
        }

        // in app
        mPurchaseDataBase = PurchaseDataBase.getInstance(curActivity);

        // init
        GooglePayManager.getInstance().init(curActivity, new GooglePayManager.OnGpPaySupportListener() {
            // The owned-purchase query result decides between re-reporting an owned purchase and
            // starting a new purchase. Every path that does not report ends in a product-details
            // query.
            @Override
            public void onQueryPurchaseSuccess(BillingResult billingResult, List<Purchase> list) {
                for (Purchase purchase : list) {
                    String productId = purchase.getProducts().get(0);
                    // The owned purchase's first product is compared with the requested one; only
                    // a matching purchase is checked against the local record.
                    if (currentProductId.equals(productId)) {
                        // purchaseRoom Check
                        PurchaseBean bean = mPurchaseDataBase.purchaseDao().getPurchaseByProId(currentProductId);
                        // not stored yet
                        if(bean == null) {
                            // There is no local record for this product, so it is treated as a new
                            // purchase.
                            GooglePayManager.getInstance().queryProductDetails(currentProductId);
                            return;
                        }

                        String googleOrderId = bean.getGoogleOrderId();
                        int consumeState = bean.getConsumeState();

                        // bean order id update
                        if(!googleOrderId.equals(purchase.getOrderId())) {
                            // The order id differs from the stored one, so the record is replaced
                            // and its consume state recomputed. Example: a PURCHASED purchase with
                            // a new order id gives consumeState 1, and any other purchase state
                            // gives 0.
                            mPurchaseDataBase.purchaseDao().updatePurchase(new PurchaseBean(
                                    currentProductId,
                                    purchase.getPurchaseToken(),
                                    purchase.getOrderId(),
                                    purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED? 1 : 0
                            ));
                            // The local copy must match what was written, because the check below
                            // reads consumeState and not the record.
                            consumeState = purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED? 1 : 0;
                        }

                        // purchase complete and consume state = 1
                        if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && consumeState == 1) {
                            // Purchased, with consume state 1 (the value onPurchaseSuccess
                            // stores), means the purchase is owned but still marked 1. It is
                            // reported again as errno 11 with the same fields as a fresh purchase,
                            // so the game can finish handling it.
                            JSONObject jObj = new JSONObject();
                            try {
                                jObj.put("errno", 11);
                                jObj.put("purchaseToken", purchase.getPurchaseToken());
                                jObj.put("productId", currentProductId);
                                jObj.put("googleOrderId", purchase.getOrderId());
                                jObj.put("purchaseTime", purchase.getPurchaseTime());
                                // Clearing the id ends this purchase attempt; later callbacks see
                                // "" instead of the old product.
                                currentProductId = "";
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Reported even if building the JSON failed, so the Lua side always
                            // gets a command 2 answer.
                            setRet(1, 2, 0, jObj.toString(), 2);
                        } else {
                            // The record shows this product as already handled, or the purchase is
                            // not complete, so a new purchase is started.
                            GooglePayManager.getInstance().queryProductDetails(currentProductId);
                        }
                        return;
                    }
                }
                // None of the owned purchases match the requested product, which also covers an
                // empty list.
                GooglePayManager.getInstance().queryProductDetails(currentProductId);
            }

            @Override
            public void onContinuePurchase() {
                // The billing manager asked to go on, so the same chain is followed as for a new
                // purchase.
                GooglePayManager.getInstance().queryProductDetails(currentProductId);
            }

            @Override
            public void onQueryProductSuccess(ProductDetails productDetails) {
                // A success restores the full retry budget for the next purchase.
                queryCount = 3;
                GooglePayManager.getInstance().launchBillingFlow(curActivity, productDetails);
            }

            @Override
            public void onQueryProductFail(int responseCode) {
                // Without Play services there is nothing to retry, so the purchase fails at once
                // with errno 13.
                if (!GooglePayManager.getInstance().isGooglePlayServicesAvailable(curActivity)) {
                    JSONObject jObj = new JSONObject();
                    try {
                        jObj.put("errno", 13);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    setRet(1, 2, 0, jObj.toString(), 2);
                    return;
                } else if (responseCode == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {
                    // Toasts must be shown on the UI thread, and billing callbacks are not assumed
                    // to run there.
                    curActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(curActivity, "old google play version", Toast.LENGTH_SHORT).show();
                        }
                    });
                    JSONObject jObj = new JSONObject();
                    try {
                        jObj.put("errno", 13);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    setRet(1, 2, 0, jObj.toString(), 2);
                    return;
                }
                // Retries are spent only while the billing client is connected; otherwise the
                // connection is re-established and no retry is used up.
                if (GooglePayManager.getInstance().isReady()) {
                    // The test is >= 0, so the budget of 3 allows four retries. The count goes 3,
                    // 2, 1, 0 to -1, and the fifth failure reports errno 13.
                    if (queryCount >= 0) {
                        queryCount--;
                        GooglePayManager.getInstance().queryProductDetails(currentProductId);
                    } else {
                        JSONObject jObj = new JSONObject();
                        try {
                            jObj.put("errno", 13);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        setRet(1, 2, 0, jObj.toString(), 2);
                        // The budget is reset so the next purchase attempt starts with full
                        // retries.
                        queryCount = 3;
                    }
                } else {
                    // No failure is reported on this path; the purchase chain waits on the
                    // reconnect.
                    GooglePayManager.getInstance().retryBillingServiceConnection();
                }
            }


            @Override
            public void onPurchaseSuccess(Purchase purchase) {
                JSONObject jObj = new JSONObject();
                try {
                    jObj.put("errno", 11);
                    jObj.put("purchaseToken", purchase.getPurchaseToken());
                    jObj.put("productId", purchase.getProducts().get(0));
                    jObj.put("googleOrderId", purchase.getOrderId());
                    jObj.put("purchaseTime", purchase.getPurchaseTime());
                    currentProductId = "";
                    // One record is kept per product id: an existing one is overwritten and a
                    // missing one is inserted, both with consume state 1 and the new token and
                    // order id.
                    if (mPurchaseDataBase.purchaseDao().getPurchaseByProId(purchase.getProducts().get(0)) != null) {
                        mPurchaseDataBase.purchaseDao().updatePurchase(new PurchaseBean(purchase.getProducts().get(0), purchase.getPurchaseToken(), purchase.getOrderId(), 1));
                    } else {
                        PurchaseBean bean = new PurchaseBean(purchase.getProducts().get(0), purchase.getPurchaseToken(), purchase.getOrderId(), 1 );
                        mPurchaseDataBase.purchaseDao().setPurchase(bean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Delivered under command 2, the same number doSdkPay already answered with an
                // empty result.
                setRet(1, 2, 0, jObj.toString(), 2);
            }

            @Override
            public void onPurchaseFail(int responseCode) {
                JSONObject jObj = new JSONObject();
                try {
                    jObj.put("errno", 13);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Any billing-flow failure, whatever the response code, becomes errno 13; the code
                // is not passed on.
                setRet(1, 2, 0, jObj.toString(), 2);
            }

            @Override
            public void onSetupSuccess() {
                // Setup results only set this flag; purchases are not blocked on it.
                isPayInit = true;
            }

            @Override
            public void onSetupError() {
                isPayInit = false;
            }
        });

        // firebase
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(curActivity);
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        FirebaseAnalytics.getInstance(curActivity).setAnalyticsCollectionEnabled(true);

        // Set before the ad is created, so the SDK counts as ready even while billing setup is
        // still in progress.
        isSdkInit = true;
        createRewardedAd();
    }

    @Override
    public void doSdkReq(JSONObject joRet) { // your sdk api here
        // A null parse result ends the request with no reply at all.
        JSONObject param = parseReq(joRet);
        if(param == null)
            return;

        // Commands 1, 2 and the ad commands reply at once and may send a second result later.
        // Login replies only from onActivityResult.
        switch(mSdkCmd){
            case 1:
                doSdkLogin(param);
                break;

            case 2:
                doSdkPay(param);
                break;

            case 3:
                doSdkQuit(param);
                break;

            case 8:
                doSdkLogout(param);
                break;

            case SDK_REQ_UPDATECONSUMEINFO:
                updateConsumeInfo(param);
                break;

            // Command 27 gets an empty answer without any work.
            case 27:
                setRet(1, 2, 0, null, 27);

                break;

            case SDK_REQ_SETTINGPOSTPERMISSION:
                PostPermissionUtils.enableNotification(curActivity);
                setRet(1, 2, 0, null, mSdkCmd);
                break;

            case SDK_REQ_EVENT:
                sendFirebaseEvent(param);
                break;

            case 40:
                openUrl(param);
                break;

            case SDK_UPDATE_NEWAPP:
                updateNewApp();
                break;
            case SDK_SHOW_REWARDEDAD:
                showRewardedAd();
                break;
            case SDK_LOAD_REWARDEDAD:
                loadRewardedAd();
                break;
            // Unknown commands still get an empty answer under their own number, so no request
            // goes without a reply.
            default:
                setRet(1, 2, 0, null, mSdkCmd);
                break;
        }
    }



    /**
     * Tries the Play Store app first through a market URI tied to the store package. If no
     * activity handles it, the same page opens as a web link. The command is answered either way.
     */
    private void updateNewApp(){
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.app"));
            intent.setPackage("com.android.vending");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            curActivity.startActivity(intent);
        }
        catch(ActivityNotFoundException e){
            e.printStackTrace();
            Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.app"));
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            curActivity.startActivity(intent2);
        }
        setRet(1, 2, 0, null, SDK_UPDATE_NEWAPP);
    }



    /**
     * Copies the four fields sent by the game into the product's purchase record, so the game sets
     * the consume state that onQueryPurchaseSuccess later checks. Missing fields become "" or 0
     * through optString and optInt.
     */
    private void updateConsumeInfo(final JSONObject param){
        String prodId = param.optString("productId");
        String purchaseToken = param.optString("purchaseToken");
        String orderId = param.optString("googleOrderId");
        int consume = param.optInt("consumeState");

        // Writes by product id over the existing record; the answer carries no payload.
        mPurchaseDataBase.purchaseDao().updatePurchase(new PurchaseBean(prodId, purchaseToken, orderId, consume));
        setRet(1, 2, 0, null, SDK_REQ_UPDATECONSUMEINFO);
    }

    private void sendFirebaseEvent(final JSONObject param) {
        String eventName = param.optString("eventName");
        // Only the names "charge" and "lobby" log anything; any other name is answered without
        // logging.
        if (eventName.equals("charge")) {
            mFirebaseAnalytics.logEvent(eventName, new Bundle());
        } else if (eventName.equals("lobby")) {
            // logs lobby_a, lobby_b and lobby_c
            for (int i = 0; i < 3; i++) {
                char value = (char) ('a' + i);
                // All three runnables use the same one-second delay, so the three events fire
                // together about a second later, not one per second.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mFirebaseAnalytics.logEvent(eventName + "_" + value, new Bundle());
                    }
                }, 1000);
            }
        }
        setRet(1, 2, 0, null, SDK_REQ_EVENT);
    }

    /**
     * Opens the given url with any app that can view it, then answers command 40 with no payload.
     */
    private void openUrl(final JSONObject param){
        String url = param.optString("url");
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        curActivity.startActivity(intent);

        setRet(1, 2, 0, null, 40);
    }

    private GoogleSignInClient mGoogleSignInClient;
    private static final int RC_SIGN_IN = 900001;
    private String key;
    private String uid;
    /**
     * Starts Google sign-in with email access; the answer comes from onActivityResult under
     * RC_SIGN_IN.
     */
    private void doSdkLogin(final JSONObject param){

        // Kept in a field because onActivityResult needs it to sign the token.
        key = param.optString("key");

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(curActivity, gso);

        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The request code 900001 is the only one onActivityResult acts on.
        curActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are passed to the superclass and ignored here.
        switch(requestCode){
            case RC_SIGN_IN:
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                try {
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    uid = account.getId();
                    JSONObject jObj = new JSONObject();
                    JSONObject jsonExtra = new JSONObject();
                    // The same millisecond timestamp goes into the token and into "extra", so the
                    // receiver has every input of the signature except the key.
                    String time = System.currentTimeMillis() + "";
                    try {
                        jsonExtra.put("timestamp", time);
                        jObj.put("errno", 1);
                        jObj.put("uid", uid);
                        jObj.put("showAdButton", true);
                        // The token is MD5Util.makesign over the account id, this timestamp and
                        // the key from the login request.
                        jObj.put("token", MD5Util.makesign(uid, time, key));
                        jObj.put("extra", jsonExtra.toString());
                        jObj.put("nickName", account.getDisplayName());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    setRet(1, 2, 0, jObj.toString(), 1);

                } catch (ApiException e) {
                    // A failed or cancelled sign-in is answered as errno 3 under command 1.
                    JSONObject jObj = new JSONObject();
                    try {
                        jObj.put("errno", 3);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    setRet(1, 2, 0, jObj.toString(), 1);
                }
                break;
        }
    }

    private void doSdkLogout(final JSONObject param){
        // The client exists only after a login attempt; logout is answered with errno 21 even when
        // there was none.
        if (mGoogleSignInClient != null) mGoogleSignInClient.signOut();
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("errno", 21);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setRet(1, 2, 0, jObj.toString(), 8);
    }

    /**
     * Reads a key with a default but does not use it, and answers command 15 with no payload.
     */
    private void doShowIgawPopup(final JSONObject param){
        param.optString("key", "noticebanner");

        setRet(1, 2, 0, null, 15);
    }

    private SignInClient oneTapClient;
    private BeginSignInRequest signInRequest;
    private static final int REQ_ONE_TAP = 9001;
    @Override
    protected void onResume(){
        super.onResume();
    }
    @Override
    protected void onRestart(){
        super.onRestart();


        // Re-prompts only when the app has been stopped since the last grant and the permission is
        // still not marked as granted.
        SharedPreferences prefs = curActivity.getSharedPreferences("post_permission", Context.MODE_PRIVATE);
        boolean open = prefs.getBoolean("postStatus", false);
        if(checkPostPermission && !open) {
            PostPermissionUtils.requestPostPermission(curActivity);
        }


    }
    @Override
    protected void onPause(){
        super.onPause();
    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
    }

    /**
     * The permission result goes to PostPermissionUtils, which calls back granted or denied. A
     * denial changes nothing, so the prompt comes again after the next restart.
     */
    @Override
    protected void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PostPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, new PostPermissionUtils.PostCallback() {
            @Override
            public void onPermissionGranted() {
                // Saving postStatus stops both the launch-time and the restart prompts.
                SharedPreferences prefs = curActivity.getSharedPreferences("post_permission", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("postStatus", true);
                editor.apply();
                checkPostPermission = false;
            }

            @Override
            public void onPermissionDenied() {

            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * Starts the purchase chain by checking owned purchases first, so an owned purchase of this
     * item is found before a new one is bought.
     */
    private void doSdkPay(JSONObject param) {
        // The request field is itemId; an absent field gives "", and the chain then works with an
        // empty product id.
        currentProductId = param.optString("itemId");
        GooglePayManager.getInstance().queryPurchasesDetails();
        // This answer only acknowledges the request; the purchase outcome comes later as a second
        // command 2 result.
        setRet(1, 2, 0, null, 2);
    }

    private void doSdkSelectRole(final JSONObject roleData) {

    }

    @Override
    protected void showQuit(JSONObject param) {

        // Title, message and button labels come from the request, and getString throws when a key
        // is missing. In that case the builder shows with only the parts set before the failing
        // key.
        AlertDialog.Builder builder = new AlertDialog.Builder(curActivity);

        try {
            builder.setTitle(param.getString("title"));
            builder.setMessage(param.getString("msg"));

            builder.setPositiveButton(param.getString("ok"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Runs this handler's teardown before the game exits.
                    destroy();

                    // Exit game when quit dialog happens
                    AppActivity.exitGame();
                }
            });

            builder.setCancelable(true);
            builder.setNegativeButton(param.getString("cancel"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Showing a dialog on a finishing activity would fail, so the dialog is skipped then.
        if(!curActivity.isFinishing())
        {
            builder.show();
        }
    }

    /**
     * Saves the root view's drawing cache as a timestamped PNG in the app's private files
     * directory and returns its file URI string. The result is null if file creation fails before
     * the path is set.
     */
    private String screenshot(Activity activity) {
        View rootView = activity.getWindow().getDecorView().findViewById(android.R.id.content).getRootView();
        rootView.setDrawingCacheEnabled(true);
        rootView.buildDrawingCache(true);
        // Passing true asks for an auto-scaled cache bitmap; quality 100 has no effect on PNG
        // compression.
        Bitmap bitmap = rootView.getDrawingCache(true);
        String fileName = "screenshot" + System.currentTimeMillis() + ".png";
        String path = null;
        try {
            OutputStream os;
            File file = new File(activity.getFilesDir(), fileName);
            file.createNewFile();
            // A file: URI string is returned, not a plain path.
            path = file.toURI().toString();
            os = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The drawing cache is turned off again even after an IOException, because the catch does
        // not return.
        rootView.setDrawingCacheEnabled(false);
        return path;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Marks that the app went to the background, which arms the permission check in onRestart.
        checkPostPermission = true;
    }



    /**
     * Creates the one rewarded ad, registers this object for its events, and starts the first
     * load. It is called only at the end of init, after curActivity is set.
     */
    void createRewardedAd() {
        rewardedAd = MaxRewardedAd.getInstance( "YOUR_AD_UNIT_ID", curActivity);
        rewardedAd.setListener(this);
        rewardedAd.setRevenueListener(this);

        // Load the first ad
        rewardedAd.loadAd();
    }

    private void loadRewardedAd() {
        // Skips the load when an ad is already ready and answers at once either way.
        if(!rewardedAd.isReady()) {
            rewardedAd.loadAd();
        }
        setRet(1, 2, 0, null, SDK_LOAD_REWARDEDAD);
    }

    /**
     * When no ad is ready, a load starts and showAd is called one second later whether or not the
     * load finished. The answer is sent at once; the reward result comes later from
     * onRewardedVideoCompleted under the same command number.
     */
    private void showRewardedAd() {
        if(rewardedAd.isReady()){
            rewardedAd.showAd();
        } else {
            rewardedAd.loadAd();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    rewardedAd.showAd();
                }
            }, 1000);
        }
        setRet(1, 2, 0, null, SDK_SHOW_REWARDEDAD);
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        // A success restarts the backoff, so the next failure waits 2 seconds again.
        retryAttempt = 0;

    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
    }

    /**
     * Hiding the ad, with or without a reward, triggers the next load, so an ad is usually ready
     * for the next show.
     */
    @Override
    public void onAdHidden(MaxAd maxAd) {
        // rewarded ad is hidden.Pre-load the next ad
        rewardedAd.loadAd();
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
    }

    @Override
    public void onAdRevenuePaid(MaxAd maxAd) {
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError maxError) {
        // retry with exponential backoff, capped at 64 seconds
        retryAttempt++;
        // The exponent is the attempt count capped at 6. Example: attempt 1 waits 2 s, attempt 3
        // waits 8 s, and attempt 6 or later waits 2^6 = 64 s.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rewardedAd.loadAd();
            }
        }, delayMillis);
    }

    /**
     * A display failure reloads right away instead of using the backoff.
     */
    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        // rewarded ad failed to display.We recommend loading the next ad
        rewardedAd.loadAd();
    }

    @Override
    public void onRewardedVideoStarted(MaxAd maxAd) {
    }

    /**
     * The reward result is sent when the video completes; onUserRewarded does nothing.
     */
    @Override
    public void onRewardedVideoCompleted(MaxAd maxAd) {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("errno", 0);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        // This is the second result for the show command, following the empty answer from
        // showRewardedAd.
        setRet(1, 2, 0, jObj.toString(), SDK_SHOW_REWARDEDAD);
    }

    @Override
    public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {

    }

    private void ShowTip(final String tip) {

    }

}
