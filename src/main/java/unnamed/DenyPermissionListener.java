/*
 * Closes the dialog and does nothing else, so no permission is asked for again.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * "I'M SURE" of the permission-denied dialog: the user keeps the denial, so it only closes.
 */
public class DenyPermissionListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
