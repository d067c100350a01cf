/*
 * Static helpers around Android runtime permissions for the camera and external storage. Callers
 * check a permission, ask the system for it with a request code, and read the first grant result
 * in their result callback. When an explanation is needed, showWhyThisPermission shows an
 * indefinite snackbar. Its action repeats the request with a code derived from the permission
 * list, and the caller's callback runs if the user dismisses it some other way.
 */
package com.lanlarix.vr.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

import com.lanlarix.vr.R;

public class PermissionsManager {

    /**
     * A single camera permission maps to 1 and a single storage permission to 2; any request with
     * several permissions uses 3.
     */
    public static final int CAMERA_REQ_CODE = 1;
    public static final int WRITE_EXTERNAL_STORAGE_REQ_CODE = 2;
    public static final int WRITE_AND_CAMERA_REQ_CODE = 3;

    public static boolean checkPermissionGranted(Activity activity, String permissionToCheck) {
        return ActivityCompat.checkSelfPermission(activity, permissionToCheck)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when the user denied the permission before without choosing not to be asked again,
     * which is when the system suggests showing a rationale.
     */
    public static boolean checkPreviouslyRevokedPermission(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity,
                permission);
    }


    public static void requestPermssions(Activity activity, int REQ_CODE, String... permissions) {
        ActivityCompat.requestPermissions(activity, permissions, REQ_CODE);
    }


    /**
     * Only the first result is checked, so for a multi-permission request this reflects just the
     * first permission. An empty array, as when the request is interrupted, counts as denied.
     */
    public static boolean checkPermissionResultGranted(int[] grantResults) {
        return grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    public static void showWhyThisPermission(final Activity activity, final View view,
                                             final SnackBarDismissedCallback callback,
                                             final String... permissions) {


        String message;

        // One permission gets its own explanation; two or more share a generic message.
        if (permissions.length == 1) {
            message = getMessageForPermission(activity, permissions[0]);
        } else {
            message = activity.getResources().getString(R.string.more_permissions_needed);
        }

        // Indefinite length keeps the message visible until the user acts on it or dismisses it.
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE)
                    .setAction(activity.getResources().getString(R.string.grant_permission),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    requestPermssions(activity,
                                            getReqCodeForPermissions(permissions), permissions);

                                }
                            });

        ((TextView) snackbar.getView().findViewById
                (R.id.snackbar_text)).setMaxLines(3);

        // notify the caller unless the snackbar was dismissed by its action
            snackbar.setCallback(new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar snackbar, int event) {
                    // Tapping the action re-requests the permission, so only other dismissals,
                    // such as a swipe or replacement by another snackbar, reach the callback.
                    if (event != DISMISS_EVENT_ACTION) {
                        callback.onDismissedSnackbar();
                    }
                    super.onDismissed(snackbar, event);
                }
            });

        snackbar.show();
    }

    /**
     * Example: {CAMERA} gives 1, {WRITE_EXTERNAL_STORAGE} gives 2 and both together give 3. A
     * single permission of any other kind leaves the default 0.
     */
    private static int getReqCodeForPermissions(String[] permissions) {

        int reqCode = 0;
        if (permissions.length == 1) {
            switch (permissions[0]) {
                case Manifest.permission.CAMERA:
                    reqCode = CAMERA_REQ_CODE;
                    break;

                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    reqCode = WRITE_EXTERNAL_STORAGE_REQ_CODE;
                    break;
            }

        } else {
            reqCode = WRITE_AND_CAMERA_REQ_CODE;
        }

        return reqCode;
    }

    public static String getMessageForPermission(Activity activity, String permission) {

        // Permissions other than camera and storage fall through and return the empty string.
        String message = "";
        switch (permission) {
            case Manifest.permission.CAMERA:
                message = activity.getResources().getString(R.string.why_camera_permission);
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                message = activity.getResources().getString(R.string.why_write_ext_permission);
                break;
        }

        return message;
    }

}
