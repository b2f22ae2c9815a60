/*
 * Covers Google sign-in through cmd 1, sign-out through cmd 8, and rewarded ads through cmd 105 to
 * show and cmd 106 to load. Failed ad loads are expected to retry after 2 s, doubling each time up
 * to 64 s.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.solririo.utils.MD5Util;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class SignInAdTest extends GameSide {

    private ShadowActivity.IntentForResult login() {
        req(1, "{\"key\":\"k3y\"}");
        // runOnUiThread runs at once on Robolectric's main thread, so the sign-in screen has
        // already been started when req returns.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(900001, signIn.requestCode);
        return signIn;
    }

    @Test
    public void loginGivesTheAccountWithItsSign() throws Exception {
        Intent account = new Intent().putExtra(GoogleSignIn.EXTRA_ID, "u42").putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "Ann");
        shadowOf(activity).receiveResult(login().intent, Activity.RESULT_OK, account);
        JSONObject ret = result(1);
        assertEquals(1, ret.getInt("errno"));
        assertEquals("u42", ret.getString("uid"));
        assertEquals("Ann", ret.getString("nickName"));
        assertTrue(ret.getBoolean("showAdButton"));
        String time = new JSONObject(ret.getString("extra")).getString("timestamp");
        // The token is makesign of the uid, the timestamp inside extra and the key sent with the
        // request, in that order.
        assertEquals(MD5Util.makesign("u42", time, "k3y"), ret.getString("token"));
        // makesign joins a, b and c into the single string abc before hashing, which this fixed
        // digest pins.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.makesign("a", "b", "c"));
    }

    @Test
    public void cancelledLoginFailsAndLogoutSignsOut() throws Exception {
        req(8, "{}"); // before any login
        // errno 21 comes both before any login and after a cancelled one; a cancel itself replies
        // with 3.
        assertEquals(21, result(8).getInt("errno"));
        shadowOf(activity).receiveResult(login().intent, Activity.RESULT_CANCELED, null);
        assertEquals(3, result(1).getInt("errno"));
        req(8, "{}");
        assertEquals(21, result(8).getInt("errno"));
    }

    /** 105 with a ready ad: acknowledged, then the completed video without waiting for a load. */
    private static void assertShown() throws Exception {
        req(105, "{}");
        assertAck(105);
        idle(0);
        assertEquals(0, result(105).getInt("errno"));
        // Nothing more is queued, so no further reply follows a shown ad.
        assertNull(AsynSdkReq.getRet());
    }

    @Test
    public void readyAdIsShownAndTheNextOneLoaded() throws Exception {
        assertShown();
        // The second show needs no wait, so a new ad is loaded after the first is shown.
        assertShown();
    }

    @Test
    public void adStillLoadingIsShownASecondLater() throws Exception {
        req(105, "{}");
        req(105, "{}");
        assertAck(105);
        assertAck(105);
        idle(0);
        assertEquals(0, result(105).getInt("errno"));
        // The first request shows the ready ad; the second waits for the next load and is shown a
        // second later.
        assertNull(AsynSdkReq.getRet());
        idle(1);
        assertEquals(0, result(105).getInt("errno"));
    }

    @Test
    public void loadAdLoadsOnlyWhenNotReady() throws Exception {
        req(106, "{}");
        assertAck(106);
        // An idle looper means nothing was scheduled, since an ad was already loaded.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());

        MaxRewardedAd.failLoads(1);
        assertShown(); // the reload after it fails, and its retry waits 2 s
        req(106, "{}");
        assertAck(106);
        // This load succeeds, so the next show needs no wait.
        idle(0);
        assertShown();
    }

    @Test
    public void failedLoadsAreRetriedWithBackoff() throws Exception {
        MaxRewardedAd.failLoads(7);
        assertShown();
        for (long seconds : new long[]{2, 4, 8, 16, 32, 64, 64}) {
            // The delay of the next scheduled retry, measured from now: seven failures give 2, 4,
            // 8, 16, 32, 64 and 64 seconds.
            assertEquals(seconds * 1000, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis());
            idle(seconds);
        }
        // The eighth load succeeds, so showing works again.
        assertShown();
    }
}
