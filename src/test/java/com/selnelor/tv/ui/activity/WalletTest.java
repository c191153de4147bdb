/*
 * Drives the wallet screens under Robolectric against an in-process ApiServer. Each test seeds
 * that server's Store and then checks it. setUp starts a fresh server and store per test. Each
 * test then calls logIn, which sets user and main for the helpers, opens a screen from main and
 * acts on its views. Server replies arrive on other threads, so every UI check goes through
 * waitFor, which turns the main looper and sleeps until the condition holds. tearDown stops the
 * server and points IpAddressContant back at its baseUrl, so no later test reaches this one's
 * server.
 */
package com.selnelor.tv.ui.activity;

import static com.selnelor.tv.ui.fragment.MyPage.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.selnelor.server.ApiServer;
import com.selnelor.server.Store;
import com.selnelor.tv.R;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.ui.dialog.BindingPhoneDialog;
import com.selnelor.tv.ui.dialog.CanGetRedBagDialog;
import com.selnelor.tv.ui.dialog.FirstPayGiftDialog;
import com.selnelor.tv.ui.dialog.RedBagExChangeDialog;
import com.selnelor.tv.ui.fragment.MyPage;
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

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The money screens: VIP, first recharge, bag, 91Y gold, red-bag earnings and exchange history, reached as a user
 * reaches them: logged in on the start screen, then the home screen's "my" tab and its entries.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * A new server and store per test, so orders, bag entries and exchanges never carry over from
     * one test to the next.
     */
    private ApiServer server;
    private Context app;
    /**
     * Set by logIn. Tests seed balances on it before a screen opens and assert on it after the
     * app's requests, so it is the same object the store works on.
     */
    private Store.User user;
    /**
     * Home screen returned by logIn; every screen here is opened from it, directly or through
     * openEarnings.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Started before any activity is built, since the screens send their first requests as
        // they open.
        server = new ApiServer(new Store());
        server.startAndUse();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
        // Without this reset the next test would keep requesting a server that is already stopped.
        IpAddressContant.setServer(IpAddressContant.baseUrl);
    }

    @Test
    public void buyVipIsNotPaidAndGrantsNothing() throws Exception {
        logIn("13800002222");
        // no screen of the app starts it: the intent its extras ask for
        Intent intent = new Intent(main, BuyVipActivity.class);
        // buymsg lists three plans as JSON: id 1 at 30, id 2 at 88 and id 3 at 168. Only grid
        // position 0 is picked below, so every order must carry vipid 1 and amount 30.
        intent.putExtra("buymsg", "{\"item_icon\":\"\",\"item_name\":\"VIP\",\"item_list\":["
                + "{\"id\":\"1\",\"rmb_price\":\"30\",\"item_note\":\"1\"},{\"id\":\"2\",\"rmb_price\":\"88\",\"item_note\":\"3\"},"
                + "{\"id\":\"3\",\"rmb_price\":\"168\",\"item_note\":\"6\"}]}");
        intent.putExtra("selfid", user.id);
        final Activity buy = Robolectric.buildActivity(BuyVipActivity.class, intent).setup().get();
        final GridView grid = (GridView) buy.findViewById(R.id.gv_buy_vip);
        // The grid fills after setup. Three children means all plans are bound before child 0 is
        // clicked.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getChildCount() == 3;
            }
        });
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The Alipay button goes first. Waiting for its failure toast makes sure that order was
        // sent before the WeChat button is tried.
        buy.findViewById(R.id.zhi_fu_bao_pay).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "支付失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        buy.findViewById(R.id.weiChat_pay).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Each pay button makes one order, so a count of two shows the WeChat button also
                // reached the server.
                return server.store.orders.size() == 2;
            }
        });
        for (Store.Order order : server.store.orders) {
            assertEquals("1", order.vipid);
            assertEquals("30", order.amount);
            assertFalse(order.paid);
        }
        // No payment completed, so the VIP level stays at 0 and no follow-up screen was started.
        assertEquals(0, user.vipLevel);
        assertNull(shadowOf(buy).getNextStartedActivity());
    }

    @Test
    public void firstRechargeOfferIsRefusedByThePayStandIn() throws Exception {
        logIn("13800002222");
        // the home screen offers it after the first login
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof FirstPayGiftDialog;
            }
        });
        // Both lookups take whichever dialog is latest at that moment, so pay_zhifubao is looked
        // up on whatever buy_now brought up.
        ShadowDialog.getLatestDialog().findViewById(R.id.buy_now).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pay_zhifubao).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "支付失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // There is exactly one order, tagged firstpay and left unpaid. Still, the offer counts as
        // used both in the firstPay preference ("1") and on the store's user, so a failed payment
        // also ends it.
        assertEquals(1, server.store.orders.size());
        assertEquals("firstpay", server.store.orders.get(0).action);
        assertFalse(server.store.orders.get(0).paid);
        assertEquals("1", SPUtils.getParam(app, "firstPay", ""));
        assertTrue(user.firstPay);
    }

    @Test
    public void chooseARideAndAVipCardInTheBag() throws Exception {
        logIn("13800002222");
        // Each bag list gets two entries with the first in use: rides at levels 2 and 5, VIP cards
        // at levels 1 and 3.
        bagItem("ride", "2", true);
        bagItem("ride", "5", false);
        bagItem("vip", "1", true);
        bagItem("vip", "3", false);
        Activity bag = open(main, R.id.my_bag, MyBagActivity.class);
        // choose picks the second entry of each list. Afterwards only levels 5 and 3 may be in
        // use, which the loop checks item by item.
        choose((RecyclerView) bag.findViewById(R.id.rv_bag_rider));
        choose((RecyclerView) bag.findViewById(R.id.rv_bag_vip));
        for (Store.BagItem item : server.store.bag) {
            assertEquals(item.level.equals("5") || item.level.equals("3"), item.inUse);
        }
        // Choosing the level 3 VIP card also moves the user's vipLevel from its start to 3.
        assertEquals(3, user.vipLevel);
    }

    @Test
    public void exchange91yGoldMovesBothBalances() throws Exception {
        logIn("13800002222");
        // Set on the user before the screen opens, so the first balance the page shows must read
        // 1000.
        user.gold91y = 1000;
        Activity ex = open(main, R.id.my_91y_money_exchange, Exchange91yActivity.class);
        final TextView balance = (TextView) ex.findViewById(R.id.money_num);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "1000".equals(balance.getText().toString());
            }
        });
        ((EditText) ex.findViewById(R.id.exchange_input_num)).setText("500");
        // 500 of 91Y gold bring 50 gold, ten to one; the toast reports the new gold balance. The
        // page and the user then both hold 500 of 91Y gold.
        ex.findViewById(R.id.exchange_ok).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "兑换成功，云豆余额:50".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("500", balance.getText().toString());
        assertEquals(500, user.gold91y);
        assertEquals(50, user.gold);

        ((EditText) ex.findViewById(R.id.exchange_input_num)).setText("1000");
        // 1000 now exceeds the 500 left, so the refusal toast appears and neither the shown number
        // nor either balance moves.
        ex.findViewById(R.id.exchange_ok).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "91Y金币余额不足".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("500", balance.getText().toString());
        assertEquals(500, user.gold91y);
        assertEquals(50, user.gold);
    }

    @Test
    public void openARedBagThenExchangeTheEarnings() throws Exception {
        logIn("13800002222");
        // One bag of 1500 cents whose opening time lies a minute in the past, so it can be opened
        // at once.
        redBag(1500);
        final Activity page = openEarnings();
        final RecyclerView bags = (RecyclerView) page.findViewById(R.id.red_bag_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return bags.findViewHolderForAdapterPosition(0) != null;
            }
        });
        // Row 0 is bound, and isShown checks the list is actually visible and not left hidden.
        assertTrue(bags.isShown());
        // Opening the bag credits its 1500 cents. They show with two decimals, as 15.00, both on
        // the page and in the CanGetRedBagDialog.
        bags.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rel_hb).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "15.00元".equals(MyPage.text(page, R.id.tv_myRedPack));
            }
        });
        assertEquals("15.00元红包", text(shown(CanGetRedBagDialog.class), R.id.tv_money));
        assertEquals(1500, user.redPackCents);

        // The rel_hb_5 tile exchanges 1000 of the 1500 cents. 500 remain, one exchange of 1000 is
        // stored, and the dialog shows that exchange's sms code.
        page.findViewById(R.id.rel_hb_5).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "5.00元".equals(MyPage.text(page, R.id.tv_myRedPack));
            }
        });
        assertEquals(500, user.redPackCents);
        assertEquals(1, server.store.redPackExchanges.size());
        Store.RedPackExchange done = server.store.redPackExchanges.get(0);
        assertEquals(1000, done.cents);
        assertEquals(done.smsCode, text(shown(RedBagExChangeDialog.class), R.id.tv_code));
    }

    @Test
    public void exchangeNeedsABoundPhone() throws Exception {
        // An empty mobile registers the account name instead and leaves mobilephone empty, so this
        // user has no bound phone.
        logIn("");
        // The balance is set without any bag, so the empty-list view shows beside it.
        user.redPackCents = 1500;
        final Activity page = openEarnings();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "15.00元".equals(MyPage.text(page, R.id.tv_myRedPack));
            }
        });
        assertTrue(page.findViewById(R.id.rel_hb_5).isShown());
        assertTrue(page.findViewById(R.id.red_bag_page_nothing).isShown());
        page.findViewById(R.id.rel_hb_5).performClick();
        // ButterKnife's click listener re-enables clicks (a static flag) on the next main-loop turn
        shadowOf(Looper.getMainLooper()).idle();
        // The tile asks for a phone binding and sends nothing: no exchange is stored and the
        // balance is still 1500.
        assertTrue(shown(BindingPhoneDialog.class).isShowing());
        assertEquals(0, server.store.redPackExchanges.size());
        assertEquals(1500, user.redPackCents);
    }

    @Test
    public void exchangeTileWithoutTheEarningsDoesNothing() throws Exception {
        logIn("13800002222");
        server.stop(); // the earnings request fails
        Activity page = openEarnings();
        // Captured while still showing; its hiding marks the end of the failed earnings request.
        final Dialog loading = shown(ProgressDialog.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !loading.isShowing();
            }
        });
        // With no earnings loaded, the tile click neither records an exchange nor leaves the page.
        page.findViewById(R.id.rel_hb_1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.findViewById(R.id.rel_hb_1).isShown());
        assertEquals(0, server.store.redPackExchanges.size());
    }

    @Test
    public void exchangeHistoryListsWhatWasExchanged() throws Exception {
        logIn("13800002222");
        // One exchange of 2000 cents for the logged-in user, seeded before the history page asks
        // for it.
        Store.RedPackExchange ex = new Store.RedPackExchange();
        ex.id = "1";
        ex.userid = user.id;
        ex.addTime = "2024-05-01 10:00:00";
        ex.cents = 2000;
        ex.smsCode = "87654321";
        server.store.redPackExchanges.add(ex);
        // The history page opens from the earnings page's top-right text, not from main.
        Activity page = open(openEarnings(), R.id.tv_top_right_text, ExChangeHistoryActivity.class);
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.history_item_view);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.findViewHolderForAdapterPosition(0) != null;
            }
        });
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The single stored exchange gives one row. Its 2000 cents render as 20.00元, and clicking
        // its code reopens the exchange dialog with the same code.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("20.00元", ((TextView) row.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("87654321", ((TextView) row.findViewById(R.id.tv_code)).getText().toString());
        row.findViewById(R.id.tv_code).performClick();
        assertEquals("87654321", text(shown(RedBagExChangeDialog.class), R.id.tv_code));
    }

    // ---- helpers ----

    /** A user registered in the store (no phone: an account name) logged in on the start screen, on the "my" page. */
    private void logIn(String mobile) throws Exception {
        // The password is stored as the MD5 hex of "secret"; the username is what MyPage.open logs
        // in with.
        user = server.store.addUser(mobile.isEmpty() ? "account1" : mobile, MD5Util.md5Hex("secret"), "1");
        user.mobilephone = mobile;
        main = MyPage.open(user.username);
    }

    /**
     * Adds an entry owned by the current user, so logIn must run first. Its title joins type and
     * level, e.g. ride2, and its expiry lies far beyond any test run.
     */
    private void bagItem(String type, String level, boolean inUse) {
        Store.BagItem item = new Store.BagItem();
        item.userid = user.id;
        item.type = type;
        item.level = level;
        item.title = type + level;
        item.exptime = "2099-01-01 00:00:00";
        item.inUse = inUse;
        server.store.bag.add(item);
    }

    /** Clicks the second entry of a bag list and waits until it shows as the one in use. */
    private void choose(final RecyclerView list) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Position 1 being bound means position 0 is too; the next line checks that the
                // seeded first entry starts as the chosen one.
                return list.findViewHolderForAdapterPosition(1) != null;
            }
        });
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.choose_on).getVisibility());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Both holders are fetched again on each poll because rebinding after the click may
        // replace them. The switch counts as done only when the mark has left entry 0 and shows on
        // entry 1.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
                RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
                return first != null && second != null
                        && first.itemView.findViewById(R.id.choose_on).getVisibility() == View.GONE
                        && second.itemView.findViewById(R.id.choose_on).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
    }

    private void redBag(long cents) {
        Store.RedBag bag = new Store.RedBag();
        bag.id = "7";
        bag.userid = user.id;
        // openAt is in seconds: current time divided by 1000, minus 60.
        bag.openAt = System.currentTimeMillis() / 1000 - 60;
        bag.cents = cents;
        server.store.redBags.add(bag);
    }

    /** The earnings page as the "my" page's my_red_bag opens it. */
    private Activity openEarnings() throws Exception {
        return open(main, R.id.my_red_bag, MyRedBagActivity.class);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The last shown dialog of this class (the loading overlay may be shown after it). */
    private static Dialog shown(Class<?> cls) {
        Dialog found = null;
        // Every dialog shown so far is scanned and the last match wins. If there is no match, the
        // assert fails with the class name.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (cls.isInstance(dialog)) {
                found = dialog;
            }
        }
        assertTrue(cls.getSimpleName() + " not shown", found != null);
        return found;
    }

    /**
     * Polls up to 500 times. Each round advances the main looper by 20 ms of virtual time, running
     * posted UI work, then sleeps 10 ms of real time so server threads can answer. A wait is thus
     * bounded near 5 s real and 10 s virtual, and a condition already true costs nothing. The
     * final check fails with "timed out".
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }
}
