/*
 * Checks two web-page screens against a local ApiServer that setUp starts and the app is pointed
 * at for the test, and that tearDown stops and unpoints. The game-room test first fetches a real
 * game-list reply over HTTP and passes it in the intent, as the list screen would. It then checks
 * which page the embedded browser loaded. It fires the page's pay message through the JavaScript
 * bridge and inspects the recharge intent that results. The browser test checks the title bar, the
 * rewritten link and the back button.
 */
package com.selnelor.tv.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnelor.server.ApiServer;
import com.selnelor.server.Store;
import com.selnelor.tv.R;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.socket.WVJBWebViewClient;
import com.selnelor.tv.utils.MD5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Scanner;

/** The game room and the in-app browser, opened with the intents their callers build. */
@RunWith(RobolectricTestRunner.class)
public class GameRoomActivityTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer(new Store());
        // After startAndUse, URLs built on IpAddressContant.baseUrl load from server.getBaseUrl()
        // instead, as the browser test's URL assertion shows.
        server.startAndUse();
    }

    @After
    public void tearDown() {
        server.stop();
        // Points the app back at the default base URL, so that later tests do not keep requesting
        // a server that has just been stopped.
        IpAddressContant.setServer(IpAddressContant.baseUrl);
    }

    /** As GameFragment opens a game row: the whole game-list reply, the row's game id and position. */
    @Test
    public void gameRoomPlaysTheGameAndItsPayButtonOpensRecharge() throws Exception {
        String games;
        try (InputStream in = new URL(server.getBaseUrl() + "/api/room/index.php?action=game-list&type=2&platform=1&level=1&userid=1").openStream()) {
            // The "\A" delimiter matches only at the start of input, so next() returns the whole
            // reply body as a single token.
            games = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), GameRoomActivity.class);
        intent.putExtra("gameid", "21");
        intent.putExtra("roommsgFromList", games);
        intent.putExtra("selfid", "100001");
        intent.putExtra("position", 0);
        intent.putExtra("strlevel", "");
        GameRoomActivity room = Robolectric.buildActivity(GameRoomActivity.class, intent).setup().get();
        WebView page = page(room);
        // The game page is served from the local server's base, not the default host.
        assertEquals(server.getBaseUrl() + "/game/dadishu/index.html", shadowOf(page).getLastLoadedUrl());

        // the game page presses its pay button through the JS bridge
        ((WVJBWebViewClient.JavascriptBridge) shadowOf(page).getJavascriptInterface("WVJBInterface"))
                .onMessage("{\"handlerName\":\"j2n_PayButton\",\"data\":\"\"}");
        // Runs the main-looper work the bridge message posted, so that the start of the recharge
        // activity is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent recharge = shadowOf(room).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), recharge.getComponent().getClassName());
        assertEquals("我的云豆", recharge.getStringExtra("title"));
        // The greedy regex keeps only the value of the last code parameter; for example
        // "...?code=ab%2B&x=1" gives "ab%2B". If there is no code, the whole URL is returned
        // unchanged.
        String code = recharge.getStringExtra("url").replaceAll(".*code=([^&]*).*", "$1");
        // The code is URL-decoded and then DES-decrypted. Its plaintext starts with the selfid
        // passed in, followed by '|'.
        assertTrue(MD5Util.decryptDES(URLDecoder.decode(code, "UTF-8")).startsWith("100001|"));
    }

    /** As the hot tab's banner opens its link. */
    @Test
    public void browserShowsTheTitleAndLoadsTheLink() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), WebBrowserActivity.class);
        intent.putExtra("url", IpAddressContant.baseUrl + "/view/activity.html?code=abc&version=164");
        intent.putExtra("title", "活动");
        intent.putExtra("selfid", "100001");
        WebBrowserActivity browser = Robolectric.buildActivity(WebBrowserActivity.class, intent).setup().get();
        assertEquals("活动", ((TextView) browser.findViewById(R.id.tv_top_center)).getText().toString());
        // Only the base is swapped for the local server; the path and the query string
        // "code=abc&version=164" are kept unchanged.
        assertEquals(server.getBaseUrl() + "/view/activity.html?code=abc&version=164", shadowOf(page(browser)).getLastLoadedUrl());
        browser.findViewById(R.id.base_back).performClick();
        assertTrue(browser.isFinishing());
    }

    /**
     * Assumes the first child of ll_wvparent is the SDK WebView wrapper. Its getView() returns the
     * platform WebView, whose shadow records loaded URLs and registered JavaScript interfaces.
     */
    private static WebView page(android.app.Activity activity) {
        LinearLayout parent = (LinearLayout) activity.findViewById(R.id.ll_wvparent);
        return (WebView) ((com.tencent.smtt.sdk.WebView) parent.getChildAt(0)).getView();
    }
}
