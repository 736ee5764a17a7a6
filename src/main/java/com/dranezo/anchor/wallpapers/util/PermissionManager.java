/*
 * Wraps runtime permission checks and requests for an Activity through ActivityCompat. A single
 * lazily created instance serves callers. Every request uses REQUEST_CODE_ASK_PERMISSIONS, so the
 * results reach the Activity's permission callback under that code.
 */
package com.dranezo.anchor.wallpapers.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

public class PermissionManager {

    public static final int REQUEST_CODE_ASK_PERMISSIONS = 0;

    private static PermissionManager mPermissionManagerInstance = null;

    public static PermissionManager getInstance() {
        if (mPermissionManagerInstance == null)
            mPermissionManagerInstance = new PermissionManager();
        return mPermissionManagerInstance;
    }

    public boolean isPermissionGranted(Activity activity, String permission) {
        return ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasPermissions(Activity activity, String permissions[]) {
        // Stops at the first permission that is not granted and returns false; an empty array
        // returns true.
        boolean hasAllPermissions = true;
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                hasAllPermissions = true;
            } else {
                hasAllPermissions = false;
                break;
            }
        }
        return hasAllPermissions;
    }

    public void requestPermissions(Activity activity, String permissions[]) {
        // The user's answer comes later through the activity's callback, not as a return value.
        ActivityCompat.requestPermissions(activity, permissions, PermissionManager.REQUEST_CODE_ASK_PERMISSIONS);
    }

}
