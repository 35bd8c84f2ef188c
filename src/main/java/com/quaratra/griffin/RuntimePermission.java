package com.quaratra.griffin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import java.util.ArrayList;

/**
 * Asks for the run-time permissions (API 23+) that are not granted yet. Each permission is
 * reported through Checked.onPermissionChecked, then the overall result through
 * onAllPermissionsChecked. The activity must forward its onRequestPermissionsResult here.
 */
public class RuntimePermission {

    public interface Checked {
        void onPermissionChecked(String permission, Boolean permissionGranted);
        void onAllPermissionsChecked(Boolean allPermissionsGranted);
    }

    private static final int REQUEST_CODE = 9301;

    private Activity m_activity = null;
    private Checked m_checked = null;

    /**
     * The rationales are accepted for the caller's list of permissions but not shown; the system
     * dialog is the only prompt.
     */
    public void prompt(Activity activity, String[] permissions, String[] rationales, Checked checked) {
        m_activity = activity;
        m_checked = checked;

        ArrayList<String> needed = new ArrayList<String>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                checked.onPermissionChecked(permission, true);
            } else {
                needed.add(permission);
            }
        }

        // Nothing to ask for: everything is granted at once.
        if (needed.isEmpty()) {
            checked.onAllPermissionsChecked(true);
            return;
        }

        activity.requestPermissions(needed.toArray(new String[needed.size()]), REQUEST_CODE);
    }

    /**
     * An interrupted request arrives with empty arrays and counts as refused.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || m_checked == null) {
            return;
        }

        boolean allGranted = permissions.length > 0;
        for (int i = 0; i < permissions.length; i++) {
            boolean granted = i < grantResults.length
                    && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            m_checked.onPermissionChecked(permissions[i], granted);
            allGranted &= granted;
        }
        m_checked.onAllPermissionsChecked(allGranted);
    }

    /**
     * Shows the message over the activity given to prompt, with one OK button that calls listener.
     */
    public void showAlert(String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(m_activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }
}
