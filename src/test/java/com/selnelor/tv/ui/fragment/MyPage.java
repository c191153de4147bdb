/*
 * Test helpers that drive the app through Robolectric as a user would. logIn fills the login
 * dialog and waits for the MainActivity intent. open builds that activity and clicks the my-page
 * tab, and the three-argument open clicks an entry and builds whatever activity that click
 * started. Every wait goes through waitFor, which alternates running the main looper with short
 * sleeps so that replies from other threads can arrive and be delivered. rows, row and drag work
 * on ListViews that are never laid out by a real window, so they measure, lay out and dispatch
 * touches by hand.
 */
package com.selnelor.tv.ui.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selnelor.tv.R;
import com.selnelor.tv.ui.activity.LoginActivity;
import com.selnelor.tv.ui.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** The "my" page (UserInfoFragment) as a user reaches it, and the steps the tests of its screens share. */
public final class MyPage {
    private MyPage() {
    }

    /** Logs in on the start screen (password "secret"), opens the home screen it starts and goes to the "my" page. */
    public static MainActivity open(String uname) throws Exception {
        // Builds MainActivity from the exact intent LoginActivity started, so it keeps whatever
        // extras login put on it. It then waits until edit_personal_data can be found before
        // clicking layout_mypage, so callers always get a home screen whose my-page views exist.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn(uname)).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return main.findViewById(R.id.edit_personal_data) != null;
            }
        });
        main.findViewById(R.id.layout_mypage).performClick();
        return main;
    }

    /** Logs in on the start screen (password "secret") and returns the intent of the home screen it starts. */
    public static Intent logIn(String uname) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The launcher intent starts LoginActivity the way the device launcher would. The login
        // form is a dialog, so it is taken as the latest dialog shown rather than from the
        // activity's views.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_login)).setText(uname);
        ((EditText) dialog.findViewById(R.id.et_psw)).setText("secret");
        dialog.findViewById(R.id.bt_login).performClick();
        return waitForStarted(login, MainActivity.class);
    }

    /** Clicks the entry and builds the screen of the intent the click started. */
    public static <T extends Activity> T open(Activity from, int viewId, Class<T> expected) throws Exception {
        from.findViewById(viewId).performClick();
        return startedFrom(from, expected);
    }

    public static <T extends Activity> T startedFrom(Activity from, Class<T> expected) throws Exception {
        // Builds a new instance of expected from the started intent. The starting activity is not
        // finished by this, so both stay alive; callers can keep using the old one.
        return Robolectric.buildActivity(expected, waitForStarted(from, expected)).setup().get();
    }

    /** The next started intent of this class (permission requests and other screens are started too). */
    public static Intent waitForStarted(final Activity activity, final Class<? extends Activity> expected) throws Exception {
        // A one-element array because the anonymous Callable can only capture effectively final
        // locals but must hand the intent back.
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Intents are popped one at a time, so a non-matching start such as a permission
                // request is consumed and dropped and does not block the wait. The activity's
                // queue is checked before the application's, since a start can be recorded on
                // either.
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next == null) {
                    next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                }
                if (next != null && next.getComponent() != null
                        && expected.getName().equals(next.getComponent().getClassName())) {
                    started[0] = next;
                }
                // Once a match is stored it stays, so a later poll that pops nothing still reports
                // success.
                return started[0] != null;
            }
        });
        return started[0];
    }

    public static Callable<Boolean> rows(final ListView list, final int n) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // Layout is forced on every poll because the list has no real window; 480 by 2000
                // is just a fixed box to lay rows into.
                list.measure(0, 0);
                list.layout(0, 0, 480, 2000);
                // Counts data rows only. For example, an adapter count of 2 with one pull-refresh
                // header and no footer gives 2 - 1 - 0 = 1 row.
                return list.getAdapter() != null
                        && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= n;
            }
        };
    }

    public static View row(ListView list, int i) {
        // i is a data index and header views come first in the adapter, so with one header, row 0
        // is adapter position 1. getView is called without a convertView, so it builds a fresh row
        // rather than the one on screen.
        int pos = list.getHeaderViewsCount() + i;
        return list.getAdapter().getView(pos, null, list);
    }

    /** A finger from fromY to toY on the list's pull-refresh layout. */
    public static void drag(ListView list, float fromY, float toY) {
        // Touches go to the list's parent, so the caller's list must sit directly inside the
        // pull-refresh layout.
        View layout = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        // Down at fromY, a move halfway, a move to toY, then up at toY. For example, 100 to 400
        // gives 100, 250, 400 and 400, each 20 ms apart and all sharing down time t.
        float[] ys = {fromY, (fromY + toY) / 2, toY, toY};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0);
            layout.dispatchTouchEvent(e);
            // Events come from MotionEvent's pool, so each is returned once it has been
            // dispatched.
            e.recycle();
        }
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        boolean met = condition.call();
        // At most 500 rounds of idling plus a 10 ms sleep, about 5 s in all. The condition is
        // checked once before any idling, so a condition that is already met costs nothing.
        for (int i = 0; i < 500 && !met; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            met = condition.call();
        }
        // A condition still false after the last round fails the calling test here rather than
        // letting it go on with missing views or data.
        assertTrue("condition not met in time", met);
    }
}
