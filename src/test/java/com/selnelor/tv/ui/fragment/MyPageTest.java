/*
 * Robolectric tests of the screens reached from the my page, each run against a local ApiServer
 * whose Store the tests seed and later read to check what the app sent. setUp creates the
 * logged-in user me with a known password and an anchor user. Each test logs in through MyPage,
 * opens an entry, acts on it, and waits for both the UI and the Store to change. Store objects are
 * written directly, so seeding must be done before the screen that reads them is opened.
 */
package com.selnelor.tv.ui.fragment;

import static com.selnelor.tv.ui.fragment.MyPage.drag;
import static com.selnelor.tv.ui.fragment.MyPage.open;
import static com.selnelor.tv.ui.fragment.MyPage.row;
import static com.selnelor.tv.ui.fragment.MyPage.rows;
import static com.selnelor.tv.ui.fragment.MyPage.startedFrom;
import static com.selnelor.tv.ui.fragment.MyPage.text;
import static com.selnelor.tv.ui.fragment.MyPage.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.selnelor.tv.ui.activity.MainActivity;
import com.selnelor.tv.ui.activity.ModifyMarkActivity;
import com.selnelor.tv.ui.activity.ModifyNickActivity;
import com.selnelor.tv.ui.activity.MyFansActivity;
import com.selnelor.tv.ui.activity.MyFollowActivity;
import com.selnelor.tv.ui.activity.OtherMessageActivity;
import com.selnelor.tv.ui.activity.PersonalDataActivity;
import com.selnelor.tv.ui.activity.SetupActivity;
import com.selnelor.tv.ui.adapter.FansListAdapter;
import com.selnelor.tv.ui.adapter.FollowListAdapter;
import com.selnelor.tv.utils.MD5Util;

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

import java.io.ByteArrayOutputStream;
import java.util.HashSet;
import java.util.concurrent.Callable;

/**
 * Screens the "my" page (UserInfoFragment) opens: logged in on the start screen, the home screen's "my" tab,
 * then the entry a user clicks (profile, follows, fans, settings ...).
 */
