package com.selnelor.tv.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.selnelor.server.ApiServer;
import com.selnelor.server.Store;
import com.selnelor.tv.R;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.ui.activity.LoginActivity;
import com.selnelor.tv.ui.activity.MainActivity;
import com.selnelor.tv.utils.MD5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** The home page: hot and signed room lists, banner, games, search, back to the hall. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {
    private static final String PHONE = "13800002222";
    private ApiServer server;
    private Store.User me;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer(new Store());
        server.startAndUse();
        me = server.store.addUser(PHONE, MD5Util.md5Hex("secret"), "1");
    }

    @After
    public void tearDown() {
        server.stop();
        IpAddressContant.setServer(IpAddressContant.baseUrl);
    }

    @Test
    public void browseHotRooms() throws Exception {
        for (int i = 0; i < 21; i++) {
            room("anchor" + i, i % 2 == 0, i, false);
        }
        MainActivity main = startMain(false);
        final ListView hot = list(main, 0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return hot.getAdapter() != null && hot.getAdapter().getCount() > 2;
            }
        });
        System.out.println("count " + hot.getAdapter().getCount() + " children " + hot.getChildCount() + " h " + hot.getHeight());
    }

    private Store.User room(String nick, boolean live, int viewers, boolean signed) {
        Store.User anchor = server.store.addUser(null, "", "1");
        anchor.nickname = nick;
        Store.Room room = server.store.room(anchor);
        room.live = live;
        room.onlinenum = viewers;
        room.signed = signed;
        return anchor;
    }

    /** Logs in on the start screen and opens the home screen with the intent it starts. */
    private MainActivity startMain(boolean fromHall) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_login)).setText(PHONE);
        ((EditText) dialog.findViewById(R.id.et_psw)).setText("secret");
        dialog.findViewById(R.id.bt_login).performClick();
        try { waitForStarted(login); } catch (AssertionError e) { System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); throw e; }
        Intent intent = shadowOf(login).getNextStartedActivity();
        intent.putExtra("isFromHall", fromHall);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return main.findViewById(R.id.lv_homepage) != null;
            }
        });
        return main;
    }

    /** The list of home tab i (0 hot, 1 signed). */
    private ListView list(MainActivity main, int tab) {
        MainFragment mainFragment = (MainFragment) main.getSupportFragmentManager().getFragments().get(0);
        return (ListView) mainFragment.getChildFragmentManager().getFragments().get(tab).getView().findViewById(R.id.lv_homepage);
    }

    static Intent waitForStarted(final Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }
}
