/*
 * Keeps the MainActivity that opened the dialog and, on click, asks again for its
 * requiredPermissions with its permissionRequestCode, so the answer returns to that activity's
 * onRequestPermissionsResult.
 */
package unnamed;

import android.content.DialogInterface;

import com.velvitro.tshirtdesign.activities.MainActivity;

/**
 * "RE-TRY" of the permission-denied dialog: asks again for every permission the app needs.
 */
public class RetryPermissionListener implements DialogInterface.OnClickListener {
    private final MainActivity activity;

    public RetryPermissionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.requestPermissions(activity.requiredPermissions, activity.permissionRequestCode);
    }
}
