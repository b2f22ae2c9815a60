/*
 * Checks what launch and plain commands do: the notification dialog and where permission results
 * go, and the back key. It also covers the cmd 3 quit dialog, the screens opened by cmds 102, 40
 * and 104, and analytics events from cmd 103. Finally it checks the acknowledgement given to
 * commands without special handling.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class StartTest extends GameSide {

    @Test
    public void firstLaunchAsksForNotificationsThroughTheDialog() {
        // Already shown by the setup in GameSide.launch.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Notifications", shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(com.talsano.rebirthglobal.google.R.string.ym_postpermission_message),
                shadowOf(dialog).getMessage().toString());
        // OK leads to the system request with code 10001.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(10001, request.requestCode);
        assertEquals("android.permission.POST_NOTIFICATIONS", request.requestedPermissions[0]);

        Robolectric.buildActivity(AppActivity.class).setup();
        // A second launch in the same test shows no new dialog.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void deniedPermissionIsAskedAgainOnRestartAndGrantedIsSaved() {
        String[] post = {"android.permission.POST_NOTIFICATIONS"};
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // -1 is PackageManager.PERMISSION_DENIED and 0 is PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(10001, post, new int[]{-1});
        // After a denial, restarting the Activity shows the dialog again.
        controller.pause().stop().restart();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(first, again);

        activity.onRequestPermissionsResult(10001, post, new int[]{0});
        // A grant is saved in the post_permission preferences under postStatus, and the next
        // restart shows no dialog.
        assertTrue(activity.getSharedPreferences("post_permission", 0).getBoolean("postStatus", false));
        controller.pause().stop().restart();
        assertSame(again, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void backKeyIsSwallowed() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Neither the down nor the up event finishes the Activity.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void quitOkFinishesTheGame() {
        // title, msg, ok and cancel fill the quit dialog's title, message and buttons.
        req(3, "{\"title\":\"Quit\",\"msg\":\"Leave?\",\"ok\":\"Yes\",\"cancel\":\"No\"}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Leave?", shadowOf(dialog).getMessage().toString());
        assertEquals("No", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsUrlAndStoreOpenTheirScreens() throws Exception {
        req(102, "{}");
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // cmd 102 opens the notification settings screen that enableNotification tries first.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertAck(102);

        req(40, "{\"url\":\"https://example.com/notice\"}");
        assertEquals("https://example.com/notice", shadowOf(activity).getNextStartedActivity().getDataString());
        assertAck(40);

        req(104, "{}");
        // cmd 104 sends its intent to the Play Store package.
        assertEquals("com.android.vending", shadowOf(activity).getNextStartedActivity().getPackage());
        assertAck(104);
    }

    @Test
    public void eventsReachAnalytics() throws Exception {
        req(103, "{\"eventName\":\"charge\"}");
        req(103, "{\"eventName\":\"lobby\"}");
        assertAck(103);
        assertAck(103);
        // charge is logged at once, while lobby only turns into lobby_a, lobby_b and lobby_c after
        // a second.
        assertEquals(List.of("charge"), events());
        idle(1);
        assertEquals(List.of("charge", "lobby_a", "lobby_b", "lobby_c"), events());
    }

    private static List<String> events() {
        // Events are read back from log lines under the FirebaseAnalytics tag.
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void otherCommandsAreAcknowledgedAndNoCmdIsIgnored() throws Exception {
        AsynSdkReq.sdkReq("{\"cmd\":27}");
        req(999, "{}");
        // A request with no cmd gets no reply at all, while a request without param is still
        // acknowledged.
        AsynSdkReq.sdkReq("{\"param\":{}}");
        assertAck(27);
        assertAck(999);
        assertNull(AsynSdkReq.getRet());
    }
}
