/*
 * Restarts the app's UI from its launcher activity and closes the calling one.
 */
package com.selnelor.tv.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Navigation helpers.
 */
public class HelperUtil {
    /** Back to the start screen: the package's launcher activity, on top of a cleared task. */
    public static void toAppStart(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            // CLEAR_TASK together with NEW_TASK removes every activity of the task before the
            // launcher one starts, so back does not return to old screens.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
        // The caller finishes even when the package has no launch intent.
        activity.finish();
    }
}
