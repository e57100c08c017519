/*
 * Reports whether runtime permissions are held, both before asking for them and from the grant
 * results the system returns for a request.
 */
package com.lanneria.android.client.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Checks for runtime permissions.
 */
public class PermissionUtils {

    /**
     * True when every one of the permissions is granted.
     */
    public static boolean checkPermissions(Context context, String[] permissions) {
        // An empty array returns true, since no permission is missing. The loop stops at the first
        // permission that is not granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the request returned results and all of them are grants; an empty array means the
     * request was cancelled.
     */
    public static boolean checkGrantResults(int[] grantResults) {
        // Without this check, an empty array would pass the loop and return true.
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
