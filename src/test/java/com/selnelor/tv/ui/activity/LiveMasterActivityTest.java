/*
 * Tests the anchor's broadcast flow in Robolectric against an in-process ApiServer and ChatServer.
 * The live is started on LiveMasterQiNiuActivity, which hands it over to LiveMasterActivity. The
 * push SDK's licence check refuses every command, and the tests expect the REFUSED toast whenever
 * a control reaches SPManager. setUp registers two camera infos and saves the anchor's login, the
 * level resources and the camera and microphone permissions. The static helpers logIn, get,
 * waitFor, chatLines and joinAsViewer can also be used by other tests in this package;
 * LiveRoomActivityTest uses get.
 */
package com.selnelor.tv.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.google.gson.Gson;
import com.pridelix.StreamPusher.sdk.SPManager;
import com.selnelor.server.ApiServer;
import com.selnelor.server.ChatServer;
import com.selnelor.server.Store;
import com.selnelor.tv.R;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.okhttpbean.response.UserInfoResp;
import com.selnelor.tv.socket.Client;
import com.selnelor.tv.ui.dialog.LiveMasterSettingDialog;
import com.selnelor.tv.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LiveMasterActivityTest {
    /**
     * The toast text that every command refused by the licence check must produce.
     */
    private static final String REFUSED = "appId or authKey is empty";
    private ApiServer server;
    private ChatServer chat;
    private Store.User anchor;
    private Client viewerClient;
    private LiveMasterActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer(new Store());
        server.startAndUse();
        chat = new ChatServer(server.store);
        chat.start();
        anchor = server.store.addUser("13800000001", "x", "2");
        server.store.room(anchor).plainPush = true;
        logIn(anchor);
        // Camera ids 0 and 1 get facing 0 (back, orientation 90) and facing 1 (front, orientation
        // 270).
        for (int facing = 0; facing < 2; facing++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            info.orientation = facing == 0 ? 90 : 270;
            ShadowCamera.addCameraInfo(facing, info);
        }
    }

    @After
    public void tearDown() {
        // Only the first test sets viewerClient, so it is null in the other tests.
        if (viewerClient != null) {
            viewerClient.disconnect();
        }
        // endingTheLiveShowsTheSummaryScreen finishes the activity itself, so it is only finished
        // here when that has not already happened.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        chat.stop();
        server.stop();
        IpAddressContant.setServer(IpAddressContant.baseUrl);
    }

    /** The anchor logged in as the start screen saves it, with the level resources and the camera and microphone allowed. */
    static void logIn(Store.User anchor) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, String> row = new LinkedHashMap<>();
        row.put("id", anchor.id);
        row.put("nickname", anchor.nickname);
        row.put("token", anchor.token);
        row.put("richlevel", "1");
        row.put("gold", "0");
        row.put("roomid", anchor.roomid);
        row.put("avatar", "");
        // The map is passed through Gson so that a UserInfoResp is built from just these keys. Any
        // other fields keep their default values.
        SPUtils.saveObject(app, new Gson().fromJson(new Gson().toJson(row), UserInfoResp.class));
        // get sends the URL through IpAddressContant.resolve, so the baseUrl form is what it needs
        // here.
        SPUtils.setParam(app, "strlevel", get(IpAddressContant.baseUrl + "/api/sys/index.php?action=resource-new&class=all&version=0"));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Reads the whole body in 4 KB chunks and decodes it as UTF-8. An HTTP error fails the test
     * with the exception openStream throws.
     */
    static String get(String url) throws Exception {
        InputStream in = new URL(IpAddressContant.resolve(url)).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Waits up to 15 s of real time. In each round the main looper is idled first, so UI
        // updates posted from network threads run before the condition is checked. The 50 ms sleep
        // then lets background threads move on.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        // The message names what was awaited, which makes a timeout easy to trace.
        throw new AssertionError("timed out waiting for " + what);
    }

    static String chatLines(Activity activity) {
        ListView lv = (ListView) activity.findViewById(R.id.lv_video_chat);
        StringBuilder s = new StringBuilder();
        // Returns an empty string while the list or its adapter does not exist yet, so a waitFor
        // condition keeps polling instead of throwing. Each item is written as Gson JSON on its
        // own line, so tests can match substrings.
        for (int i = 0; lv != null && lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            s.append(new Gson().toJson(lv.getAdapter().getItem(i))).append('\n');
        }
        return s.toString();
    }

    /** The viewer's own chat client, logged into the anchor's room. */
    static Client joinAsViewer(Store store, Store.User viewer, Store.User anchor) throws Exception {
        // Broadcasts are dropped, so nothing the viewer's client receives is broadcast in the
        // shared test application.
        ContextWrapper viewerContext = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public void sendBroadcast(Intent intent, String receiverPermission) {
            }
        };
        String[] address = store.chatServer.split(":");
        Client client = Client.getClient(viewerContext, address[0], Integer.parseInt(address[1]));
        client.connect();
        client.login(3, Integer.parseInt(viewer.id), Integer.parseInt(anchor.roomid), viewer.token, "", "selnelor01", "test");
        // The replies are dropped, so there is no login reply to wait for. A fixed 300 ms pause
        // gives the server time to take the login.
        Thread.sleep(300);
        return client;
    }

    /** Starts the live on the Qiniu screen; the stand-in's non-pili push url hands it to LiveMasterActivity. */
    private void startBroadcast() throws Exception {
        // setup() runs the activity through create, start and resume.
        final LiveMasterQiNiuActivity qiniu = Robolectric.buildActivity(LiveMasterQiNiuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveMasterQiNiuActivity.class)).setup().get();
        waitFor("the camera preview", new Callable<Boolean>() {
            public Boolean call() {
                // bPermission1 is private, so it is read by reflection until the page reports the
                // camera as ready.
                return ReflectionHelpers.getField(qiniu, "bPermission1");
            }
        });
        ((EditText) qiniu.findViewById(R.id.et_title)).setText("my show");
        qiniu.findViewById(R.id.tv_startLive).performClick();
        waitFor("the hand-over", new Callable<Boolean>() {
            public Boolean call() {
                return qiniu.isFinishing();
            }
        });
        // getNextStartedActivity consumes the recorded intent. It is then passed unchanged to
        // LiveMasterActivity, the same way the app would start it.
        Intent next = shadowOf(qiniu).getNextStartedActivity();
        assertEquals(LiveMasterActivity.class.getName(), next.getComponent().getClassName());
        activity = Robolectric.buildActivity(LiveMasterActivity.class, next).setup().get();
        waitFor("the chat login on the anchor page", new Callable<Boolean>() {
            public Boolean call() {
                return chatLines(activity).contains("连接服务器成功");
            }
        });
    }

    /** Runs the click and waits for the licence refusal the activity shows for the command it sent. */
    private void refusedAfter(Runnable click) throws Exception {
        // The toast count is taken before the click, so a REFUSED toast from an earlier command
        // cannot satisfy the wait. A new toast must appear and the latest one must read REFUSED.
        final int before = ShadowToast.shownToastCount();
        click.run();
        waitFor("the licence refusal", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.shownToastCount() > before && REFUSED.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private Runnable click(final int id) {
        return new Runnable() {
            public void run() {
                activity.findViewById(id).performClick();
            }
        };
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-mdpi")
    public void nonPiliPushUrlBroadcastsOnTheFloatPageAndShowsViewersChat() throws Exception {
        startBroadcast();
        // This check expects a 360 dp wide screen, which is why the test sets the w360dp
        // qualifier.
        LiveRoomActivityTest.assertTopRowOnScreen(activity);
        assertTrue(server.store.rooms.get(anchor.roomid).live);
        // startLivingResp is private and read by reflection. It holds the server's reply to the
        // start of the live.
        String pushurl = ((com.selnelor.tv.okhttpbean.response.StartLivingResp)
                ReflectionHelpers.getField(activity, "startLivingResp")).getPushurl();
        assertFalse(pushurl, pushurl.startsWith("rtmp://pili-publish"));
        // the push itself is refused by the licence check and reported through SPManager's error listener
        assertTrue(ShadowToast.showedToast(REFUSED));
        assertFalse(SPManager.getPushState().isPushing);

        Store.User viewer = server.store.addUser("13800000002", "x", "1");
        viewerClient = joinAsViewer(server.store, viewer, anchor);
        viewerClient.roomChat(1, 0, 0, "hello anchor", viewer.nickname);
        // The anchor page shows a viewer's line as nickname, a colon, then the content.
        final String line = viewer.nickname + ":hello anchor";
        waitFor("the viewer's chat line", new Callable<Boolean>() {
            public Boolean call() {
                return chatLines(activity).contains(line);
            }
        });
    }

    @Test
    public void beautyFlashAndCameraReachSPManagerAndAreRefusedByTheLicence() throws Exception {
        startBroadcast();
        // the settings dialog the page builds
        final LiveMasterSettingDialog dialog = ReflectionHelpers.getField(
                ReflectionHelpers.getField(activity, "liveRoomFloatPage"), "liveMasterSettingDialog");
        dialog.show();
        refusedAfter(new Runnable() {
            public void run() {
                dialog.findViewById(R.id.ll_meiyan).performClick();
            }
        });
        refusedAfter(new Runnable() {
            public void run() {
                dialog.findViewById(R.id.ll_camera).performClick();
            }
        });
        refusedAfter(new Runnable() {
            public void run() {
                dialog.findViewById(R.id.ll_flash).performClick();
            }
        });
        dialog.dismiss();

        // the page's own settings panel: beauty level, camera, flash
        activity.findViewById(R.id.iv_setting).performClick();
        activity.findViewById(R.id.ll_meiyan).performClick();
        final SeekBar level = (SeekBar) activity.findViewById(R.id.beauty_level);
        refusedAfter(new Runnable() {
            public void run() {
                // The level is toggled between 8 and 3 so that the progress always changes.
                // Setting the same value again would not notify the listener.
                level.setProgress(level.getProgress() == 8 ? 3 : 8);
            }
        });
        refusedAfter(click(R.id.ll_camera));
        refusedAfter(click(R.id.ll_flash));
    }

    @Test
    public void endingTheLiveShowsTheSummaryScreen() throws Exception {
        startBroadcast();
        activity.onBackPressed();
        // The back press opens a confirmation popup, and bt_left_room_conf on it confirms that the
        // live should end.
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        confirm.getContentView().findViewById(R.id.bt_left_room_conf).performClick();
        waitFor("the summary screen", new Callable<Boolean>() {
            public Boolean call() {
                // peekNextStartedActivity leaves the intent queued and does not consume it.
                Intent next = shadowOf(activity).peekNextStartedActivity();
                return next != null && LiveOverMasterActivity.class.getName().equals(next.getComponent().getClassName());
            }
        });
        assertTrue(activity.isFinishing());
        // The server has marked the room as no longer live and stamped an end time on the first
        // show in liveShows.
        assertFalse(server.store.rooms.get(anchor.roomid).live);
        assertTrue(server.store.liveShows.get(0).endMs > 0);
    }
}
