/*
 * Tests the start-live screen in the case where it streams the push itself through its
 * MediaStreamingManager instead of handing over. The room is created without plainPush, and the
 * shared helpers in LiveMasterActivityTest supply login, HTTP reads, polling, chat lines and the
 * viewer client. startBroadcast opens the screen as the main screen does, starts the live, and
 * waits for both the chat login and the streamer. The tests check state on the page, on the
 * streamer (read by reflection) and in the shared Store. They cover the hot list, chat and gifts,
 * setting toggles, an admin closing the show, the end summary, and a user who may not broadcast.
 */
package com.selnelor.tv.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.selnelor.tv.ui.activity.LiveMasterActivityTest.get;
import static com.selnelor.tv.ui.activity.LiveMasterActivityTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.selnelor.server.ApiServer;
import com.selnelor.server.ChatServer;
import com.selnelor.server.Store;
import com.selnelor.tv.R;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.socket.Client;
import com.selnelor.tv.utils.MD5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LiveMasterQiNiuActivityTest {
    private ApiServer server;
    private ChatServer chat;
    private Store.User anchor;
    private Store.User viewer;
    private Client viewerClient;
    private LiveMasterQiNiuActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer(new Store());
        server.startAndUse();
        chat = new ChatServer(server.store);
        chat.start();
        anchor = server.store.addUser("13800000001", "x", "2");
        // The room is created without plainPush, so this screen keeps the push itself rather than
        // handing over to LiveMasterActivity.
        server.store.room(anchor);
        viewer = server.store.addUser("13800000002", "x", "1");
        // Funds the gift sent later: 100 minus the gift's cost of 10 leaves the 90 asserted.
        viewer.gold = 100;
        LiveMasterActivityTest.logIn(anchor);
    }

    @After
    public void tearDown() {
        if (viewerClient != null) {
            viewerClient.disconnect();
        }
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        chat.stop();
        server.stop();
        IpAddressContant.setServer(IpAddressContant.baseUrl);
    }


    /**
     * The activity's private streaming manager, read by reflection so the tests can query its
     * camera, light, mute, mirror and streaming state.
     */
    private MediaStreamingManager streamer() {
        return ReflectionHelpers.getField(activity, "mMediaStreamingManager");
    }

    /** MainActivity's way in (LiveMasterQiNiuActivity.start(ctx, null)); types a title and starts the live. */
    private void startBroadcast() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveMasterQiNiuActivity.class);
        // The extra is set explicitly to null, matching how the main screen starts this activity
        // when it has no earlier start-live reply.
        intent.putExtra("startLivingResp", (android.os.Parcelable) null);
        ActivityController<LiveMasterQiNiuActivity> controller = Robolectric.buildActivity(LiveMasterQiNiuActivity.class, intent).setup();
        activity = controller.get();
        waitFor("the camera preview", new Callable<Boolean>() {
            public Boolean call() {
                return ReflectionHelpers.getField(activity, "bPermission1");
            }
        });
        ((EditText) activity.findViewById(R.id.et_title)).setText("my show");
        activity.findViewById(R.id.tv_startLive).performClick();
        waitFor("the chat login on the anchor page", new Callable<Boolean>() {
            public Boolean call() {
                return LiveMasterActivityTest.chatLines(activity).contains("连接服务器成功");
            }
        });
        // The chat login can finish before the push starts, so the test also waits until the
        // streamer reports that it is streaming.
        waitFor("the push", new Callable<Boolean>() {
            public Boolean call() {
                return streamer().isStreaming();
            }
        });
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-mdpi")
    public void startBroadcastListsTheRoomAndShowsViewersChatAndGifts() throws Exception {
        startBroadcast();
        LiveRoomActivityTest.assertTopRowOnScreen(activity);
        Store.Room room = server.store.rooms.get(anchor.roomid);
        assertTrue(room.live);
        assertEquals("my show", room.title);
        String hot = get(IpAddressContant.baseUrl + "/api/room/index.php?action=room-list&type=hot&page=1&pagesize=20&selfid=" + viewer.id);
        // The room-list reply must contain the anchor's room id, with isopen "1" for an open room.
        assertTrue(hot, hot.contains("\"roomid\":\"" + anchor.roomid + "\"") && hot.contains("\"isopen\":\"1\""));

        // a viewer joins the room and chats, then sends a gift (gift 2 costs 10)
        viewerClient = LiveMasterActivityTest.joinAsViewer(server.store, viewer, anchor);
        viewerClient.roomChat(1, 0, 0, "hello anchor", viewer.nickname);
        waitFor("the viewer's chat line", new Callable<Boolean>() {
            public Boolean call() {
                return LiveMasterActivityTest.chatLines(activity).contains(viewer.nickname + ":hello anchor");
            }
        });
        viewerClient.sendGift(2, Integer.parseInt(anchor.id), 2, 1);
        // Traced through the store: the viewer's 100 drops to 90, the anchor's incomeGold rises
        // from 0 to 10, and the page's vitality counter reads 10.
        waitFor("the gift on the anchor page", new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) activity.findViewById(R.id.tv_video_huoli_num)).getText().toString().equals("活力：10");
            }
        });
        assertEquals(10, anchor.incomeGold);
        assertEquals(90, viewer.gold);
        // The speed label stays empty because no data has been sent.
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_speed)).getText().toString()); // nothing sent, no speed
    }

    @Test
    public void settingsSwitchCameraFlashMuteAndMirror() throws Exception {
        startBroadcast();
        activity.findViewById(R.id.iv_setting).performClick();
        activity.findViewById(R.id.ll_flash).performClick();
        // The camera starts on the front facing, so the flash click leaves the light off.
        assertFalse(streamer().isLightOn()); // the front camera has no light
        activity.findViewById(R.id.ll_camera).performClick();
        assertEquals(CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK, streamer().getCameraFacingId());
        activity.findViewById(R.id.ll_flash).performClick();
        activity.findViewById(R.id.ll_flash).performClick();
        // The light is on after two flash clicks on the back camera.
        assertTrue(streamer().isLightOn());
        activity.findViewById(R.id.ll_mute).performClick();
        assertTrue(streamer().isMuted());
        activity.findViewById(R.id.ll_mirror).performClick();
        // Mirroring applies to both the local preview and the encoded stream.
        assertTrue(streamer().isPreviewMirror() && streamer().isEncodingMirror());
        activity.findViewById(R.id.ll_camera).performClick();
        assertEquals(CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT, streamer().getCameraFacingId());
        // Switching back to the front camera turns the light off.
        assertFalse(streamer().isLightOn());
    }

    @Test
    public void adminClosingTheVideoEndsTheLiveAndShowsLiveOverWithTheAnchorsName() throws Exception {
        startBroadcast();
        // The admin flag is set in the store before the viewer joins, so the server accepts the
        // authority command that closes the anchor's video.
        viewer.admin = true;
        viewerClient = LiveMasterActivityTest.joinAsViewer(server.store, viewer, anchor);
        viewerClient.AuthorityOpera(300, Integer.parseInt(anchor.id), 12);
        waitFor("the live-over screen", new Callable<Boolean>() {
            public Boolean call() {
                Intent next = shadowOf(activity).peekNextStartedActivity();
                return next != null && LiveOverActivity.class.getName().equals(next.getComponent().getClassName());
            }
        });
        // The admin close ends the room on the server, not just on this page.
        assertFalse(server.store.rooms.get(anchor.roomid).live);
        LiveOverActivity over = Robolectric.buildActivity(LiveOverActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(anchor.nickname, ((TextView) over.findViewById(R.id.tv_live_over_name)).getText().toString());
        assertEquals("", ((TextView) over.findViewById(R.id.tv_live_over_num)).getText().toString());
    }

    @Test
    public void endBroadcastShowsTheFiguresTheServerCounted() throws Exception {
        startBroadcast();
        // Raises the anchor's income in the shared store, and the summary later reports it as the
        // show's income of 30.
        anchor.incomeGold += 30; // gifts received during the show
        activity.onBackPressed();
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        confirm.getContentView().findViewById(R.id.bt_left_room_conf).performClick();
        waitFor("the summary screen", new Callable<Boolean>() {
            public Boolean call() {
                Intent next = shadowOf(activity).peekNextStartedActivity();
                return next != null && LiveOverMasterActivity.class.getName().equals(next.getComponent().getClassName());
            }
        });
        assertFalse(server.store.rooms.get(anchor.roomid).live);
        Store.LiveShow show = server.store.liveShows.get(0);
        assertEquals(30, show.income);
        LiveOverMasterActivity over = Robolectric.buildActivity(LiveOverMasterActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("收获云豆: 30", ((TextView) over.findViewById(R.id.tv_over_income)).getText().toString());
        // The watch count comes from the viewer ids the server recorded for the show.
        assertEquals("观看人数: " + show.viewerIds.size(), ((TextView) over.findViewById(R.id.tv_over_watch_number)).getText().toString());
        // The show lasts well under a minute, so the duration starts "00:00:".
        assertTrue(((TextView) over.findViewById(R.id.tv_over_live_time)).getText().toString().startsWith("直播时长: 00:00:"));
    }

    @Test
    public void userNotAllowedToBroadcastIsSentToTheApplication() throws Exception {
        // The stored password is the MD5 hex of "secret", so the login below with "secret"
        // matches.
        Store.User me = server.store.addUser("13800003333", MD5Util.md5Hex("secret"), "1");
        LoginActivity login = LoginActivityTest.startLauncher();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, LoginActivityTest.logIn(login, "13800003333", "secret")).setup().get();
        main.findViewById(R.id.main_activity_zb).performClick();
        Intent know = LoginActivityTest.waitForStarted(main);
        // A user who has not applied is sent to the broadcasting notice screen instead of starting
        // a live.
        assertEquals(ApplyLiveKnowActivity.class.getName(), know.getComponent().getClassName());

        ApplyLiveKnowActivity knowActivity = Robolectric.buildActivity(ApplyLiveKnowActivity.class, know).setup().get();
        ((CheckBox) knowActivity.findViewById(R.id.check_agree_clause)).setChecked(true);
        // The agree box is ticked first, and the continue button then leads to the application
        // form.
        knowActivity.findViewById(R.id.tv_hadRead).performClick();
        final ApplyLiveActivity apply = Robolectric.buildActivity(ApplyLiveActivity.class, LoginActivityTest.waitForStarted(knowActivity)).setup().get();
        ((EditText) apply.findViewById(R.id.et_apply_realname)).setText("张三");
        ((EditText) apply.findViewById(R.id.et_apply_idcard)).setText("11010519491231002X");
        ((EditText) apply.findViewById(R.id.et_apply_mobile)).setText("13800003333");
        apply.findViewById(R.id.bt_apply_submit).performClick();
        waitFor("the application sent", new Callable<Boolean>() {
            public Boolean call() {
                return apply.isFinishing();
            }
        });
        // After the form is submitted, the server records the user's application state as 1 and
        // keeps the submitted real name.
        assertEquals(1, me.liveApply);
        assertEquals("张三", server.store.liveApplications.get(me.id).get("realname"));
        // the site stops the user's broadcasting: the button says so
        me.liveApply = 3;
        main.findViewById(R.id.main_activity_zb).performClick();
        waitFor("the status message", new Callable<Boolean>() {
            public Boolean call() {
                return "您的开播权限已被停用，请联系客服".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
