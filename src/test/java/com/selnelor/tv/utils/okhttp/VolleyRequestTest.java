/*
 * Robolectric tests of VolleyRequest against a local ApiServer and a hand-rolled socket server,
 * checking which of the two VolleyListener callbacks fires and with what BaseResp. send builds the
 * request, installs a listener that records the result, and runs the main looper until a callback
 * has fired. The tests build signed URLs and the gateway's encrypted payload as pages do, then
 * read the Store to confirm the server acted or did nothing.
 */
package com.selnelor.tv.utils.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.selnelor.server.ApiServer;
import com.selnelor.server.Store;
import com.selnelor.tv.bean.UserLoginBean;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.okhttpbean.request.LoginReq;
import com.selnelor.tv.okhttpbean.response.BaseResp;
import com.selnelor.tv.utils.MD5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicReference;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VolleyRequestTest {
    private static final String MOBILE = "13800001111";
    private ApiServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer(new Store());
        server.startAndUse();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
        // Resets the static server address, which replyCutOffMidBodyIsReportedAsError also
        // changes.
        IpAddressContant.setServer(IpAddressContant.baseUrl);
    }

    @Test
    public void getAndPostRoundTripToTheListener() throws Exception {
        long time = System.currentTimeMillis();
        // The sign is the MD5 of class, mobile, time and publicKey concatenated in that order; the
        // time here is in milliseconds.
        String sign = MD5Util.md5Hex("reg" + MOBILE + time + IpAddressContant.publicKey);
        String url = IpAddressContant.getSmsPwd + "action=smscode&class=reg&mobile=" + MOBILE + "&time=" + time + "&sign=" + sign;
        Result sms = send(url, "sms-tag", null);
        assertTrue(sms.ok);
        // getAction returns the tag given to send, whichever callback fires.
        assertEquals("sms-tag", sms.resp.getAction());
        assertTrue(sms.resp.isSuccess());
        String code = server.store.smsCode(MOBILE, "reg");
        assertNotNull(code);

        // upwd is the lowercase MD5 hex, the same form the Store's user must hold afterwards.
        String upwd = MD5Util.md5Hex("secret").toLowerCase();
        // Parameters are in alphabetical order with time in seconds, and the gateway sign is
        // computed over this exact string.
        String query = "action=reg&code=" + code + "&id=103&livemode=1&mobilelabel=test&sub_id=selnelor01&time="
                + System.currentTimeMillis() / 1000 + "&uname=" + MOBILE + "&upwd=" + upwd + "&versions=164";
        // The sign is the uppercase MD5 of the query plus "&key=" and keyTest. gender is appended
        // after the sign, and the whole string is DES-encrypted and URL-encoded into p.
        String gatewaySign = MD5Util.md5Hex(query + "&key=" + IpAddressContant.keyTest).toUpperCase();
        LoginReq req = new LoginReq();
        req.setP(MD5Util.toURLEncoded(MD5Util.encryptDES(query + "&sign=" + gatewaySign + "&gender=0")));
        String gateway = IpAddressContant.baseUrl + "/gateway.php";
        Result reg = send(gateway, gateway, req);
        assertTrue(reg.ok);
        // getS holds the reply's body, parsed here as a UserLoginBean.
        UserLoginBean bean = JsonUtil.getObj(reg.resp.getS(), UserLoginBean.class);
        assertEquals("Success", bean.getResultCode());
        String id = bean.getResultData().get(0).getId();
        assertEquals(MOBILE, server.store.user(id).username);
        assertEquals(upwd, server.store.user(id).upwd);
        // The red pack field comes DES-encrypted and decrypts to "0" for the new user.
        assertEquals("0", MD5Util.decryptDES(bean.getResultData().get(0).getRedPack()));
    }

    @Test
    public void wrongSignIsReportedAsError() throws Exception {
        long time = System.currentTimeMillis();
        // A sign made with another key must reach onErrorResp with "sign error", and no code may
        // be stored.
        String sign = MD5Util.md5Hex("reg" + MOBILE + time + "not-the-key");
        String url = IpAddressContant.getSmsPwd + "action=smscode&class=reg&mobile=" + MOBILE + "&time=" + time + "&sign=" + sign;
        Result r = send(url, url, null);
        assertFalse(r.ok);
        assertFalse(r.resp.isSuccess());
        assertEquals("sign error", r.resp.getResultMsg());
        assertEquals(null, server.store.smsCode(MOBILE, "reg"));
    }

    @Test
    public void replyCutOffMidBodyIsReportedAsError() throws Exception {
        // Port 0 lets the system pick a free port, and the socket listens only on loopback with a
        // backlog of 1.
        try (final ServerSocket cut = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            new Thread(new Runnable() {
                public void run() {
                    try (Socket s = cut.accept()) {
                        // reads the request's head first, so that closing after the reply ends it cleanly
                        BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
                        // Reads until the blank line that ends the request head.
                        for (String line = request.readLine(); line != null && !line.isEmpty(); line = request.readLine()) {
                        }
                        // Promises 100 bytes of body but sends only 13; closing the socket at the
                        // end of the try block cuts the reply short.
                        s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{\"resultCode\"".getBytes("UTF-8"));
                        s.getOutputStream().flush();
                    } catch (IOException ignored) {
                    }
                }
            }).start();
            // Points the app at the cutting server; tearDown sets the address back.
            IpAddressContant.setServer("http://127.0.0.1:" + cut.getLocalPort());
            Result r = send(IpAddressContant.getSmsPwd + "action=smscode", "cut", null);
            assertFalse(r.ok);
            // The tag still reaches the error callback when the body is cut.
            assertEquals("cut", r.resp.getAction());
        }
    }

    /**
     * Filled by whichever callback fires; ok stays false when it is onErrorResp.
     */
    private static class Result {
        boolean ok;
        BaseResp resp;
    }

    /** Sends like a page does and runs the main looper until the listener is called. */
    private Result send(String url, String tag, Object req) throws InterruptedException {
        final AtomicReference<Result> got = new AtomicReference<>();
        // A null req picks the URL-only constructor used for the SMS URLs; otherwise req is passed
        // along as the request object.
        VolleyRequest request = req == null ? new VolleyRequest(context, url, tag) : new VolleyRequest(context, url, tag, req);
        request.setVolleyListener(new VolleyListener() {
            @Override
            public void okResp(BaseResp baseResp) {
                Result r = new Result();
                r.ok = true;
                r.resp = baseResp;
                got.set(r);
            }

            @Override
            public void onErrorResp(BaseResp baseResp) {
                Result r = new Result();
                r.resp = baseResp;
                got.set(r);
            }
        });
        // At most 1000 rounds of idling plus a 10 ms sleep, about 10 s, stopping as soon as a
        // callback has stored a result.
        for (int i = 0; i < 1000 && got.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no reply delivered", got.get());
        return got.get();
    }
}
