/*
 * Reads whole asset files as UTF-8 text, and hides the soft keyboard.
 */
package com.selnelor.tv.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Asset text and keyboard helpers.
 */
public class MyUtils {
    /** The UTF-8 text of an asset file, "" if it cannot be read. */
    public static String readAssert(Context context, String name) {
        // try-with-resources closes the asset stream on every path; a missing asset throws and
        // ends as an empty string.
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // Decoding happens once at the end, so a multi-byte character split across two
            // 4096-byte reads stays whole.
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static void hideKeyBoard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // Without a focused view there is no window token to give the input method, so nothing is
        // done.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
