/*
 * Gets the user to allow notifications and can open the system's notification settings. On API 33
 * and later, a denied permission is requested straight away when the system wants a rationale, and
 * otherwise only after the non-cancelable dialog. Below API 33 it is requested whenever
 * notifications are switched off. Every request uses code 10001, and the Activity must hand its
 * permission results to onRequestPermissionsResult, which turns the first result into one
 * PostCallback call.
 */
package com.solririo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import com.talsano.rebirthglobal.google.R;

public class PostPermissionUtils {
    private static final String POST_NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS";
    /**
     * Callers must pass results for this code to onRequestPermissionsResult; results for any other
     * code are ignored there.
     */
    private static final int POSTPERMISSION_REQUEST_CODE = 10001;

    /**
     * Does nothing when the permission is already granted on API 33 and later, or when
     * notifications are on below it.
     */
    public static void requestPostPermission(Activity activity) {
        // Runtime notification permission exists from API 33 on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ActivityCompat.checkSelfPermission(activity, POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {
                // The system returns false here both on the first ask and after the user chose not
                // to be asked again, and both of those cases go through the dialog.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, POST_NOTIFICATIONS)) {
                    requestPostPermission(activity, new String[]{POST_NOTIFICATIONS}, POSTPERMISSION_REQUEST_CODE);
                } else {
                    showNotificationPermissionDialog(activity);
                }
            }
        } else if (!NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            // Below API 33 the same request and code are used, so the result still arrives through
            // onRequestPermissionsResult.
            requestPostPermission(activity, new String[]{POST_NOTIFICATIONS}, POSTPERMISSION_REQUEST_CODE);
        }
    }

    private static void showNotificationPermissionDialog(final Activity activity) {
        // Not cancelable and only an OK button, so the dialog always ends in the system request.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.ym_permission_title)
                .setMessage(R.string.ym_postpermission_message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> requestPostPermission(activity, new String[]{POST_NOTIFICATIONS}, POSTPERMISSION_REQUEST_CODE))
                .setCancelable(false).show();
    }

    /**
     * The result comes back later to the Activity's onRequestPermissionsResult with this code, not
     * to the caller.
     */
    private static void requestPostPermission(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void enableNotification(Context context) {
        // If the notification settings screen can't be opened, the app details screen is opened
        // instead. A failure there is not caught.
        try {
            Intent intent = new Intent();
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
            intent.putExtra("android.provider.extra.CHANNEL_ID", context.getApplicationInfo().uid);
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // Fall back to the app's details settings screen
            Intent intent2 = new Intent();
            intent2.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent2.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(intent2);
        }
    }

    /**
     * callback is dereferenced whenever the code matches, so it must not be null then.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, PostCallback callback) {
        // The callback is not called for other request codes.
        if (requestCode != POSTPERMISSION_REQUEST_CODE) {
            return;
        }
        // An empty result means the request was interrupted, so it counts as denied. Only the
        // first result is read.
        if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionDenied();
        } else {
            callback.onPermissionGranted();
        }
    }

    /**
     * Exactly one of its methods runs for each result carrying code 10001.
     */
    public interface PostCallback {
        void onPermissionGranted();

        void onPermissionDenied();
    }

}
