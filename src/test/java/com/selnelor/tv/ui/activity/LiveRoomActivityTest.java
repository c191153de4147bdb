/*
 * Tests the viewer's room screen, LiveRoomActivity, in Robolectric against an in-process ApiServer
 * and ChatServer that share one Store. setUp creates an anchor with a room and a pull url, plus a
 * viewer with 100 coins whose login row and level resources are saved to preferences. enterRoom
 * starts the room the way a home-list row does and waits for the chat login. Each test then clicks
 * through the page and waits until both the Store and the views reflect the action. open starts
 * the screens the room asks for and records them, and tearDown destroys them before it finishes
 * the room, clears static state and stops the servers.
 */
package com.selnelor.tv.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnelor.server.ApiServer;
import com.selnelor.server.ChatServer;
import com.selnelor.server.Store;
import com.selnelor.tv.Manifest;
import com.selnelor.tv.R;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.media.IjkVideoView;
import com.selnelor.tv.okhttpbean.response.UserInfoResp;
import com.selnelor.tv.socket.MessageParser;
import com.selnelor.tv.ui.dialog.NewPlayerAwardDialog;
import com.selnelor.tv.ui.dialog.NetInfoDialog;
import com.selnelor.tv.ui.dialog.NoMoneyDialog;
import com.selnelor.tv.ui.dialog.RoomRedBagDialog;
import com.selnelor.tv.ui.dialog.ShareBottomDialog;
import com.selnelor.tv.ui.widget.DanmuBase.DanmakuChannel;
import com.selnelor.tv.ui.widget.DanmuBase.DanmakuEntity;
import com.selnelor.tv.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import cn.sharesdk.onekeyshare.OnekeyShare;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomActivityTest {
    private ApiServer server;
    private ChatServer chat;
    private Store.User anchor;
    private Store.User viewer;
    private ActivityController<LiveRoomActivity> controller;
    private LiveRoomActivity activity;
    /** Screens a test opened from the room; destroyed after it. */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Holds each raw socket that join opens for a guest user.
     */
    private final List<Socket> guests = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new ApiServer(new Store());
        server.startAndUse();
        chat = new ChatServer(server.store);
        chat.start();
        anchor = server.store.addUser("13800000001", "x", "2");
        // The anchor flag, nickname and room are set before the room is entered. The nickname is
        // what the top row and the list row show.
        anchor.anchor = true;
        anchor.nickname = "anchor1";
        server.store.room(anchor);
        // enterRoom passes this url to the page, and the first test expects the player's data
        // source to equal it.
        server.store.livePullUrls.put(anchor.roomid, "rtmp://127.0.0.1/live/" + anchor.roomid);
        viewer = server.store.addUser("13800000002", "x", "1");
        viewer.gold = 100;
        viewer.firstLogin = false; // as the login leaves it
        // With both flags false, no first-entry dialogs appear.
        // enterRoomPlaysThePullUrlAndLogsIntoTheChat turns firstRoomEntry back on to get the
        // newcomer award.
        viewer.firstRoomEntry = false;
        // the login row as SPUtils.saveObject of the login stores it, and the level resources
        Map<String, String> row = new LinkedHashMap<>();
        row.put("id", viewer.id);
        row.put("nickname", viewer.nickname);
        row.put("token", viewer.token);
        row.put("richlevel", "1");
        // Matches viewer.gold, so the coin count in the saved row and the server's balance start
        // out the same.
        row.put("gold", "100");
        row.put("roomid", viewer.roomid);
        row.put("avatar", "");
        SPUtils.saveObject(RuntimeEnvironment.getApplication(), new Gson().fromJson(new Gson().toJson(row), UserInfoResp.class));
        SPUtils.setParam(RuntimeEnvironment.getApplication(), "strlevel",
                LiveMasterActivityTest.get(server.getBaseUrl() + "/api/sys/index.php?action=resource-new&class=all&version=0"));
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        if (controller != null) {
            activity.finish();
        }
        // EventBus sticky events and OnekeyShare.lastShown are static and would otherwise carry
        // over into the next test.
        EventBus.getDefault().removeAllStickyEvents();
        OnekeyShare.lastShown = null;
        chat.stop();
        server.stop();
        IpAddressContant.setServer(IpAddressContant.baseUrl);
    }

    /**
     * Unlike LiveMasterActivityTest.waitFor, each round moves the looper clock on by 20 ms, so
     * delayed posts such as countdowns also run. About 300 rounds fit into 15 s, which gives
     * roughly 6 s of looper time.
     */
    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /**
     * The room's top row as a 360 dp phone screen lays it out: the anchor's head is 36 dp with its level badge
     * on it, and the name, viewer count, follow button (while shown), viewer list and close button each have room
     * inside it.
     */
    static void assertTopRowOnScreen(android.app.Activity page) {
        // Idling first lets pending layout passes run before any bounds are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The top row is found as the parent of the horizontal viewer list.
        View row = (View) page.findViewById(R.id.recycle_view_horizontalList).getParent();
        Rect head = new Rect();
        Rect badge = new Rect();
        row.findViewById(R.id.iv_videofloat_headview).getGlobalVisibleRect(head);
        row.findViewById(R.id.zhubo_level_icon).getGlobalVisibleRect(badge);
        // The size is in pixels, and it equals 36 dp only under the mdpi qualifier that the
        // calling tests set.
        assertEquals(36, head.width());
        assertTrue(head.contains(badge));
        for (int id : new int[]{R.id.videoview_zhubo_name, R.id.videoView_watchnum, R.id.bt_video_room_focus,
                R.id.recycle_view_horizontalList, R.id.iv_close}) {
            View view = row.findViewById(id);
            // Views that are GONE are skipped, such as the follow button once the anchor is
            // followed.
            if (view.getVisibility() == View.GONE) continue;
            Rect r = new Rect();
            String name = page.getResources().getResourceEntryName(id);
            // Every view that is shown must be visible, have a positive width and end within 360
            // px, which is 360 dp at mdpi. The resource name is used as the failure message.
            assertTrue(name, view.getGlobalVisibleRect(r) && r.width() > 0 && r.right <= 360);
        }
    }

    /** Starts the room as a row of the home list does (HomePageHotAdapter) and waits for the socket login. */
    private void enterRoom() throws Exception {
        // The keys follow a home-list row. chat_server tells the page which chat server to connect
        // to.
        Map<String, String> r = new LinkedHashMap<>();
        r.put("id", anchor.id);
        r.put("roomid", anchor.roomid);
        r.put("nickname", anchor.nickname);
        r.put("avatar", "");
        r.put("anchor_level", "1");
        r.put("isopen", "1");
        r.put("onlinenum", "0");
        r.put("pullurl", server.store.livePullUrls.get(anchor.roomid));
        r.put("chat_server", chat.getAddress());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class);
        intent.putExtra("roommsgFromList", new Gson().toJson(r));
        controller = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup();
        activity = controller.get();
        waitFor("the room's float page", new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.lv_video_chat) != null;
            }
        });
        waitFor("the chat login", new Callable<Boolean>() {
            public Boolean call() {
                // The login is complete once the chat list shows the login line and the viewer
                // count starts with 1, the viewer himself.
                return chatLines().contains("连接服务器成功") && ((TextView) activity.findViewById(R.id.videoView_watchnum)).getText().toString().startsWith("1");
            }
        });
    }

    private String chatLines() {
        ListView lv = (ListView) activity.findViewById(R.id.lv_video_chat);
        StringBuilder s = new StringBuilder();
        // There is no null guard, so this may only be called after enterRoom has waited for the
        // list.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object item = lv.getAdapter().getItem(i);
            s.append(new Gson().toJson(item)).append('\n');
        }
        return s.toString();
    }

    /** Starts the screen the room just asked for, with the room's intent. */
    private <T extends android.app.Activity> T open(Class<T> cls) {
        shadowOf(Looper.getMainLooper()).idle();
        // Consumes the next started intent and fails if it targets another class. The new screen
        // is added to opened so that tearDown destroys it.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(cls, next).setup();
        opened.add(c);
        return c.get();
    }

    /** Another user logs into the room's chat as his app does (Msg 3 frame). */
    private void join(Store.User u) throws Exception {
        Socket socket = new Socket("127.0.0.1", chat.getPort());
        guests.add(socket);
        // The user id and room id are written as bare JSON numbers, and the token as a string.
        String json = "{\"Msg\":3,\"userId\":" + u.id + ",\"token\":\"" + u.token + "\",\"RoomID\":" + anchor.roomid + ",\"DeviceType\":1}";
        byte[] bytes = json.getBytes("UTF-8");
        OutputStream out = socket.getOutputStream();
        // A frame is a 0 byte, the UTF-8 JSON, and a 0xFF byte at the end.
        out.write(0);
        out.write(bytes);
        out.write(0xFF);
        out.flush();
    }

    private static String text(View root, int id) {
        // Returns an empty string when the root or view is missing or is not a TextView, so
        // waitFor conditions can poll before the view exists.
        View v = root == null ? null : root.findViewById(id);
        return v instanceof TextView ? ((TextView) v).getText().toString() : "";
    }

    /** Taps the rows of a list of users (laid out as on a phone screen) until the card of userId shows; returns the card. */
    private static View tapRowOf(RecyclerView rows, String userId) {
        // The RecyclerView is measured and laid out at 1080 x 1920 px so that its rows are created
        // as children and can be clicked.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        for (int i = 0; i < rows.getChildCount(); i++) {
            rows.getChildAt(i).performClick();
            PopupWindow card = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // The card matches when tv_card_id holds the fixed prefix followed by userId. Cards
            // that don't match are dismissed before the next row is tapped.
            if (text(card.getContentView(), R.id.tv_card_id).equals("91Y号: " + userId)) {
                return card.getContentView();
            }
            card.dismiss();
        }
        throw new AssertionError("no row of " + userId);
    }

    private Store.User guest() {
        Store.User guest = server.store.addUser("13800000003", "x", "0");
        guest.nickname = "guest3";
        return guest;
    }

    @Test
    public void enterRoomPlaysThePullUrlAndLogsIntoTheChat() throws Exception {
        // Turns the first-entry flag back on, so this entry shows the newcomer award.
        viewer.firstRoomEntry = true;
        enterRoom();
        // the first room entry: the newcomer award
        waitFor("the newcomer award", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof NewPlayerAwardDialog;
            }
        });
        IjkVideoView video = (IjkVideoView) activity.findViewById(R.id.u_player);
        // The player's data source is the pull url that setUp registered and enterRoom passed on.
        assertEquals("rtmp://127.0.0.1/live/" + anchor.roomid, video.getMediaPlayer().getDataSource());
        assertTrue(video.isPlaying());
    }

    @Test
    public void sendChatLineShowsInTheChatList() throws Exception {
        enterRoom();
        // The chat icon opens the input row that holds et_room_chat and the send button.
        activity.findViewById(R.id.video_iv_chat).performClick();
        ((EditText) activity.findViewById(R.id.et_room_chat)).setText("hello room");
        activity.findViewById(R.id.tv_room_chat_send).performClick();
        waitFor("the chat line", new Callable<Boolean>() {
            public Boolean call() {
                return chatLines().contains("hello room");
            }
        });
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-mdpi")
    public void sendGiftDeductsCoinsAndTooFewOpensNoMoneyDialog() throws Exception {
        enterRoom();
        activity.findViewById(R.id.video_iv_gift).performClick();
        waitFor("the gift grid", new Callable<Boolean>() {
            public Boolean call() {
                GridView grid = (GridView) activity.findViewById(R.id.gv_video);
                return grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() > 0;
            }
        });
        GridView grid = (GridView) activity.findViewById(R.id.gv_video);
        // the grid is sorted by price: Rose (1), Lucky clover (5), Heart (10), Sports car (1000);
        // a first tap on Heart makes it 1, a second 19 (190 coins): the 100 coins send as many as they cover
        shadowOf(grid).performItemClick(2);
        // After the first tap, the Heart's counter reads 1.
        assertEquals("1", ((TextView) grid.getChildAt(2).findViewById(R.id.item_gift_num)).getText().toString());
        // the price reads light on the panel's dark background
        int price = ((TextView) grid.getChildAt(2).findViewById(R.id.tv_gift_price)).getCurrentTextColor();
        // Each colour channel must be above 0xC0 (192).
        assertTrue(Color.red(price) > 0xC0 && Color.green(price) > 0xC0 && Color.blue(price) > 0xC0);
        shadowOf(grid).performItemClick(2);
        // The second tap set the count to 19, but only 10 Hearts, worth 100 coins, are covered.
        // The viewer drops to 0 and the anchor gains 100.
        activity.findViewById(R.id.bt_room_bottom_send).performClick();
        waitFor("the coins to move", new Callable<Boolean>() {
            public Boolean call() {
                return viewer.gold == 0 && ((TextView) activity.findViewById(R.id.tv_room_bean_num)).getText().toString().equals("0");
            }
        });
        assertEquals(100, anchor.gold);
        // With 0 coins left, the same send is refused: the no-money dialog opens and the anchor's
        // balance stays at 100.
        activity.findViewById(R.id.bt_room_bottom_send).performClick();
        waitFor("the no-money dialog", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof NoMoneyDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertEquals(100, anchor.gold);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-mdpi")
    public void followTheAnchor() throws Exception {
        enterRoom();
        assertTopRowOnScreen(activity);
        activity.findViewById(R.id.bt_video_room_focus).performClick();
        waitFor("the follow", new Callable<Boolean>() {
            public Boolean call() {
                // Both the server's follow record and the hidden follow button are needed. The top
                // row is then checked again without the button.
                return server.store.isFollowing(viewer.id, anchor.id)
                        && activity.findViewById(R.id.bt_video_room_focus).getVisibility() == View.GONE;
            }
        });
        assertTopRowOnScreen(activity);
    }

    @Test
    public void leaveTheRoomBackToMainActivity() throws Exception {
        enterRoom();
        activity.findViewById(R.id.iv_close).performClick();
        // Idling runs the close handler, so the intent back to MainActivity is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anchorEndsTheLiveOpensLiveOver() throws Exception {
        enterRoom();
        // The server ends the live, and the room reacts by opening LiveOverActivity with the
        // viewer's id and the anchor's id as extras.
        chat.endLive(anchor.roomid);
        waitFor("the live-over screen", new Callable<Boolean>() {
            public Boolean call() {
                Intent next = shadowOf(activity).peekNextStartedActivity();
                return next != null && LiveOverActivity.class.getName().equals(next.getComponent().getClassName());
            }
        });
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(viewer.id, next.getStringExtra("selfid"));
        assertEquals(anchor.id, next.getStringExtra("zhuboid"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sendBarrageFliesOverTheRoom() throws Exception {
        enterRoom();
        activity.findViewById(R.id.video_iv_chat).performClick();
        ((CheckBox) activity.findViewById(R.id.chat_live_dan_mu_on_off)).setChecked(true);
        ((EditText) activity.findViewById(R.id.et_room_chat)).setText("barrage line");
        activity.findViewById(R.id.tv_room_chat_send).performClick();
        waitFor("the barrage", () -> {
            DanmakuEntity shown = ((DanmakuChannel) activity.findViewById(R.id.danA)).mEntity;
            return shown != null && "barrage line".equals(shown.text) && viewer.nickname.equals(shown.nickname);
        });
        assertFalse(chatLines().contains("barrage line"));
        assertEquals(100, viewer.gold);
    }

    @Test
    public void rankListShowsTheGiftSendersByDayWeekMonth() throws Exception {
        enterRoom();
        activity.findViewById(R.id.video_iv_gift).performClick();
        waitFor("the gift grid", () -> {
            GridView grid = (GridView) activity.findViewById(R.id.gv_video);
            return grid != null && grid.getAdapter() != null && grid.getChildCount() > 0;
        });
        // Item 0 is the Rose, which costs 1 coin, so the viewer drops from 100 to 99 and one gift
        // log is written.
        shadowOf((GridView) activity.findViewById(R.id.gv_video)).performItemClick(0);
        activity.findViewById(R.id.bt_room_bottom_send).performClick();
        waitFor("the rose", () -> viewer.gold == 99 && server.store.giftLogs.size() == 1);
        activity.findViewById(R.id.huoli_group).performClick();
        final RankListActivity rank = open(RankListActivity.class);
        waitFor("the day rank", () -> text(rank.getWindow().getDecorView(), R.id.top_one_name).equals(viewer.nickname));
        // The day rank shows the viewer on top with a value of 1, the 1-coin Rose.
        assertEquals("1", text(rank.getWindow().getDecorView(), R.id.top_one_value));
        rank.findViewById(R.id.tv_month_rank).performClick();
        final ViewPager pages = (ViewPager) rank.findViewById(R.id.vp_group_pager);
        // Every page in the pager must show the viewer on top, and the month tab must have moved
        // the pager to page 2.
        waitFor("the week and month ranks", () -> {
            for (int i = 0; i < pages.getChildCount(); i++) {
                if (!text(pages.getChildAt(i), R.id.top_one_name).equals(viewer.nickname)) {
                    return false;
                }
            }
            return pages.getCurrentItem() == 2;
        });
        // The rank screen must not have started another screen.
        assertNull(shadowOf(rank).getNextStartedActivity());
    }

    @Test
    public void userListShowsTheRoomAndOpensAUsersCard() throws Exception {
        Store.User guest = guest();
        enterRoom();
        join(guest);
        // onlinenum 2 counts the viewer and the guest. The top list must also hold both before it
        // is tapped.
        waitFor("the guest's entry", () -> server.store.rooms.get(anchor.roomid).onlinenum == 2
                && ((RecyclerView) activity.findViewById(R.id.recycle_view_horizontalList)).getAdapter().getItemCount() == 2);
        activity.findViewById(R.id.rl_video_float_view_top).performClick();
        LiveRoomUserListActivity list = open(LiveRoomUserListActivity.class);
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.user_list);
        waitFor("the list rows", () -> rows.getAdapter().getItemCount() == 2);
        final View card = tapRowOf(rows, guest.id);
        // The card fills in after its user info loads, so its nickname is awaited before any
        // button is pressed.
        waitFor("the card", () -> text(card, R.id.tv_card_nicekname).equals("guest3"));
        card.findViewById(R.id.bt_pop_user_card_focus_other).performClick();
        // Following swaps in the cancel-follow button, and unfollowing brings the follow button
        // back. Each step is checked against the Store.
        waitFor("the follow", () -> server.store.isFollowing(viewer.id, guest.id)
                && card.findViewById(R.id.bt_pop_user_card_cancel_focus_other).getVisibility() == View.VISIBLE);
        card.findViewById(R.id.bt_pop_user_card_cancel_focus_other).performClick();
        waitFor("the unfollow", () -> !server.store.isFollowing(viewer.id, guest.id)
                && card.findViewById(R.id.bt_pop_user_card_focus_other).getVisibility() == View.VISIBLE);
    }

    @Test
    public void reportAUserFromHisCard() throws Exception {
        Store.User guest = guest();
        enterRoom();
        join(guest);
        final RecyclerView top = (RecyclerView) activity.findViewById(R.id.recycle_view_horizontalList);
        waitFor("the guest's entry", () -> top.getAdapter().getItemCount() == 2);
        tapRowOf(top, guest.id).findViewById(R.id.tv_card_report).performClick();
        final FeedBackActivity report = open(FeedBackActivity.class);
        ((CheckBox) report.findViewById(R.id.checkbox_01)).setChecked(true);
        // The report is sent with the ticked box as its class. The screen finishes once the server
        // has stored the report.
        report.findViewById(R.id.bt_feedback_commit).performClick();
        waitFor("the report", () -> server.store.reports.size() == 1 && report.isFinishing());
        // The report names the guest, the room he was reported in and the ticked box's text.
        assertEquals(guest.id, server.store.reports.get(0).get("userid"));
        assertEquals(anchor.roomid, server.store.reports.get(0).get("roomid"));
        assertEquals("色情暴力", server.store.reports.get(0).get("class"));
        // the box the user ticked says what is reported
        assertEquals(((CheckBox) report.findViewById(R.id.checkbox_01)).getText().toString(), server.store.reports.get(0).get("class"));
    }

    @Test
    public void gameIconListsTheRoomGamesWithTheNetInfoEntry() throws Exception {
        enterRoom();
        activity.findViewById(R.id.video_iv_game).performClick();
        final RecyclerView games = (RecyclerView) activity.findViewById(R.id.rv_gamelist);
        // The list is complete when it holds one row for each game in the store.
        waitFor("the game list", () -> games.getAdapter() != null && games.getAdapter().getItemCount() == server.store.games.size());
        assertTrue(games.isShown());
        activity.findViewById(R.id.ll_91y).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof NetInfoDialog);
        ShadowDialog.getLatestDialog().dismiss();
        activity.findViewById(R.id.video_iv_gift).performClick();
        // Opening the gift panel hides the game list.
        assertFalse(games.isShown());
    }

    @Test
    public void roomRedBagPackPaysIntoTheRedBag() throws Exception {
        Map<String, Object> act = new LinkedHashMap<>();
        act.put("type", "2");
        act.put("href", "");
        act.put("title", "红包");
        act.put("img_url", "/res/banner_1.png");
        // The activity row is added to the store before the room is entered, so the room loads it
        // on entry.
        server.store.activities.add(act);
        enterRoom();
        activity.findViewById(R.id.ll_room_activity_red).performClick();
        final Dialog bag = ShadowDialog.getLatestDialog();
        assertTrue(bag instanceof RoomRedBagDialog);
        waitFor("the red-bag panel", () -> text(bag.getWindow().getDecorView(), R.id.tv_myredpack_num).equals("我的红包券0.00元"));
        bag.findViewById(R.id.rl_redpack1).performClick();
        // redPackCents 10 is shown as 0.10 in the panel's balance line.
        waitFor("the red pack", () -> viewer.redPackCents == 10
                && text(bag.getWindow().getDecorView(), R.id.tv_myredpack_num).equals("我的红包券0.10元"));
    }

    @Test
    public void rewardCountdownUnderTenSecondsEndsClaimable() throws Exception {
        enterRoom();
        // the chat server's reward countdown on entry (60 s), then one with 5 s left, as MessageParser broadcasts it
        waitFor("the entry's reward countdown", () -> !text(activity.getWindow().getDecorView(), R.id.tv_getmoneytime).isEmpty());
        // msgid 8 with time 5 makes the page restart its reward countdown at 5 seconds.
        Intent reward = new Intent(MessageParser.action);
        reward.putExtra("msgid", 8);
        reward.putExtra("jsonmsg", "{\"Msg\":8,\"result\":0,\"type\":0,\"time\":5,\"givingmoney\":\"10\"}");
        activity.sendBroadcast(reward, Manifest.permission.CHAT);
        // Moving the looper clock on by 6 s runs the countdown past zero, so the field ends up
        // showing its claimable text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("可领取", text(activity.getWindow().getDecorView(), R.id.tv_getmoneytime));
    }

    @Test
    public void shareTheRoomToWeChat() throws Exception {
        enterRoom();
        activity.findViewById(R.id.video_iv_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareBottomDialog && share.isShowing());
        share.findViewById(R.id.share_to_wei_xin).performClick();
        // OnekeyShare.lastShown records the last share that was shown, and tearDown clears it. The
        // url must end with the room id and the viewer's id as psid.
        assertEquals("Wechat", OnekeyShare.lastShown.get("platform"));
        assertEquals(anchor.roomid, OnekeyShare.lastShown.get("roomid"));
        assertTrue(OnekeyShare.lastShown.get("url").endsWith("roomid=" + anchor.roomid + "&psid=" + viewer.id));
        assertFalse(share.isShowing());
    }
}
