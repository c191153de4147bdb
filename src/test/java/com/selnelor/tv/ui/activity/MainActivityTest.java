/*
 * Checks MainActivity after a real login through LoginActivityTest's helpers against a local
 * ApiServer. The tests cover the my-page data, the startup dialogs for phone binding, VIP expiry
 * and updates, a restart on cached level tables, and logout. openMain logs in on the launcher and
 * builds MainActivity from the handed-over intent, waiting for its pager. shown finds a visible
 * dialog by type, and bag puts items into the Store for the test user.
 */
package com.selnelor.tv.ui.activity;

import static com.selnelor.tv.ui.activity.LoginActivityTest.logIn;
import static com.selnelor.tv.ui.activity.LoginActivityTest.startLauncher;
import static com.selnelor.tv.ui.activity.LoginActivityTest.waitFor;
import static com.selnelor.tv.ui.activity.LoginActivityTest.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.selnelor.server.ApiServer;
import com.selnelor.server.Store;
import com.selnelor.tv.R;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.ui.dialog.BindingPhoneDialog;
import com.selnelor.tv.ui.dialog.NewVersionUpdate;
import com.selnelor.tv.ui.dialog.VipTimeEndDialog;
import com.selnelor.tv.utils.MD5Util;
import com.selnelor.tv.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** MainActivity as the start screen hands over to it; logging out back to the start screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String PHONE = "13800002222";
    private ApiServer server;
    private Store.User user;
    private Context app;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer(new Store());
        server.startAndUse();
        // Each test's user has the MD5 hex of secret as password, which openMain types.
        user = server.store.addUser(PHONE, MD5Util.md5Hex("secret"), "1");
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
        IpAddressContant.setServer(IpAddressContant.baseUrl);
    }

    @Test
    public void mainShowsTheUserOnTheMyPage() throws Exception {
        user.richlevel = 20; // the top level: its row is the table's last
        // One gift log of 1500000000 from the user to a fresh receiver drives the experience line.
        // 1500000000 / 10000 shows as 150000.0万, and the threshold 2097150999 / 10000 rounds to
        // 209715.1.
        server.store.logGift(user.id, server.store.addUser(null, "", "0").id, 1500000000L);
        // A vip and a ride item in the user's bag give the two cards the VIP list waits for.
        bag("vip", "1");
        bag("ride", "2");
        final MainActivity main = openMain();
        // The my-page tab switches the pager to page 1.
        main.findViewById(R.id.layout_mypage).performClick();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.vp_one)).getCurrentItem());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                TextView name = (TextView) main.findViewById(R.id.name);
                return name != null && user.nickname.equals(name.getText().toString());
            }
        });
        assertEquals("ID:" + user.id, ((TextView) main.findViewById(R.id.mypage_id)).getText().toString());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView cards = (RecyclerView) main.findViewById(R.id.recycle_view_viplist);
                return cards.getAdapter() != null && cards.getAdapter().getItemCount() == 2;
            }
        });
        // experience: the gold spent, against the next level's threshold (level 20 ends at 2097150999)
        assertEquals("150000.0万/209715.1万经验", ((TextView) main.findViewById(R.id.exp_value)).getText().toString());
        // The login left the level tables saved. No bind dialog shows for this user, unlike the
        // next test where the phone is empty.
        assertFalse(SPUtils.getParam(app, "strlevel", "").toString().isEmpty());
        assertTrue(shown(BindingPhoneDialog.class) == null);
    }

    @Test
    public void userWithoutPhoneBindsOneWithAnSmsCode() throws Exception {
        // An empty phone makes MainActivity show the bind dialog at start.
        user.mobilephone = "";
        openMain();
        final Dialog bind = shown(BindingPhoneDialog.class);
        ((EditText) bind.findViewById(R.id.et_dl_uphonenum)).setText("13900009999");
        bind.findViewById(R.id.get_phone_code).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The code for mbind is read from the store.
                return server.store.smsCode("13900009999", "mbind") != null;
            }
        });
        ((EditText) bind.findViewById(R.id.et_dl_usmscode)).setText(server.store.smsCode("13900009999", "mbind"));
        bind.findViewById(R.id.bt_bind_phone).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The dialog closing marks the bind done; after that, both the store and SPUtils
                // hold the new number.
                return !bind.isShowing();
            }
        });
        assertEquals("13900009999", user.mobilephone);
        assertEquals("13900009999", SPUtils.getParam(app, "mobilephone", ""));
    }

    @Test
    public void vipEndingWithinADayShowsTheHoursLeft() throws Exception {
        user.vipLevel = 1;
        // Expiry 5 h 30 min from now, in seconds. The dialog shows whole hours, so it reads 5.
        user.vipExptime = System.currentTimeMillis() / 1000 + 5 * 3600 + 1800;
        openMain();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shown(VipTimeEndDialog.class) != null;
            }
        });
        assertEquals("还剩5小时", ((TextView) shown(VipTimeEndDialog.class).findViewById(R.id.vip_dialog_lefttime)).getText().toString());
    }

    @Test
    public void newerVersionOffersTheUpdate() throws Exception {
        Map<String, Object> version = new LinkedHashMap<>();
        // Current 165 is above the installed version, which the dialog shows as 164; 100 is the
        // minimum.
        version.put("minimum_version", "100");
        version.put("current_version", "165");
        version.put("update_content", "修复问题");
        server.store.currentVersion = version;
        openMain();
        Dialog update = shown(NewVersionUpdate.class);
        assertEquals("165(当前164)", ((TextView) update.findViewById(R.id.version_id)).getText().toString());
        assertEquals("修复问题", ((TextView) update.findViewById(R.id.update_info)).getText().toString());
    }

    @Test
    public void secondStartWithoutARideListShowsTheHome() throws Exception {
        // Without RideLevelData, the first start caches tables that lack the ride list.
        server.store.levelRes.remove("RideLevelData");
        Intent intent = logIn(startLauncher(), PHONE, "secret");
        // The first start only serves to fill the strlevel cache.
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !SPUtils.getParam(app, "strlevel", "").toString().isEmpty();
            }
        });
        // its cached tables are current, so the server sends empty ones; the cache has no ride list: it asks for all again
        final MainActivity again = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((ViewPager) again.findViewById(R.id.vp_one)).getAdapter() != null
                        && again.findViewById(R.id.lv_homepage) != null;
            }
        });
        // The second start must reach the home list and keep running.
        assertFalse(again.isFinishing());
    }

    @Test
    public void logOutReturnsToTheStartScreen() throws Exception {
        MainActivity main = openMain();
        // SetupActivity is built directly, with an intent as main would send.
        Activity setup = Robolectric.buildActivity(SetupActivity.class, new Intent(main, SetupActivity.class)).setup().get();
        setup.findViewById(R.id.exit_login).performClick();
        // The confirm button sits on the dialog the exit tap shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure).performClick();
        Intent start = waitForStarted(setup);
        assertEquals(LoginActivity.class.getName(), start.getComponent().getClassName());
        // Logout finishes both screens and clears the saved login JSON and id.
        assertTrue(main.isFinishing());
        assertTrue(setup.isFinishing());
        assertEquals("", SPUtils.getParam(app, "jsonfromlogin", ""));
        assertEquals("", SPUtils.getParam(app, "id", ""));
    }

    /** Logs in on the start screen and opens MainActivity with the intent it hands over. */
    private MainActivity openMain() throws Exception {
        Intent intent = logIn(startLauncher(), PHONE, "secret");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((ViewPager) main.findViewById(R.id.vp_one)).getAdapter() != null;
            }
        });
        return main;
    }

    private void bag(String type, String level) {
        // Puts a bag item of the given type and level for the test user straight into the store.
        Store.BagItem item = new Store.BagItem();
        item.userid = user.id;
        item.type = type;
        item.level = level;
        server.store.bag.add(item);
    }

    private static Dialog shown(Class<? extends Dialog> type) {
        // Returns the first dialog of that type that is still showing, or null; dismissed dialogs
        // of the type are passed over.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }
}
