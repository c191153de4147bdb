/*
 * Runs as a JUnit test that prints the app's first screen. It starts an in-process API server and
 * prints the address startAndUse returns. It then creates the launcher activity named in the
 * manifest and prints the visible text of its window and of any open dialog, then stops the
 * server.
 */
package com.selnelor.tv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selnelor.server.ApiServer;
import com.selnelor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: the host's part only. Robolectric creates DianjingApp from the
 * manifest; the stand-in server starts, the manifest's launcher activity is created, and this prints
 * what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        ApiServer server = new ApiServer(new Store());
        System.out.println("stand-in API server at " + server.startAndUse());
        DianjingApp app = (DianjingApp) RuntimeEnvironment.getApplication();
        // The launch intent comes from the package manager, so the activity follows the manifest's
        // launcher entry and no class is named here.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("start screen " + activity.getClass().getSimpleName() + " (channel " + app.getSubid() + ") shows:");
        print(activity.getWindow().getDecorView());
        // A dialog has its own window, so one shown during start-up is printed separately; only
        // the latest one is checked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            print(dialog.getWindow().getDecorView());
        }
        server.stop();
    }

    /** Visible texts in layout order; an empty text field shows its hint in brackets. */
    private static void print(View view) {
        // An invisible or gone view hides its whole subtree, so the recursion stops here.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            if (tv.getText().length() > 0) {
                System.out.println("  " + tv.getText());
            } else if (view instanceof EditText && tv.getHint() != null) {
                System.out.println("  [" + tv.getHint() + "]");
            }
        }
        // Children are visited in index order, which is the order printed.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
