/*
 * Base for the tests that drive AppActivity through AsynSdkReq's static entry. Each test starts
 * with an empty reply queue and a freshly set up Activity. It sends requests with req, advances
 * the main looper with idle, and reads replies in order with assertAck and result.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Launches AppActivity and talks to it as the game's Lua side does, through the entry. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameSide {
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @Before
    public void launch() {
        // The queue is static, so replies left by an earlier test would otherwise be read first.
        while (AsynSdkReq.getRet() != null) {
        }
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    protected static void req(int cmd, String param) {
        // param is inserted as raw JSON text, so callers pass an object literal such as {}.
        AsynSdkReq.sdkReq("{\"cmd\":" + cmd + ",\"param\":" + param + "}");
    }

    protected static void idle(long seconds) {
        // idle(0) runs only tasks already due, without moving the clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The next return: an acknowledgement of cmd, with no data. */
    protected static void assertAck(int cmd) throws JSONException {
        assertFalse(next(cmd).has("data"));
    }

    /** The next return's data, under cmd. */
    protected static JSONObject result(int cmd) throws JSONException {
        // data holds JSON as a string, so it is parsed a second time.
        return new JSONObject(next(cmd).getString("data"));
    }

    private static JSONObject next(int cmd) throws JSONException {
        String ret = AsynSdkReq.getRet();
        assertNotNull("no return", ret);
        JSONObject jo = new JSONObject(ret);
        assertEquals(cmd, jo.getInt("cmd"));
        return jo;
    }
}
