package com.selnelor.tv.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selnelor.server.ApiServer;
import com.selnelor.server.Store;
import com.selnelor.tv.R;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.config.SystemConfig;
import com.selnelor.tv.ui.activity.AboutUsActivity;
import com.selnelor.tv.ui.activity.FeedBackActivity;
import com.selnelor.tv.ui.activity.GetMoneyRecordActivity;
import com.selnelor.tv.ui.activity.ModifyMarkActivity;
import com.selnelor.tv.ui.activity.ModifyNickActivity;
import com.selnelor.tv.ui.activity.PersonalDataActivity;
import com.selnelor.tv.ui.activity.SetupActivity;
import com.selnelor.tv.bean.UserLoginBean;
import com.selnelor.tv.okhttpbean.response.UserInfoResp;
import com.selnelor.tv.utils.MD5Util;
import com.selnelor.tv.utils.SPUtils;
import com.selnelor.tv.utils.okhttp.JsonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.concurrent.Callable;

/**
 * Screens the "my" page (UserInfoFragment) opens, started with the intents it builds, the user logged
 * in as the start screen does it (MainActivity, their parent, is not in the build yet).
 */
@RunWith(RobolectricTestRunner.class)
public class MyPageTest {
    private static final String PHONE = "13800003333";
    private ApiServer server;
    private Store.User me;
    private Store.User anchor;
    private UserLoginBean.ResultDataBean login;
    private String strlevel;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer(new Store());
        server.startAndUse();
        me = server.store.addUser(PHONE, MD5Util.md5Hex("secret"), "1");
        me.signature = "hello";
        anchor = server.store.addUser(null, "", "0");
        anchor.nickname = "anchorA";
    }

    @After
    public void tearDown() {
        server.stop();
        IpAddressContant.setServer(IpAddressContant.baseUrl);
    }

    @Test
    public void seeMyProfile() throws Exception {
        final Activity data = personalData();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(data, R.id.tv_nickname).equals(me.nickname);
            }
        });
        assertEquals(me.id, text(data, R.id.tv_id));
        assertEquals("hello", text(data, R.id.tv_signure));
        assertEquals(PHONE, text(data, R.id.tv_bindphonenum));
    }

    @Test
    public void changeNicknameFreeThenPaid() throws Exception {
        me.gold = 150;
        Activity data = personalData();
        Activity nick = open(loaded(data), R.id.modify_nick, ModifyNickActivity.class);
        data = saveNick(nick, "newnick");
        waitFor(serverNick("newnick"));
        assertEquals(150, me.gold);
        // the second change is paid: confirm the price, the server takes the coins
        nick = open(loaded(data), R.id.modify_nick, ModifyNickActivity.class);
        saveNick(nick, "paidnick");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((TextView) confirm.findViewById(R.id.dialog_message)).getText().toString().contains("100"));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(serverNick("paidnick"));
        assertEquals(50, me.gold);
        // too few coins left: the server refuses and says why
        nick = open(loaded(startedFrom(nick, PersonalDataActivity.class)), R.id.modify_nick, ModifyNickActivity.class);
        saveNick(nick, "third");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return String.valueOf(ShadowToast.getTextOfLatestToast()).contains("云豆不足");
            }
        });
        assertEquals("paidnick", me.nickname);
        assertEquals(50, me.gold);
    }

    @Test
    public void changeSignature() throws Exception {
        Activity data = personalData();
        Activity mark = open(loaded(data), R.id.modify_mark, ModifyMarkActivity.class);
        ((EditText) mark.findViewById(R.id.editText_mark)).setText("new words");
        mark.findViewById(R.id.tv_top_right_text).performClick();
        final Activity back = startedFrom(mark, PersonalDataActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(back, R.id.tv_signure).equals("new words");
            }
        });
        assertEquals("new words", me.signature);
    }

    @Test
    public void unbindAndBindPhone() throws Exception {
        Activity data = personalData();
        data.findViewById(R.id.modify_bind_phone).performClick();
        Dialog unbind = ShadowDialog.getLatestDialog();
        unbind.findViewById(R.id.get_phone_code).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.store.smsCode(PHONE, "munbind") != null;
            }
        });
        ((EditText) unbind.findViewById(R.id.et_dl_usmscode)).setText(server.store.smsCode(PHONE, "munbind"));
        unbind.findViewById(R.id.next).performClick();
        Dialog bind = ShadowDialog.getLatestDialog();
        final String newPhone = "13900004444";
        ((EditText) bind.findViewById(R.id.et_dl_uphonenum)).setText(newPhone);
        bind.findViewById(R.id.get_phone_code).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.store.smsCode(newPhone, "mbind") != null;
            }
        });
        ((EditText) bind.findViewById(R.id.et_dl_usmscode)).setText(server.store.smsCode(newPhone, "mbind"));
        bind.findViewById(R.id.bt_bind_phone).performClick();
        final Activity shown = data;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(shown, R.id.tv_bindphonenum).equals(newPhone);
            }
        });
        assertEquals(newPhone, me.mobilephone);
    }

    @Test
    public void settingsSwitchesClearCacheAndAboutUs() throws Exception {
        login();
        Activity setup = Robolectric.buildActivity(SetupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SetupActivity.class)).setup().get();
        CheckBox liveMsg = (CheckBox) setup.findViewById(R.id.live_message_switch);
        assertTrue(liveMsg.isChecked());
        liveMsg.performClick();
        assertEquals(0, SystemConfig.instance().getIntConfig(SystemConfig.SysCfgDimension.LIVE_MSG_INFORM.toString(), 1));
        java.io.File junk = new java.io.File(setup.getCacheDir(), "junk.bin");
        java.io.FileOutputStream out = new java.io.FileOutputStream(junk);
        out.write(new byte[4096]);
        out.close();
        setup.findViewById(R.id.clear_buffer_textView).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure).performClick();
        assertFalse(junk.exists());
        Activity about = open(setup, R.id.about_91y, AboutUsActivity.class);
        assertTrue(text(about, R.id.subid_info).startsWith("渠道："));
    }

    @Test
    public void reportAUser() throws Exception {
        login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class);
        intent.putExtra("aimid", anchor.id);
        intent.putExtra("roomid", anchor.roomid);
        Activity report = Robolectric.buildActivity(FeedBackActivity.class, intent).setup().get();
        ((CheckBox) report.findViewById(R.id.checkbox_02)).setChecked(true);
        ((CheckBox) report.findViewById(R.id.checkbox_05)).setChecked(true);
        report.findViewById(R.id.bt_feedback_commit).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !server.store.reports.isEmpty();
            }
        });
        assertEquals(anchor.id, server.store.reports.get(0).get("userid"));
        assertEquals("政治敏感|其他", server.store.reports.get(0).get("class"));
    }

    @Test
    public void withdrawRecords() throws Exception {
        login();
        Store.RedPackExchange ex = new Store.RedPackExchange();
        ex.userid = me.id;
        ex.cents = 1000;
        ex.addTime = "2024-01-02 10:00:00";
        ex.status = 2;
        server.store.redPackExchanges.add(ex);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetMoneyRecordActivity.class);
        intent.putExtra("selfid", me.id);
        Activity records = Robolectric.buildActivity(GetMoneyRecordActivity.class, intent).setup().get();
        ListView list = (ListView) records.findViewById(R.id.list_money_record);
        waitFor(rows(list, 1));
        View row = row(list, 0);
        assertEquals("10.00元", ((TextView) row.findViewById(R.id.tv_withdrawlist_money)).getText().toString());
        assertEquals("兑换成功", ((TextView) row.findViewById(R.id.tv_withdrawlist_stats)).getText().toString());
    }

    // ---- helpers ----

    private void follow(Store.User a, Store.User b) {
        if (!server.store.follows.containsKey(a.id)) {
            server.store.follows.put(a.id, new HashSet<String>());
        }
        server.store.follows.get(a.id).add(b.id);
    }

    private Activity saveNick(Activity nick, String value) throws Exception {
        ((EditText) nick.findViewById(R.id.editText_nick)).setText(value);
        nick.findViewById(R.id.tv_top_right_text).performClick();
        if (ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()) {
            return null;
        }
        return startedFrom(nick, PersonalDataActivity.class);
    }

    private Callable<Boolean> serverNick(final String nick) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return nick.equals(me.nickname);
            }
        };
    }

    /** Logs in as the start screen does (RegisterFragment.toMainAfterLogin) and loads the level table as MainActivity saves it. */
    private void login() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String upwd = MD5Util.md5Hex("secret").toLowerCase();
        String query = "action=login&id=103&livemode=1&mobilelabel=test&sub_id=selnelor01&time="
                + System.currentTimeMillis() / 1000 + "&uname=" + PHONE + "&upwd=" + upwd + "&versions=164";
        String sign = MD5Util.md5Hex(query + "&key=" + IpAddressContant.keyTest).toUpperCase();
        String body = http(server.getBaseUrl() + "/gateway.php", "p=" + java.net.URLEncoder.encode(
                MD5Util.toURLEncoded(MD5Util.encryptDES(query + "&sign=" + sign)), "UTF-8"));
        UserLoginBean bean = JsonUtil.getObj(body, UserLoginBean.class);
        SPUtils.setParam(app, "ExpireAbsTime", bean.getResultToken().getExpireAbsTime());
        SPUtils.setParam(app, "loginToken", bean.getResultToken().getLoginToken());
        SPUtils.setParam(app, "logintype", "91y");
        app.getSharedPreferences("loginmsg", Context.MODE_PRIVATE).edit().putBoolean("isLogin", true)
                .putString("selfid", me.id).commit();
        SPUtils.saveObject(app, JsonUtil.getObj(JsonUtil.toString(bean.getResultData().get(0)), UserInfoResp.class));
        SPUtils.setParam(app, "jsonfromlogin", body);
        login = bean.getResultData().get(0);
        strlevel = http(server.getBaseUrl() + "/api/sys/index.php?action=resource-new&class=all&version=0", null);
        SPUtils.setParam(app, "strlevel", strlevel);
    }

    static String http(String url, String form) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes("UTF-8"));
        }
        java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
        return in.hasNext() ? in.next() : "";
    }

    /** PersonalDataActivity with the extras UserInfoFragment (edit_personal_data) gives it. */
    private Activity personalData() throws Exception {
        login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalDataActivity.class);
        intent.putExtra("selfid", me.id);
        intent.putExtra("strlevelbean", strlevel);
        intent.putExtra("isfree", login.getIsfree());
        intent.putExtra("modifynicknameprice", login.getNick_modify_price());
        intent.putExtra("mobilephone", login.getMobilephone());
        return Robolectric.buildActivity(PersonalDataActivity.class, intent).setup().get();
    }

    /** Waits until the personal data screen shows the server's card (as a user waits before editing). */
    private Activity loaded(final Activity data) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(data, R.id.tv_id).equals(me.id);
            }
        });
        return data;
    }

    /** Clicks the view and builds the activity of the intent the click started. */
    private Activity open(Activity from, int viewId, Class<? extends Activity> expected) throws Exception {
        from.findViewById(viewId).performClick();
        return startedFrom(from, expected);
    }

    private Activity startedFrom(Activity from, Class<? extends Activity> expected) throws Exception {
        Intent intent = waitForStarted(from);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    static Intent waitForStarted(final Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // permission requests are started too: only an activity of the app counts
                started[0] = shadowOf(activity).getNextStartedActivity();
                if (started[0] == null) {
                    started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                }
                return started[0] != null && started[0].getComponent() != null;
            }
        });
        return started[0];
    }

    static Callable<Boolean> rows(final ListView list, final int n) {
        return new Callable<Boolean>() {
            public Boolean call() {
                list.measure(0, 0);
                list.layout(0, 0, 480, 2000);
                return list.getAdapter() != null
                        && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= n;
            }
        };
    }

    /** The list of the other user's page whose adapter is of this class. */
    private static ListView pagerList(Activity other, Class<?> adapter) {
        android.view.ViewGroup pager = (android.view.ViewGroup) other.findViewById(R.id.viewPager);
        pager.measure(0, 0);
        pager.layout(0, 0, 480, 2000);
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView list = (ListView) pager.getChildAt(i).findViewById(R.id.xlist_seeother);
            android.widget.ListAdapter a = list.getAdapter();
            if (a instanceof android.widget.HeaderViewListAdapter) {
                a = ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter();
            }
            if (adapter.isInstance(a)) {
                return list;
            }
        }
        throw new AssertionError("no page with " + adapter.getSimpleName());
    }

    static View row(ListView list, int i) {
        int pos = list.getHeaderViewsCount() + i;
        return list.getAdapter().getView(pos, null, list);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        boolean met = condition.call();
        for (int i = 0; i < 500 && !met; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            met = condition.call();
        }
        assertTrue("condition not met in time", met);
    }
}
