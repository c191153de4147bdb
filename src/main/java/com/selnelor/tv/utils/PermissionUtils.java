/*
 * Checks sets of runtime permissions. When any is missing, it requests only those and returns
 * false, and the answer arrives later in the activity's onRequestPermissionsResult with request
 * code 100. true means every listed permission was already granted and no dialog appears.
 */
package com.selnelor.tv.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: true when all are granted, otherwise the missing ones are requested.
 */
public class PermissionUtils {
    public static boolean checkPublishPermission(Activity activity) {
        return check(activity, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    public static boolean checkPublishPermissionPhotoAndCamera(Activity activity) {
        return check(activity, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Opens this app's settings page, where the user can grant permissions. */
    public static void gotoMiuiPermission(Context context) {
        // The package: URI opens this app's own details page in system settings, where permissions
        // can be granted after the user has declined them.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        // NEW_TASK is needed because the context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static boolean check(Activity activity, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Each permission is checked on its own; with CAMERA granted and RECORD_AUDIO denied,
            // only RECORD_AUDIO is requested.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        // The call returns at once, before the user answers, so false means the request is pending
        // and does not mean refused.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 100);
        return false;
    }
}
