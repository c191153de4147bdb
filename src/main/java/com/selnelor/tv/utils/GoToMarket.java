/*
 * Opens a URL in whichever app handles ACTION_VIEW, and shows a toast when none can.
 */
package com.selnelor.tv.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens an update address (market or web page).
 */
public class GoToMarket {
    public static void gomarket(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets a non-activity context start the intent; when no app matches,
            // startActivity throws and the catch shows the toast.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showTaost(context, "no app can open " + url);
        }
    }
}
