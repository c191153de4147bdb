/*
 * Robolectric tests for the push facade SPManager. They drive init, resume, pause and commands,
 * and inspect StreamManager's private fields by reflection. setUp grants camera and audio
 * permissions, registers a back and a front camera with the shadow camera, and builds a config
 * with an RTMP URL and a surface view on a set-up activity. Errors from the OnErrorListener are
 * queued as "code message" strings, so a test can assert that none arrived or wait for a given
 * one. The SDK answers asynchronously, so the helpers poll every 20 ms for up to 5 s.
 */
package com.pridelix.StreamPusher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.hardware.Camera;

import com.pridelix.StreamPusher.sdk.OnErrorListener;
import com.pridelix.StreamPusher.sdk.SPConfig;
import com.pridelix.StreamPusher.sdk.SPManager;
import com.pridelix.StreamPusher.sdk.SPSurfaceView;
import com.pridelix.StreamPusher.video.EncodeConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StreamManagerTest {
    /**
     * A blocking queue, so a test can wait for an error with a timeout while the listener adds to
     * it.
     */
    private final BlockingQueue<String> errors = new LinkedBlockingQueue<>();
    private SPConfig config;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        // The two cameras have opposite facings and sensor orientations of 90 and 270, so the
        // rotated size depends on which one opens.
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        config = new SPConfig();
        config.setRtmpUrl("rtmp://127.0.0.1/live/test");
        // Built on a set-up activity rather than the bare application.
        config.setSurfaceView(new SPSurfaceView(activity, null));
        SPManager.setOnErrorListener(new OnErrorListener() {
            @Override
            public void onError(int code, String message) {
                errors.add(code + " " + message);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        // The listener is set through a static call, so it is cleared to keep one test's errors
        // out of the next.
        SPManager.setOnErrorListener(null);
        // the manager keeps its first licence checker for good; the next test starts without keys
        ReflectionHelpers.setField(StreamManager.getInstance(), "authenticator", null);
    }

    @Test
    public void initResumePauseOpenTheCameraAndKeepTheEncoderOnTheRotatedSize() throws Exception {
        // No appId or authKey here; resume and pause still succeed without errors, as the final
        // assertion checks.
        SPManager.init(RuntimeEnvironment.getApplication(), config);
        assertTrue(SPManager.resume());
        // Waits until both the preview size and the video size are non-zero.
        SPManager.PushState state = waitForPreview();
        // 540P 16:9 is 960x540; the front sensor at 270 degrees turns it upright
        assertEquals(540, state.videoWidth);
        assertEquals(960, state.videoHeight);
        // The encoder's config must carry the rotated 540x960, not the unrotated 960x540.
        EncodeConfig encoderConfig = ReflectionHelpers.getField(
                ReflectionHelpers.getField(StreamManager.getInstance(), "videoEncoder"), "config");
        assertEquals(540, encoderConfig.width);
        assertEquals(960, encoderConfig.height);
        // Fetched once before pausing, so the same processor object is watched through both pause
        // and resume.
        Object videoSource = ReflectionHelpers.getField(StreamManager.getInstance(), "videoProcessor");
        assertTrue(SPManager.pause());
        // pause returns straight away and the camera field turns null only later, hence the wait.
        assertTrue(waitForCamera(videoSource, false));
        assertTrue(SPManager.resume());
        assertTrue(waitForCamera(videoSource, true));
        assertTrue(errors.isEmpty());
    }

    @Test
    public void commandsAreRefusedByTheLicenceCheck() throws Exception {
        SPManager.init(RuntimeEnvironment.getApplication(), config);
        // Returns true even though the command is refused; the refusal comes through the error
        // listener, which is awaited for up to 5 s.
        assertTrue(SPManager.startPushStream());
        assertEquals("1101 appId or authKey is empty", errors.poll(5, TimeUnit.SECONDS));
        // Nothing starts pushing after the refusal.
        assertEquals(false, SPManager.getPushState().isPushing);

        config.setAppId("app");
        config.setAuthKey("key");
        // With keys set, the empty-key error no longer applies, so the command now fails with the
        // authorization error. tearDown clears the authenticator the manager kept.
        SPManager.init(RuntimeEnvironment.getApplication(), config);
        assertTrue(SPManager.switchCamera());
        assertEquals("2105 Authorization failed", errors.poll(5, TimeUnit.SECONDS));
    }

    private SPManager.PushState waitForPreview() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        SPManager.PushState state = SPManager.getPushState();
        // Loops while either size is still 0, stopping at the deadline even if the camera never
        // opens.
        while ((state.previewWidth == 0 || state.videoWidth == 0) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            state = SPManager.getPushState();
        }
        // The failure message includes any queued errors to show why the camera did not open.
        assertTrue("camera did not open: " + errors, state.previewWidth > 0);
        return state;
    }

    private static boolean waitForCamera(Object videoSource, boolean open) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        // The camera field is non-null while a camera is open; the loop waits until that matches
        // the wanted state or 5 s pass.
        while ((ReflectionHelpers.getField(videoSource, "camera") != null) != open && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Checked again after the loop, so a timeout returns false instead of throwing.
        return (ReflectionHelpers.getField(videoSource, "camera") != null) == open;
    }
}
