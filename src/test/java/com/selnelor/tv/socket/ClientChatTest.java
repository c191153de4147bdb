/*
 * Robolectric tests that drive the app's socket Client against an in-process ApiServer and
 * ChatServer, both built on one shared Store. Each test logs one or more clients into the anchor's
 * room through join. Each client gets its own Received context, so the replies it gets can be told
 * apart from the others'. next then reads those replies by msgid. Setup must run in order: the
 * servers start first, then the users are added. tearDown stops both servers and resets
 * IpAddressContant.
 */
package com.selnelor.tv.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;

import com.selnelor.server.ApiServer;
import com.selnelor.server.ChatServer;
import com.selnelor.server.Store;
import com.selnelor.tv.config.IpAddressContant;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ClientChatTest {
    private ApiServer server;
    private ChatServer chat;
    private Store store;
    private Store.User anchor, a, b;

    /** The app context, keeping the broadcasts MessageParser sends for one client apart. */
    static class Received extends ContextWrapper {
        /**
         * Filled on the client's thread and drained by the test thread through poll, so a
         * thread-safe queue is needed.
         */
        final LinkedBlockingQueue<Intent> intents = new LinkedBlockingQueue<>();

        Received() {
            super(RuntimeEnvironment.getApplication());
        }

        /**
         * Only the two-argument sendBroadcast is captured here. ContextWrapper's other overloads
         * still go to the application context.
         */
        @Override
        public void sendBroadcast(Intent intent, String receiverPermission) {
            // super is not called, so captured intents are never delivered to any receiver.
            intents.add(intent);
        }
    }

    @Before
    public void setUp() throws Exception {
        store = new Store();
        server = new ApiServer(store);
        // tearDown sets IpAddressContant back to baseUrl, so each test starts with the same server
        // setting.
        server.startAndUse();
        chat = new ChatServer(store);
        chat.start();
        anchor = store.addUser("13800000001", "x", "1");
        a = store.addUser("13800000002", "x", "1");
        b = store.addUser("13800000003", "x", "1");
    }

    @After
    public void tearDown() {
        chat.stop();
        server.stop();
        IpAddressContant.setServer(IpAddressContant.baseUrl);
    }

    /** Connects and logs in to the anchor's room as the float pages do; waits for the own entry (Msg 3). */
    private Client join(Received r, Store.User u) throws Exception {
        // chatServer holds "host:port": address[0] is the host and address[1] the port.
        String[] address = store.chatServer.split(":");
        Client client = Client.getClient(r, address[0], Integer.parseInt(address[1]));
        client.connect();
        // The leading 3 is the login message id that next(r, 3) waits for. Every user logs into
        // the anchor's room, not his own.
        client.login(3, Integer.parseInt(u.id), Integer.parseInt(anchor.roomid), u.token, "", "selnelor01", "test");
        // A login that is refused answers with a different IsLogin, such as -3 in
        // kickedUserIsDropped.
        assertEquals(1, next(r, 3).getInt("IsLogin"));
        return client;
    }

    private static JSONObject next(Received r, int msgid) throws Exception {
        // One 5-second deadline covers all the polls. If intents that don't match keep arriving,
        // they use up the same budget.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // When the deadline has passed, the remaining time is zero or negative, poll returns
            // null, and assertNotNull fails the test with the missing msgid.
            Intent intent = r.intents.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
            assertNotNull("no Msg " + msgid, intent);
            // An intent with a different msgid is consumed and thrown away. A later next for that
            // msgid will therefore not see it, so tests must wait for messages in the order they
            // arrive.
            if (intent.getIntExtra("msgid", -1) == msgid) {
                return new JSONObject(intent.getStringExtra("jsonmsg"));
            }
        }
    }

    @Test
    public void chatLineReachesTheOtherClient() throws Exception {
        Received ra = new Received(), rb = new Received();
        Client ca = join(ra, a);
        join(rb, b);
        ca.roomChat(1, 0, 0, "hello", "");
        JSONObject line = next(rb, 1);
        assertEquals("hello", line.getString("content"));
        assertEquals(a.nickname, line.getString("sNickName"));
        assertEquals(Integer.parseInt(a.id), line.getInt("sUserID"));
    }

    @Test
    public void giftMovesCoinsAndTooFewIsRefused() throws Exception {
        a.gold = 100;
        Received ra = new Received(), rb = new Received();
        Client ca = join(ra, a);
        join(rb, b);
        ca.sendGift(2, Integer.parseInt(anchor.id), 3, 1); // price 1000
        // The refusal is read from the sender's own queue. Re 4 leaves the 100 coins untouched.
        assertEquals(4, next(ra, 2).getInt("Re"));
        assertEquals(100, a.gold);
        ca.sendGift(2, Integer.parseInt(anchor.id), 2, 3); // 3 x 10
        // The accepted gift is read from the other viewer's queue. It costs 3 x 10 = 30, so the
        // sender has 100 - 30 = 70 left and the anchor is credited with 30.
        JSONObject gift = next(rb, 2);
        assertEquals(3, gift.getInt("giftCount"));
        assertEquals("70", gift.getString("usergold"));
        assertEquals(70, a.gold);
        assertEquals(30, anchor.gold);
    }

    @Test
    public void kickedUserIsDropped() throws Exception {
        Received rAnchor = new Received(), rb = new Received(), ra = new Received();
        Client cAnchor = join(rAnchor, anchor);
        join(rb, b);
        Client ca = join(ra, a);
        // The anchor sends operation 300 with action 5 against the target user.
        cAnchor.AuthorityOpera(300, Integer.parseInt(a.id), 5);
        // The kicked client gets a Msg 3 with IsLogin -3.
        assertEquals(-3, next(ra, 3).getInt("IsLogin"));
        // The Msg 300 is awaited before the Msg 5. next throws away what doesn't match, so a leave
        // that arrived first would be lost.
        assertEquals("5", next(rb, 300).getString("state"));
        assertEquals(Integer.parseInt(a.id), next(rb, 5).getInt("userId"));
        // Waits up to 500 x 10 ms, about 5 s, for the drop. The main looper is idled each round so
        // that work the client posts there can run.
        for (int i = 0; i < 500 && ca.isConnected(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse(ca.isConnected());
        Received again = new Received();
        // A new context and client log in again with the same token. The -3 shows the kick still
        // applies to this room.
        Client back = Client.getClient(again, chat.getIp(), chat.getPort());
        back.connect();
        back.login(3, Integer.parseInt(a.id), Integer.parseInt(anchor.roomid), a.token, "", "selnelor01", "test");
        assertEquals(-3, next(again, 3).getInt("IsLogin"));
    }

    @Test
    public void viewerCountFollowsJoinsAndLeaves() throws Exception {
        Received ra = new Received(), rb = new Received();
        Client ca = join(ra, a);
        ca.getroomrenshu(22);
        // The count includes the asking viewer himself, so one client alone reads 1.
        assertEquals(1, next(ra, 22).getLong("people_num"));
        Client cb = join(rb, b);
        ca.getroomrenshu(22);
        assertEquals(2, next(ra, 22).getLong("people_num"));
        cb.disconnect();
        // Waiting for the leave message (Msg 5) first means the server has handled the disconnect
        // before the count is asked for again and drops back from 2 to 1.
        assertEquals(Integer.parseInt(b.id), next(ra, 5).getInt("userId"));
        ca.getroomrenshu(22);
        assertEquals(1, next(ra, 22).getLong("people_num"));
    }
}
