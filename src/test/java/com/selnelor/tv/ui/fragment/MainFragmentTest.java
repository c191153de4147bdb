/*
 * Drives the home screen's tabs under Robolectric against an in-process ApiServer. Each test seeds
 * anchors, rooms or games in the Store, logs in through startMain, then reads the list adapters
 * and the intents that clicks start. setUp registers the viewer under PHONE before any screen
 * opens; tearDown stops the server and restores IpAddressContant's baseUrl. Lists fill from server
 * replies on other threads, so reads go through waitFor and waitForCount, and pull gestures use
 * MyPage.drag followed by looper time.
 */
package com.selnelor.tv.ui.fragment;

import static com.selnelor.tv.ui.fragment.MyPage.drag;
import static com.selnelor.tv.ui.fragment.MyPage.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selnelor.server.ApiServer;
import com.selnelor.server.Store;
import com.selnelor.tv.R;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.ui.activity.GameRoomActivity;
import com.selnelor.tv.ui.activity.LiveRoomActivity;
import com.selnelor.tv.ui.activity.MainActivity;
import com.selnelor.tv.ui.activity.SearchActivity;
import com.selnelor.tv.ui.activity.WebBrowserActivity;
import com.selnelor.tv.utils.MD5Util;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** The home page: hot and signed room lists, banner, games, search, back to the hall. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {
    /**
     * Phone of the logged-in viewer; the hall intent must pass it back as accounts.
     */
    private static final String PHONE = "13800002222";
    private ApiServer server;
    /**
     * The viewer; the follow checks and the banner's encrypted code are tied to its id.
     */
    private Store.User me;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer(new Store());
        server.startAndUse();
        me = server.store.addUser(PHONE, MD5Util.md5Hex("secret"), "1");
    }

    @After
    public void tearDown() {
        server.stop();
        IpAddressContant.setServer(IpAddressContant.baseUrl);
    }

    @Test
    public void browseHotRoomsRefreshAndNextPage() throws Exception {
        Store.User first = null, last = null;
        // 21 anchors: even i are live and viewers equal i. So anchor20 is live with the most
        // viewers, and anchor1 is off air with one.
        for (int i = 0; i < 21; i++) {
            Store.User anchor = room("anchor" + i, i % 2 == 0, i, false);
            first = i == 20 ? anchor : first;
            last = i == 1 ? anchor : last;
        }
        first.anchorLevel = 20; // the top level: its row is the table's last
        // 21 rooms are more than one page of 20, so page 1 leaves one room out.
        MainActivity main = startMain(false);
        final ListView hot = list(main, 0);
        waitForCount(hot, 2 + 20); // spacer and banner headers, then page 1 of 20
        // Position 2 is the first room: anchor20 with 20 viewers. Position 21 is the last room of
        // page 1 and is off air.
        assertEquals("anchor20(" + first.id + ")", text(hot, 2, R.id.tv_homepage_usernick));
        assertEquals("20人", text(hot, 2, R.id.tv_homepage_watchnum));
        assertEquals("未开播", text(hot, 21, R.id.tv_homepage_watchnum));

        // a broadcast starts with more viewers: pull down to refresh
        final Store.User star = room("newstar", true, 99, false);
        // The drag from y 100 to 400 pulls the list down. The 1600 ms of looper time let the
        // refresh run before the wait looks for newstar, with 99 viewers, at the top.
        drag(hot, 100, 400);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(hot, 2, R.id.tv_homepage_usernick).equals("newstar(" + star.id + ")");
            }
        });

        // at the end of page 1, pull up for page 2 (18 more rooms fill it)
        for (int i = 0; i < 18; i++) {
            // With newstar this makes 21 + 1 + 18 = 40 rooms, exactly two pages.
            room("more" + i, false, 0, false);
        }
        pullUp(hot);
        waitForCount(hot, 2 + 40);
        // Page 2 starts at list position 22. anchor1 lands at 23, the second row of page 2, where
        // the store's order puts it.
        assertEquals("anchor1(" + last.id + ")", text(hot, 2 + 21, R.id.tv_homepage_usernick));
        // past the last row
        pullUp(hot);
        // A third pull finds nothing beyond the 40 rooms and says so in a toast.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "没有更多数据".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void browseSignedRooms() throws Exception {
        // Two signed rooms, one live and one off air, plus a live unsigned room with more viewers
        // that the signed tab must leave out.
        Store.User signedLive = room("signedLive", true, 5, true);
        Store.User signedOff = room("signedOff", false, 0, true);
        room("notSigned", true, 50, false);
        MainActivity main = startMain(false);
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabLayout);
        // Selecting tab 1 also moves the ViewPager to page 1.
        tabs.getTabAt(1).select();
        assertEquals("签约", tabs.getTabAt(1).getText().toString());
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        ListView signed = list(main, 1);
        // The signed list has one header, then only the two signed rooms, live before off air.
        waitForCount(signed, 1 + 2);
        assertEquals("signedLive(" + signedLive.id + ")", text(signed, 1, R.id.tv_homepage_usernick));
        assertEquals("signedOff(" + signedOff.id + ")", text(signed, 2, R.id.tv_homepage_usernick));
    }

    @Test
    public void roomRowOpensThatRoom() throws Exception {
        Store.User anchor = room("onAir", true, 3, false);
        MainActivity main = startMain(false);
        final ListView hot = list(main, 0);
        waitForCount(hot, 2 + 1);
        final Intent started = clickUntilStarted(main, new Callable<View>() {
            public View call() {
                // getChildAt counts only visible children, so the row is looked up again on each
                // poll relative to the first visible position.
                return hot.getChildAt(2 - hot.getFirstVisiblePosition()).findViewById(R.id.ll_lv_focus_parent);
            }
        });
        assertEquals(LiveRoomActivity.class.getName(), started.getComponent().getClassName());
        // The started room gets its list row as JSON in roommsgFromList; isopen "1" marks it live.
        JSONObject row = new JSONObject(started.getStringExtra("roommsgFromList"));
        assertEquals(anchor.roomid, row.getString("roomid"));
        assertEquals(anchor.id, row.getString("id"));
        assertEquals("1", row.getString("isopen"));
    }

    @Test
    public void bannerOpensTheBrowserAtItsLink() throws Exception {
        final MainActivity main = startMain(false);
        waitForCount(list(main, 0), 2);
        Intent started = clickUntilStarted(main, new Callable<View>() {
            public View call() {
                // The banner's first child is its pager, whose first child is the first page.
                ViewGroup pager = (ViewGroup) ((ViewGroup) main.findViewById(R.id.banner1)).getChildAt(0);
                return pager.getChildAt(0);
            }
        });
        assertEquals(WebBrowserActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("活动", started.getStringExtra("title"));
        String url = started.getStringExtra("url");
        assertTrue(url, url.startsWith(server.getBaseUrl() + "/view/activity.html?code="));
        // Pulls the code query value out of the URL. It is URL-decoded and DES-decrypted with
        // MD5Util, and must begin with the viewer's id and a bar.
        String code = url.replaceAll(".*code=([^&]*).*", "$1");
        assertTrue(MD5Util.decryptDES(URLDecoder.decode(code, "UTF-8")).startsWith(me.id + "|"));
    }

    @Test
    public void gameTabListsGamesAndOpensOne() throws Exception {
        MainActivity main = startMain(false);
        final ListView games = gameList(main);
        waitForCount(games, 2 + 2); // spacer header and footer around the two games of the store
        // Position 2 is the second game, after the header at 0 and the first game at 1. The intent
        // carries position 1, counted without the header, and the whole game list as JSON.
        games.performItemClick(null, 2, 0);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(GameRoomActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getStringExtra("gameid"));
        assertEquals(1, started.getIntExtra("position", -1));
        JSONObject gameList = new JSONObject(started.getStringExtra("roommsgFromList"));
        assertEquals(server.getBaseUrl() + "/game/fish/index.html",
                gameList.getJSONArray("ResultData").getJSONObject(1).getString("game_url"));
    }

    @Test
    public void gameListSpacersOpenNothingAndPullDownShowsNewGames() throws Exception {
        MainActivity main = startMain(false);
        ListView games = gameList(main);
        waitForCount(games, 2 + 2);
        games.performItemClick(null, 0, 0); // the spacer header
        games.performItemClick(null, 3, 0); // the spacer footer
        assertNull(shadowOf(main).getNextStartedActivity());

        // Copies the store's first game under gameid 7. The add holds the store's monitor because
        // the running server may read its games from another thread.
        Map<String, Object> game = new LinkedHashMap<>(server.store.games.get(0));
        game.put("gameid", "7");
        synchronized (server.store) {
            server.store.games.add(game);
        }
        // After the pull down, the list holds header, footer and three games.
        drag(games, 100, 400);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        waitForCount(games, 2 + 3);
    }

    @Test
    public void reviewModeHidesTheGames() throws Exception {
        // auditStatus "1" hides the games: the empty layout appears and the adapter keeps only its
        // header and footer, a count of 2.
        server.store.auditStatus = "1";
        MainActivity main = startMain(false);
        // The empty layout sits in the list's grandparent, beside the list.
        final View empty = ((View) gameList(main).getParent().getParent()).findViewById(R.id.rl_list_null_layout);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return empty.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(2, gameList(main).getAdapter().getCount());
    }

    @Test
    public void searchByNicknameOrIdAndFollow() throws Exception {
        final Store.User anchor = room("searchstar", true, 1, false);
        MainActivity main = startMain(false);
        main.findViewById(R.id.iv_search).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        final ListView results = (ListView) search.findViewById(R.id.lv_search);

        // searchSTAR finds searchstar, so the match ignores case.
        search(search, "searchSTAR");
        waitForCount(results, 1);
        assertEquals("searchstar", text(results, 0, R.id.name));
        assertEquals("已开播", text(results, 0, R.id.tv_openstate));
        // Following swaps the row's follow button for its cancel button and records the follow in
        // the store.
        row(results).findViewById(R.id.bt_userfollowlist_item_focus).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return row(results).findViewById(R.id.bt_userfollowlist_item_cancel_focus).getVisibility() == View.VISIBLE;
            }
        });
        assertTrue(server.store.isFollowing(me.id, anchor.id));

        search(search, anchor.id);
        // The old row already shows the cancel button, so the looper first runs 100 ms to let the
        // id search replace it before the wait can pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return row(results).findViewById(R.id.bt_userfollowlist_item_cancel_focus).getVisibility() == View.VISIBLE;
            }
        });
        row(results).findViewById(R.id.bt_userfollowlist_item_cancel_focus).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !server.store.isFollowing(me.id, anchor.id);
            }
        });
    }

    @Test
    public void backToHallOpensTheHallApp() throws Exception {
        // isFromHall true is what makes the back button visible.
        MainActivity main = startMain(true);
        View back = main.findViewById(R.id.iv_backtohall);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        // The hall intent names another app's package and activity, passes open true and gives the
        // viewer's phone as accounts.
        Intent hall = shadowOf(main).getNextStartedActivity();
        assertEquals("com.lixxix.hall", hall.getComponent().getPackageName());
        assertEquals("org.cocos2dx.lua.AppActivity", hall.getComponent().getClassName());
        assertTrue(hall.getBooleanExtra("open", false));
        assertEquals(PHONE, hall.getStringExtra("accounts"));
    }

    private Store.User room(String nick, boolean live, int viewers, boolean signed) {
        // An anchor with no phone and an empty password. live, onlinenum and signed then decide
        // which tab lists its room and in what order.
        Store.User anchor = server.store.addUser(null, "", "1");
        anchor.nickname = nick;
        Store.Room room = server.store.room(anchor);
        room.live = live;
        room.onlinenum = viewers;
        room.signed = signed;
        return anchor;
    }

    /** Logs in on the start screen and opens the home screen with the intent it starts. */
    private MainActivity startMain(boolean fromHall) throws Exception {
        Intent intent = MyPage.logIn(PHONE);
        intent.putExtra("isFromHall", fromHall);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The home fragments attach after setup; once lv_homepage can be found, the hot tab's view
        // exists.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return main.findViewById(R.id.lv_homepage) != null;
            }
        });
        return main;
    }

    private static View tab(MainActivity main, int i) {
        // The activity's first fragment is taken as MainFragment, and its child fragments follow
        // tab order: 0 hot, 1 signed, 2 games.
        MainFragment mainFragment = (MainFragment) main.getSupportFragmentManager().getFragments().get(0);
        return mainFragment.getChildFragmentManager().getFragments().get(i).getView();
    }

    /** The room list of home tab i (0 hot, 1 signed). */
    private static ListView list(MainActivity main, int i) {
        return (ListView) tab(main, i).findViewById(R.id.lv_homepage);
    }

    private static ListView gameList(MainActivity main) {
        // The games tab uses lv_homepage_newest, not lv_homepage.
        return (ListView) tab(main, 2).findViewById(R.id.lv_homepage_newest);
    }

    private static void search(SearchActivity search, String keyword) {
        ((EditText) search.findViewById(R.id.et_search)).setText(keyword);
        search.findViewById(R.id.tv_search).performClick();
    }

    private static View row(ListView list) {
        // The first visible child, which is the single result in these searches.
        return list.getChildAt(0);
    }

    /** The text of view id in the list's row at position (headers included). */
    private static String text(ListView list, int position, int id) {
        // getView with no recycled view builds a fresh row, so positions off screen can be read
        // without scrolling.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void waitForCount(final ListView list, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The adapter may be null until the list is first filled; the count includes
                // headers and footers.
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
    }

    private static void pullUp(ListView list) {
        // Jumps to the last row, lets the list settle for 100 ms, then drags from y 300 up to 50
        // to ask for the next page.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        drag(list, 300, 50);
    }

    /** Rows get their click handler once their picture has loaded (or failed): click until it opens. */
    private static Intent clickUntilStarted(final Activity activity, final Callable<View> view) throws Exception {
        // A one-slot array lets the anonymous Callable keep the intent it finds.
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                View v = view.call();
                // getNextStartedActivity consumes the intent, so clicking stops once the slot
                // holds one; a null view is skipped until it exists.
                if (started[0] == null && v != null) {
                    v.performClick();
                    started[0] = shadowOf(activity).getNextStartedActivity();
                }
                return started[0] != null;
            }
        });
        return started[0];
    }
}
