/*
 * Hosts the game and hands all of its Activity callbacks to a PfHandlerImp. It registers that
 * handler with AsynSdkReq before calling init, so requests made after onCreate reach it. Each
 * callback runs the framework's version first, then the handler's.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

public class AppActivity extends Activity {

    /**
     * Set by each onCreate, so exitGame finishes the most recently created instance.
     */
    private static AppActivity sActivity;
    private PfHandlerImp mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sActivity = this;
        mHandler = new PfHandlerImp();
        AsynSdkReq.setHandler(mHandler);
        mHandler.init(this);
    }

    public static void exitGame() {
        sActivity.finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mHandler.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mHandler.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mHandler.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mHandler.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHandler.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mHandler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The handler sees the key first; when it returns true the framework's handling is
        // skipped, which is how StartTest finds that back does not finish the Activity.
        return mHandler.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
