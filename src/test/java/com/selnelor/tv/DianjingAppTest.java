/*
 * Checks the application object Robolectric builds: its singleton accessor, its main handler, and
 * the channel read from the manifest. It also checks that a connectivity broadcast is handled and
 * its result saved to preferences.
 */
package com.selnelor.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.selnelor.tv.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DianjingAppTest {
    @Test
    public void startsAndReadsTheChannelFromTheManifest() {
        DianjingApp app = (DianjingApp) RuntimeEnvironment.getApplication();
        assertSame(app, DianjingApp.getInstance());
        assertNotNull(app.getMainHandler());
        assertEquals("selnelor01", app.getSubid());
    }

    @Test
    public void networkChangesReachTheSavedState() {
        DianjingApp app = (DianjingApp) RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is delivered through the main looper, so the looper is run before the
        // saved value is read.
        ShadowLooper.idleMainLooper();
        // getParam returns the default 0 when nothing was saved, so 1 shows the receiver wrote the
        // state.
        assertEquals(1, SPUtils.getParam(app, "networkstate", 0));
    }
}
