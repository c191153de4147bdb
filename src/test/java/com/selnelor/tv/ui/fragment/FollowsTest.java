package com.selnelor.tv.ui.fragment;

import static com.selnelor.tv.ui.fragment.MyPageTest.http;
import static com.selnelor.tv.ui.fragment.MyPageTest.row;
import static com.selnelor.tv.ui.fragment.MyPageTest.rows;
import static com.selnelor.tv.ui.fragment.MyPageTest.text;
import static com.selnelor.tv.ui.fragment.MyPageTest.waitFor;
import static com.selnelor.tv.ui.fragment.MyPageTest.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selnelor.server.ApiServer;
import com.selnelor.server.Store;
import com.selnelor.tv.R;
import com.selnelor.tv.config.IpAddressContant;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.concurrent.Callable;

/**
 * My follows and fans (UserInfoFragment's tv_follow / tv_fans) and another user's page, started with the
 * intents the callers build, the user logged in as the start screen does it.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowsTest {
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
    public void myFollowsAndUnfollowFromTheList() throws Exception {
        follow(me, anchor);
        Activity follows = myList("com.selnelor.tv.ui.activity.MyFollowActivity");
        final ListView list = (ListView) follows.findViewById(R.id.my_follow_list_view);
        waitFor(rows(list, 1));
        View row = row(list, 0);
        assertEquals("anchorA", ((TextView) row.findViewById(R.id.name)).getText().toString());
        row.findViewById(R.id.bt_userfollowlist_item_cancel_focus).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !server.store.isFollowing(me.id, anchor.id);
            }
        });
    }

    @Test
    public void myFansAndFollowBack() throws Exception {
        follow(anchor, me);
        Activity fans = myList("com.selnelor.tv.ui.activity.MyFansActivity");
        final ListView list = (ListView) fans.findViewById(R.id.my_fans_view);
        waitFor(rows(list, 1));
        View row = row(list, 0);
        assertEquals("anchorA", ((TextView) row.findViewById(R.id.name)).getText().toString());
        row.findViewById(R.id.bt_userfollowlist_item_focus).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.store.isFollowing(me.id, anchor.id);
            }
        });
    }

    @Test
    public void otherUsersPageWithTheirFansAndFollows() throws Exception {
        Store.User third = server.store.addUser(null, "", "1");
        third.nickname = "third";
        follow(anchor, third);
        follow(third, anchor);
        follow(anchor, me);
        anchor.signature = "anchor words";
        Activity fans = myList("com.selnelor.tv.ui.activity.MyFansActivity");
        ListView list = (ListView) fans.findViewById(R.id.my_fans_view);
        waitFor(rows(list, 1));
        row(list, 0).findViewById(R.id.ll_userlist_parent).performClick();
        final Activity other = startedFrom(fans, "com.selnelor.tv.ui.activity.OtherMessageActivity");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(other, R.id.tv_signure).equals("anchor words");
            }
        });
        assertEquals("关注(2)", text(other, R.id.tv_follow));
        assertEquals("粉丝(1)", text(other, R.id.tv_fans));
        // their follows: me and third
        waitFor(rows(pagerList(other, "FollowListAdapter"), 2));
        other.findViewById(R.id.bt_userfollowlist_item_focus).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(other, R.id.tv_fans).equals("粉丝(2)");
            }
        });
        assertTrue(server.store.isFollowing(me.id, anchor.id));
        assertEquals(View.VISIBLE, other.findViewById(R.id.bt_userfollowlist_item_cancel_focus).getVisibility());
        // their fans: third, and me after a pull down to refresh
        other.findViewById(R.id.tv_fans).performClick();
        ListView fansList = pagerList(other, "FansListAdapter");
        View layout = (View) fansList.getParent();
        long t = android.os.SystemClock.uptimeMillis();
        float[] ys = {100, 250, 400, 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0);
            layout.dispatchTouchEvent(e);
            e.recycle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3100));
        waitFor(rows(fansList, 2));
    }

    // ---- helpers ----

    private void follow(Store.User a, Store.User b) {
        if (!server.store.follows.containsKey(a.id)) {
            server.store.follows.put(a.id, new HashSet<String>());
        }
        server.store.follows.get(a.id).add(b.id);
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


    @SuppressWarnings("unchecked")
    private Activity startedFrom(Activity from, String expected) throws Exception {
        Intent intent = waitForStarted(from);
        assertEquals(expected, intent.getComponent().getClassName());
        return Robolectric.buildActivity((Class<Activity>) Class.forName(expected), intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    /** MyFollowActivity / MyFansActivity with the extras UserInfoFragment gives them. */
    private Activity myList(String activity) throws Exception {
        login();
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), activity);
        intent.putExtra("selfid", me.id);
        intent.putExtra("levelstr", strlevel);
        return Robolectric.buildActivity((Class<Activity>) Class.forName(activity), intent).setup().get();
    }



    /** The list of the other user's page whose adapter is of this class. */
    private static ListView pagerList(Activity other, String adapter) {
        android.view.ViewGroup pager = (android.view.ViewGroup) other.findViewById(R.id.viewPager);
        pager.measure(0, 0);
        pager.layout(0, 0, 480, 2000);
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView list = (ListView) pager.getChildAt(i).findViewById(R.id.xlist_seeother);
            android.widget.ListAdapter a = list.getAdapter();
            if (a instanceof android.widget.HeaderViewListAdapter) {
                a = ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter();
            }
            if (a != null && a.getClass().getSimpleName().equals(adapter)) {
                return list;
            }
        }
        throw new AssertionError("no page with " + adapter);
    }




}
