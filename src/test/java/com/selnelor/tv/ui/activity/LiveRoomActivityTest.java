package com.selnelor.tv.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnelor.server.ApiServer;
import com.selnelor.server.ChatServer;
import com.selnelor.server.Store;
import com.selnelor.tv.R;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.media.IjkVideoView;
import com.selnelor.tv.okhttpbean.response.UserInfoResp;
import com.selnelor.tv.ui.dialog.NoMoneyDialog;
import com.selnelor.tv.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomActivityTest {
    private ApiServer server;
    private ChatServer chat;
    private Store.User anchor;
    private Store.User viewer;
    private ActivityController<LiveRoomActivity> controller;
    private LiveRoomActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer(new Store());
        server.startAndUse();
        chat = new ChatServer(server.store);
        chat.start();
        anchor = server.store.addUser("13800000001", "x", "2");
        anchor.anchor = true;
        anchor.nickname = "anchor1";
        server.store.room(anchor);
        server.store.livePullUrls.put(anchor.roomid, "rtmp://127.0.0.1/live/" + anchor.roomid);
        viewer = server.store.addUser("13800000002", "x", "1");
        viewer.gold = 100;
        viewer.firstLogin = false;
        // the login row as SPUtils.saveObject of the login stores it, and the level resources
        Map<String, String> row = new LinkedHashMap<>();
        row.put("id", viewer.id);
        row.put("nickname", viewer.nickname);
        row.put("token", viewer.token);
        row.put("richlevel", "1");
        row.put("gold", "100");
        row.put("roomid", viewer.roomid);
        row.put("avatar", "");
        SPUtils.saveObject(RuntimeEnvironment.getApplication(), new Gson().fromJson(new Gson().toJson(row), UserInfoResp.class));
        SPUtils.setParam(RuntimeEnvironment.getApplication(), "strlevel",
                get(server.getBaseUrl() + "/api/sys/index.php?action=resource-new&class=all&version=0"));
    }

    @After
    public void tearDown() {
        if (controller != null) {
            activity.finish();
        }
        chat.stop();
        server.stop();
        IpAddressContant.setServer(IpAddressContant.baseUrl);
    }

    private static String get(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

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

    /** Starts the room as a row of the home list does (HomePageHotAdapter) and waits for the socket login. */
    private void enterRoom() throws Exception {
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
                return chatLines().contains("连接服务器成功") && ((TextView) activity.findViewById(R.id.videoView_watchnum)).getText().toString().startsWith("1");
            }
        });
    }

    private String chatLines() {
        ListView lv = (ListView) activity.findViewById(R.id.lv_video_chat);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object item = lv.getAdapter().getItem(i);
            s.append(new Gson().toJson(item)).append('\n');
        }
        return s.toString();
    }

    @Test
    public void enterRoomPlaysThePullUrlAndLogsIntoTheChat() throws Exception {
        enterRoom();
        IjkVideoView video = (IjkVideoView) activity.findViewById(R.id.u_player);
        assertEquals("rtmp://127.0.0.1/live/" + anchor.roomid, video.getMediaPlayer().getDataSource());
        assertTrue(video.isPlaying());
    }

    @Test
    public void sendChatLineShowsInTheChatList() throws Exception {
        enterRoom();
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
        // a first tap on Heart makes it 19 (190 coins): the 100 coins send as many as they cover
        shadowOf(grid).performItemClick(2);
        activity.findViewById(R.id.bt_room_bottom_send).performClick();
        waitFor("the coins to move", new Callable<Boolean>() {
            public Boolean call() {
                return viewer.gold == 0 && ((TextView) activity.findViewById(R.id.tv_room_bean_num)).getText().toString().equals("0");
            }
        });
        assertEquals(100, anchor.gold);
        activity.findViewById(R.id.bt_room_bottom_send).performClick();
        waitFor("the no-money dialog", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof NoMoneyDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertEquals(100, anchor.gold);
    }

    @Test
    public void followTheAnchor() throws Exception {
        enterRoom();
        activity.findViewById(R.id.bt_video_room_focus).performClick();
        waitFor("the follow", new Callable<Boolean>() {
            public Boolean call() {
                return server.store.isFollowing(viewer.id, anchor.id)
                        && activity.findViewById(R.id.bt_video_room_focus).getVisibility() == View.GONE;
            }
        });
    }

    @Test
    public void leaveTheRoomBackToMainActivity() throws Exception {
        enterRoom();
        activity.findViewById(R.id.iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anchorEndsTheLiveOpensLiveOver() throws Exception {
        enterRoom();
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
}
