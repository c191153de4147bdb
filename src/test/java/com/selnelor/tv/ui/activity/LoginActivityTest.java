/*
 * Tests the login, register and find-password screens against a local ApiServer, checking both
 * what the app keeps in SPUtils and what the server's Store records. Passwords sit in the Store as
 * the MD5 hex of the typed text. Its static helpers are shared with MainActivityTest.
 * startLauncher opens the manifest's launcher and type fills the latest shown dialog as the login
 * form. logIn and waitForStarted return the next started intent, and waitFor polls the main
 * looper.
 */
package com.selnelor.tv.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.selnelor.server.ApiServer;
import com.selnelor.server.Store;
import com.selnelor.tv.R;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.utils.MD5Util;
import com.selnelor.tv.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The start screen: log in, register, find password. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private static final String PHONE = "13800001111";
    private ApiServer server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        // A fresh Store per test, so users and SMS codes never carry over.
        server = new ApiServer(new Store());
        server.startAndUse();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
        IpAddressContant.setServer(IpAddressContant.baseUrl);
    }

    @Test
    public void loginWithGoodPasswordOpensMain() throws Exception {
        // The stored password is the MD5 hex of secret, the same form the register test expects
        // the server to keep.
        Store.User user = server.store.addUser(PHONE, MD5Util.md5Hex("secret"), "1");
        LoginActivity login = startLauncher();
        Intent main = logIn(login, PHONE, "secret");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("fromLoginActivity", main.getAction());
        assertEquals(user.id, main.getStringExtra("selfid"));
        assertTrue(main.getStringExtra("jsonfromlogin").contains(user.nickname));
        // The JSON handed to MainActivity is the same string saved under jsonfromlogin.
        assertEquals(main.getStringExtra("jsonfromlogin"), SPUtils.getParam(app, "jsonfromlogin", ""));
        assertEquals(user.id, SPUtils.getParam(app, "id", ""));
        // The saved loginToken must be a key the server issued for this user.
        assertEquals(server.store.loginTokens.get(SPUtils.getParam(app, "loginToken", "")), user.id);
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        server.store.addUser(PHONE, MD5Util.md5Hex("secret"), "1");
        LoginActivity login = startLauncher();
        type(login, PHONE, "wrong");
        // The message comes back from the server, so it is polled for.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "账号或密码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertNull(shadowOf(login).getNextStartedActivity());
        // A failed login leaves jsonfromlogin empty.
        assertEquals("", SPUtils.getParam(app, "jsonfromlogin", ""));
    }

    @Test
    public void emptyPasswordIsRefusedOnTheScreen() throws Exception {
        LoginActivity login = startLauncher();
        type(login, PHONE, "");
        // No wait: the empty password is refused before any request, so the toast is already
        // there.
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registerWithSmsCodeThenMain() throws Exception {
        LoginActivity login = startLauncher();
        // The register link sits on the login dialog the launcher shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_register).performClick();
        Activity reg = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) reg.findViewById(R.id.et_register_phonenum)).setText(PHONE);
        // The clause box starts ticked, so this click unticks it. The code request is then refused
        // with a toast and no SMS code in the store, and the second click ticks it again.
        reg.findViewById(R.id.check_agree_clause_reg).performClick();
        reg.findViewById(R.id.bt_register_getsmscode).performClick();
        assertEquals("选择同意服务条款", ShadowToast.getTextOfLatestToast());
        assertNull(server.store.smsCode(PHONE, "reg"));
        reg.findViewById(R.id.check_agree_clause_reg).performClick();
        reg.findViewById(R.id.bt_register_getsmscode).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.store.smsCode(PHONE, "reg") != null;
            }
        });
        ((EditText) reg.findViewById(R.id.et_register_smscode)).setText(server.store.smsCode(PHONE, "reg"));
        ((EditText) reg.findViewById(R.id.et_register_pwd)).setText("secret");
        reg.findViewById(R.id.bt_register_dores).performClick();
        Intent main = waitForStarted(reg);
        Store.User user = server.store.userByName(PHONE);
        // The new user is stored by phone with the MD5 hex of the typed password.
        assertEquals(MD5Util.md5Hex("secret"), user.upwd);
        assertEquals("fromLoginActivity", main.getAction());
        assertEquals(user.id, main.getStringExtra("selfid"));
        assertTrue(reg.isFinishing());
    }

    @Test
    public void findPasswordThenLogInWithTheNewOne() throws Exception {
        Store.User user = server.store.addUser(PHONE, MD5Util.md5Hex("old-secret"), "1");
        LoginActivity login = startLauncher();
        // This login screen stays open and is used again at the end with the new password.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_forgetpsw).performClick();
        Activity find = Robolectric.buildActivity(FindPasswordActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) find.findViewById(R.id.et_find_password_phonenum)).setText(PHONE);
        find.findViewById(R.id.bt_find_password_getsmscode).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.store.smsCode(PHONE, "resetpwd") != null;
            }
        });
        ((EditText) find.findViewById(R.id.et_find_password_smscode)).setText(server.store.smsCode(PHONE, "resetpwd"));
        ((EditText) find.findViewById(R.id.et_find_password_pwd)).setText("new-secret");
        find.findViewById(R.id.bt_find_password_dores).performClick();
        // Success shows as the screen finishing; after that the toast and the store's new hash are
        // checked.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return find.isFinishing();
            }
        });
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MD5Util.md5Hex("new-secret"), user.upwd);
        assertEquals(user.id, logIn(login, PHONE, "new-secret").getStringExtra("selfid"));
    }

    /** Starts the activity the manifest names as launcher, as the system does. */
    static LoginActivity startLauncher() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails if the manifest names any other activity as launcher.
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
    }

    static void type(LoginActivity login, String phone, String pass) {
        // The form is taken as the latest shown dialog, so a dialog shown after the login form
        // would receive the typing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_login)).setText(phone);
        ((EditText) dialog.findViewById(R.id.et_psw)).setText(pass);
        dialog.findViewById(R.id.bt_login).performClick();
    }

    static Intent logIn(LoginActivity login, String phone, String pass) throws Exception {
        type(login, phone, pass);
        return waitForStarted(login);
    }

    static Intent waitForStarted(final Activity activity) throws Exception {
        // A one-slot array lets the anonymous Callable hand out the intent. getNextStartedActivity
        // removes it from the queue, so the caller gets it exactly once.
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /**
     * Checks once before idling, then runs up to 500 rounds of main-looper idle plus a 10 ms
     * sleep, about 5 s, and fails with timed out.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        boolean done = condition.call();
        for (int i = 0; i < 500 && !done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            done = condition.call();
        }
        assertTrue("timed out", done);
    }
}
