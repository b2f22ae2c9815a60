/*
 * Lets static code from the game reach one registered handler: sdkReq parses the request on the
 * calling thread and runs the subclass's doSdkReq on the UI thread of that handler's Activity.
 * Subclasses read the command with parseReq and queue replies with setRet into a static queue that
 * getRet drains. The lifecycle and result methods are empty defaults that AppActivity calls, for a
 * subclass to override.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's side talks to the SDK through two static calls: sdkReq hands it a request
 * {"cmd": N, "param": {...}}, and getRet gives back, oldest first, what setRet stored.
 */
public abstract class AsynSdkReq {

    private static AsynSdkReq sHandler;
    /**
     * A concurrent queue lets setRet on the UI thread and getRet on the game's thread run at the
     * same time.
     */
    private static final Queue<String> sRets = new ConcurrentLinkedQueue<>();

    protected Activity curActivity;
    protected boolean isSdkInit;
    protected int mSdkCmd;

    public static void setHandler(AsynSdkReq handler) {
        sHandler = handler;
    }

    public static void sdkReq(final String req) {
        // Read once, so the posted task uses the handler registered at the time of the call; that
        // handler's curActivity must already be set.
        final AsynSdkReq handler = sHandler;
        try {
            final JSONObject joReq = new JSONObject(req);
            handler.curActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handler.doSdkReq(joReq);
                }
            });
        } catch (JSONException e) {
            // Malformed JSON is only logged and queues no reply.
            e.printStackTrace();
        }
    }

    // null when the game has read every return
    public static String getRet() {
        return sRets.poll();
    }

    public abstract void init(Activity activity);

    public abstract void doSdkReq(JSONObject joRet);

    protected JSONObject parseReq(JSONObject joRet) {
        if (!joRet.has("cmd"))
            return null;
        // A cmd that is not a number reads as 0, and a request without cmd leaves mSdkCmd as it
        // was.
        mSdkCmd = joRet.optInt("cmd");
        JSONObject param = joRet.optJSONObject("param");
        return param == null ? new JSONObject() : param;
    }

    protected void setRet(int status, int type, int code, String data, int cmd) {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("status", status);
            jObj.put("type", type);
            jObj.put("code", code);
            // JSONObject.put with a null value removes the key, so setRet with null data yields a
            // reply without data, which is what GameSide.assertAck checks for.
            jObj.put("data", data);
            jObj.put("cmd", cmd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sRets.add(jObj.toString());
    }

    protected void doSdkQuit(JSONObject param) {
        showQuit(param);
    }

    protected void showQuit(JSONObject param) {
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void destroy() {
        isSdkInit = false;
    }

    protected void onStart() {
    }

    protected void onStop() {
    }

    protected void onRestart() {
    }

    protected void onResume() {
    }

    protected void onPause() {
    }

    protected void onDestroy() {
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