@RunWith(RobolectricTestRunner.class)
public class MyPageTest {
    /**
     * Login name of me; MyPage.open(PHONE) logs in with it in every test.
     */
    private static final String PHONE = "13800003333";
    private ApiServer server;
    private Store.User me;
    private Store.User anchor;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer(new Store());
        server.startAndUse();
        // The stored password is the MD5 hex of "secret", which is the password MyPage.logIn types
        // into the dialog.
        me = server.store.addUser(PHONE, MD5Util.md5Hex("secret"), "1");
        me.signature = "hello";
        anchor = server.store.addUser(null, "", "0");
        anchor.nickname = "anchorA";
    }

    @After
    public void tearDown() {
        server.stop();
        // The server address is static state shared across tests, so each test points it back at
        // IpAddressContant.baseUrl after its own server stops.
        IpAddressContant.setServer(IpAddressContant.baseUrl);
    }

    @Test
    public void seeMyProfile() throws Exception {
        final Activity data = personalData();
        // The profile arrives asynchronously; the remaining fields are asserted only once the
        // nickname has shown.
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
        // 150 coins. The first change is free, so it stays 150. The second costs 100, leaving 50.
        // The third is refused, since 50 is below the 100 it would cost.
        me.gold = 150;
        Activity data = personalData();
        // loaded waits for the server's card, so editing starts from a screen that shows me.id.
        Activity nick = open(loaded(data), R.id.modify_nick, ModifyNickActivity.class);
        data = saveNick(nick, "newnick");
        waitFor(serverNick("newnick"));
        // Unchanged gold after the first save shows that change cost nothing.
        assertEquals(150, me.gold);
        // the second change is paid: confirm the price, the server takes the coins
        nick = open(loaded(data), R.id.modify_nick, ModifyNickActivity.class);
        // Returns null here, because the paid save shows a confirm dialog instead of starting a
        // screen.
        saveNick(nick, "paidnick");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((TextView) confirm.findViewById(R.id.dialog_message)).getText().toString().contains("100"));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(serverNick("paidnick"));
        assertEquals(50, me.gold);
        // too few coins left: the server refuses and says why
        nick = open(loaded(startedFrom(nick, PersonalDataActivity.class)), R.id.modify_nick, ModifyNickActivity.class);
        saveNick(nick, "third");
        // The third change is confirmed the same way; the refusal then arrives as a toast.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return String.valueOf(ShadowToast.getTextOfLatestToast()).contains("云豆不足");
            }
        });
        // After the refusal, both the nickname and the coins in the Store are left as they were
        // after the paid change.
        assertEquals("paidnick", me.nickname);
        assertEquals(50, me.gold);
    }

    @Test
    public void changeSignature() throws Exception {
        Activity data = personalData();
        Activity mark = open(loaded(data), R.id.modify_mark, ModifyMarkActivity.class);
        ((EditText) mark.findViewById(R.id.editText_mark)).setText("new words");
        // tv_top_right_text saves the text, and the save starts a new PersonalDataActivity.
        mark.findViewById(R.id.tv_top_right_text).performClick();
        // The new personal data screen shows the signature only after its own load, hence the
        // wait.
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
        final String bound = "13800005555"; // bound later than the login name was taken
        // Giving mobilephone a value different from PHONE shows the unbind code goes to the bound
        // number, since the Store is asked for a code under that number.
        me.mobilephone = bound;
        Activity data = personalData();
        data.findViewById(R.id.modify_bind_phone).performClick();
        Dialog unbind = ShadowDialog.getLatestDialog();
        // Codes are read from the Store under the number and the class ("munbind", later "mbind")
        // instead of from an SMS.
        unbind.findViewById(R.id.get_phone_code).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.store.smsCode(bound, "munbind") != null;
            }
        });
        ((EditText) unbind.findViewById(R.id.et_dl_usmscode)).setText(server.store.smsCode(bound, "munbind"));
        // next closes nothing the test relies on; the bind dialog it opens is taken as the latest
        // dialog.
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
        // The new number shows on the same PersonalDataActivity; no new screen is started for it.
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
        // MyPage.open returns the home screen on the my page, and setup_view on it opens
        // SetupActivity.
        Activity setup = open(MyPage.open(PHONE), R.id.setup_view, SetupActivity.class);
        CheckBox liveMsg = (CheckBox) setup.findViewById(R.id.live_message_switch);
        assertTrue(liveMsg.isChecked());
        liveMsg.performClick();
        // The default passed in is 1, so reading 0 can only come from the write made by the click.
        assertEquals(0, SystemConfig.instance().getIntConfig(SystemConfig.SysCfgDimension.LIVE_MSG_INFORM.toString(), 1));
        // A 4096-byte file in the cache dir gives clearing something to remove; afterwards the
        // size label must read 0.00KB.
        java.io.File junk = new java.io.File(setup.getCacheDir(), "junk.bin");
        java.io.FileOutputStream out = new java.io.FileOutputStream(junk);
        out.write(new byte[4096]);
        out.close();
        setup.findViewById(R.id.clear_buffer_textView).performClick();
        // The clear asks for confirmation in a dialog; tv_ensure confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure).performClick();
        assertFalse(junk.exists());
        assertEquals("0.00KB", text(setup, R.id.buffer_size_label));
        Activity about = open(setup, R.id.about_91y, AboutUsActivity.class);
        assertTrue(text(about, R.id.subid_info).startsWith("渠道："));
    }

    @Test
    public void reportAUser() throws Exception {
        // a room card's report entry starts it (LiveRoomActivityTest.reportAUserFromHisCard goes that way)
        MainActivity main = MyPage.open(PHONE);
        // MyPage.open only logs in here; FeedBackActivity is then built directly with the aimid
        // and roomid extras.
        Intent intent = new Intent(main, FeedBackActivity.class);
        intent.putExtra("aimid", anchor.id);
        intent.putExtra("roomid", anchor.roomid);
        Activity report = Robolectric.buildActivity(FeedBackActivity.class, intent).setup().get();
        ((CheckBox) report.findViewById(R.id.checkbox_02)).setChecked(true);
        ((CheckBox) report.findViewById(R.id.checkbox_05)).setChecked(true);
        // Checked boxes 02 and 05 are sent as one class field joined by a pipe, in box order, as
        // the assertion below shows.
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
        // 1000 cents with status 2; the row must show 1000 / 100 = 10.00 with the currency sign
        // and the status text for a completed exchange.
        Store.RedPackExchange ex = new Store.RedPackExchange();
        ex.userid = me.id;
        ex.cents = 1000;
        ex.addTime = "2024-01-02 10:00:00";
        ex.status = 2;
        server.store.redPackExchanges.add(ex);
        // no screen of the app starts it: the intent its extras ask for
        MainActivity main = MyPage.open(PHONE);
        Intent intent = new Intent(main, GetMoneyRecordActivity.class);
        // selfid tells the screen whose records to ask the server for.
        intent.putExtra("selfid", me.id);
        Activity records = Robolectric.buildActivity(GetMoneyRecordActivity.class, intent).setup().get();
        ListView list = (ListView) records.findViewById(R.id.list_money_record);
        // rows counts only data rows, so a header view does not satisfy the wait.
        waitFor(rows(list, 1));
        View row = row(list, 0);
        assertEquals("10.00元", ((TextView) row.findViewById(R.id.tv_withdrawlist_money)).getText().toString());
        assertEquals("兑换成功", ((TextView) row.findViewById(R.id.tv_withdrawlist_stats)).getText().toString());
    }

    @Test
    public void myFollowsAndUnfollowFromTheList() throws Exception {
        follow(me, anchor);
        // an uploaded avatar: the row shows its _small variant
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // An 8 by 8 JPEG, served from the Store's files at the path anchor.avatar points to.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        server.store.files.put("/upload/avatar_" + anchor.id + ".jpg", jpeg.toByteArray());
        anchor.avatar = server.getBaseUrl() + "/upload/avatar_" + anchor.id + ".jpg";
        final Activity follows = open(MyPage.open(PHONE), R.id.tv_follow, MyFollowActivity.class);
        final ListView list = (ListView) follows.findViewById(R.id.my_follow_list_view);
        waitFor(rows(list, 1));
        final View row = row(list, 0);
        assertEquals("anchorA", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // once the picture is in, the row opens the anchor's page and the list stays (a failed picture closes it)
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The row's click listener is set only once the picture has loaded, so its
                // presence is the sign that loading ended.
                return row.findViewById(R.id.ll_userlist_parent).hasOnClickListeners();
            }
        });
        row.findViewById(R.id.ll_userlist_parent).performClick();
        // The click must leave the follow list open.
        assertFalse(follows.isFinishing());
        // Unfollowing from the row; the Store is polled until the follow is gone.
        row.findViewById(R.id.bt_userfollowlist_item_cancel_focus).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !server.store.isFollowing(me.id, anchor.id);
            }
        });
    }

    @Test
    public void myFansAndFollowBack() throws Exception {
        // anchor follows me, which makes anchor my fan and puts it on the fans list.
        follow(anchor, me);
        Activity fans = open(MyPage.open(PHONE), R.id.tv_fans, MyFansActivity.class);
        final ListView list = (ListView) fans.findViewById(R.id.my_fans_view);
        waitFor(rows(list, 1));
        View row = row(list, 0);
        assertEquals("anchorA", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // The follow button on a fan's row follows that user back.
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
        // Counts for anchor: it follows third and me, 2 follows; only third follows it, 1 fan,
        // until me follows it back below.
        follow(anchor, me);
        anchor.signature = "anchor words";
        Activity fans = open(MyPage.open(PHONE), R.id.tv_fans, MyFansActivity.class);
        ListView list = (ListView) fans.findViewById(R.id.my_fans_view);
        waitFor(rows(list, 1));
        row(list, 0).findViewById(R.id.ll_userlist_parent).performClick();
        // Clicking the fan's row starts OtherMessageActivity for anchor.
        final Activity other = startedFrom(fans, OtherMessageActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(other, R.id.tv_signure).equals("anchor words");
            }
        });
        assertEquals("关注(2)", text(other, R.id.tv_follow));
        assertEquals("粉丝(1)", text(other, R.id.tv_fans));
        // their follows: me and third
        waitFor(rows(pagerList(other, FollowListAdapter.class), 2));
        // Following anchor from its page raises its fan count from 1 to 2.
        other.findViewById(R.id.bt_userfollowlist_item_focus).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(other, R.id.tv_fans).equals("粉丝(2)");
            }
        });
        assertTrue(server.store.isFollowing(me.id, anchor.id));
        // After following, the cancel button is shown.
        assertEquals(View.VISIBLE, other.findViewById(R.id.bt_userfollowlist_item_cancel_focus).getVisibility());
        // their fans: third, and me after a pull down to refresh
        other.findViewById(R.id.tv_fans).performClick();
        ListView fansList = pagerList(other, FansListAdapter.class);
        // A downward drag from 100 to 400 on the fans page pulls the list to refresh.
        drag(fansList, 100, 400);
        // Advances the main looper's clock by 3.1 s so that work posted within that time runs
        // before the rows are counted.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3100));
        // After the refresh, the two fans are third and me.
        waitFor(rows(fansList, 2));
    }

    // ---- helpers ----

    private void follow(Store.User a, Store.User b) {
        // Creates the follower's set on first use; a HashSet ignores a repeated follow of the same
        // user.
        if (!server.store.follows.containsKey(a.id)) {
            server.store.follows.put(a.id, new HashSet<String>());
        }
        server.store.follows.get(a.id).add(b.id);
    }

    private Activity saveNick(Activity nick, String value) throws Exception {
        ((EditText) nick.findViewById(R.id.editText_nick)).setText(value);
        nick.findViewById(R.id.tv_top_right_text).performClick();
        // A showing alert means the paid confirm is up and no screen has started yet. isShowing is
        // checked because getLatestAlertDialog can still return an earlier dialog that was
        // dismissed.
        if (ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()) {
            return null;
        }
        // A free save starts PersonalDataActivity right away.
        return startedFrom(nick, PersonalDataActivity.class);
    }

    private Callable<Boolean> serverNick(final String nick) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // Reads the Store's user object on each poll, so it sees the server's write as
                // soon as it happens.
                return nick.equals(me.nickname);
            }
        };
    }

    /** PersonalDataActivity as the "my" page's edit_personal_data opens it. */
    private Activity personalData() throws Exception {
        MainActivity main = MyPage.open(PHONE);
        // Camera and storage are granted before the screen opens, so they are already granted when
        // it checks for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return open(main, R.id.edit_personal_data, PersonalDataActivity.class);
    }

    /** Waits until the personal data screen shows the server's card (as a user waits before editing). */
    private Activity loaded(final Activity data) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // tv_id showing me.id marks the server's reply as applied.
                return text(data, R.id.tv_id).equals(me.id);
            }
        });
        return data;
    }

    /** The list of the other user's page whose adapter is of this class. */
    private static ListView pagerList(Activity other, Class<?> adapter) {
        android.view.ViewGroup pager = (android.view.ViewGroup) other.findViewById(R.id.viewPager);
        // Laid out by hand so that the pager's pages are present as children to search.
        pager.measure(0, 0);
        pager.layout(0, 0, 480, 2000);
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView list = (ListView) pager.getChildAt(i).findViewById(R.id.xlist_seeother);
            android.widget.ListAdapter a = list.getAdapter();
            // A ListView with header or footer views wraps its adapter, so the wrapped one is the
            // one compared.
            if (a instanceof android.widget.HeaderViewListAdapter) {
                a = ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter();
            }
            if (adapter.isInstance(a)) {
                return list;
            }
        }
        // Fails the test when no page of the pager has a list with that adapter.
        throw new AssertionError("no page with " + adapter.getSimpleName());
    }

}
