package com.selnelor.tv.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blog.www.guideview.Guide;
import com.blog.www.guideview.GuideBuilder;
import com.google.gson.Gson;
import com.selnelor.tv.DianjingApp;
import com.selnelor.tv.R;
import com.selnelor.tv.bean.DaDiShuGameBean;
import com.selnelor.tv.bean.GetLevelResBean;
import com.selnelor.tv.bean.LiveRoomUserListBean;
import com.selnelor.tv.component.SimpleComponent;
import com.selnelor.tv.socket.Client;
import com.selnelor.tv.socket.WVJBWebViewClient;
import com.selnelor.tv.ui.activity.LiveMasterQiNiuActivity;
import com.selnelor.tv.ui.dialog.RoomRedBagDialog;
import com.selnelor.tv.utils.GetPhoneNoticeCode;
import com.selnelor.tv.utils.ToastUtils;
import com.selnelor.tv.utils.okhttp.VolleyListener;
import com.tencent.smtt.sdk.WebView;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import org.json.JSONObject;

/**
 * Float layer over the anchor's live room: shows the red-bag guide, sorts the user list and
 * bridges messages between the native screen and the game page in the WebView.
 */
public class LiveMasterQiNiuFloatPage implements VolleyListener {
    private LiveMasterQiNiuActivity activity;
    private RoomRedBagDialog roomRedBagDialog;
    private WVJBWebViewClient webViewClient;
    Context ctx;
    private Client client;
    private String selfid;
    private DianjingApp myapp;
    private GetLevelResBean getLevelResBean;
    private TextView tvBeanNum, tvHuoliNum;
    private String gameId6661;
    private String gameroomid666;
    private String dadishugameip;
    private String strlevel;
    private String roomid;
    private ExecutorService executorService;
    private final String token;
    private String dadishugameport;
    private int selectPage = 0;//滑动左右图片的页面
    private boolean n2jexitRoomisFinish = false;
    private LinearLayout llRoomActiveRed;

    public void showGuideView4() {
        GuideBuilder builder1 = new GuideBuilder();
        builder1.setTargetView(llRoomActiveRed)
                .setAlpha(150)
                .setHighTargetPadding(5)
                .setHighTargetGraphStyle(0)
                .setOverlayTarget(false)
                .setExitAnimationId(android.R.anim.fade_out)
                .setOutsideTouchable(false);
        builder1.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {
                // The red-bag dialog is built only when the guide is dismissed, so it never opens
                // while the guide overlay still covers llRoomActiveRed.
                roomRedBagDialog = new RoomRedBagDialog(ctx, client, selfid, getLevelResBean, executorService, true, strlevel);
                roomRedBagDialog.show();
            }
        });
        builder1.addComponent(new SimpleComponent(R.drawable.guidearror3, R.drawable.guide2, 4, 16, R.layout.layer_guide2));
        final Guide guide = builder1.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.show(activity);
    }

    /**
     * 用户列表按 sortnum 升序排列
     */
    public class UserListSortHighToLowComparator implements Comparator<LiveRoomUserListBean.UserListBean> {

        public int compare(LiveRoomUserListBean.UserListBean o1, LiveRoomUserListBean.UserListBean object2) {

            int sort_num1 = 0;
            int sort_num2 = 0;

            if (o1 != null)
                sort_num1 = o1.getSortnum();

            if (object2 != null)
                sort_num2 = object2.getSortnum();

            // Null entries count as sortnum 0, so the order is ascending by sortnum. For sortnum 3
            // against 7 this returns -4, and 3 sorts first.
            return sort_num1 - sort_num2;
        }
    }


    class MyWebViewClient extends WVJBWebViewClient {

        public MyWebViewClient(WebView webView) {
            // Default handler for messages with no registered name. It never calls the callback,
            // so such messages get no reply.
            super(webView, new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {

                }
            });
            // Turns on bridge logging for every handler registered below.
            enableLogging();

            /**
             * 准备
             */

            registerHandler("j2n_LoadReady", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    // The game page calls this once it is ready. The reply is sent back as
                    // n2j_StartGame with the game id, room ids, server ip and port, user id and
                    // token. These fields are read when the call arrives, so they must be set
                    // before the page loads.
                    DaDiShuGameBean daDiShuGameBean = new DaDiShuGameBean();
                    daDiShuGameBean.setGameId(gameId6661);
                    daDiShuGameBean.setChatRoomID(roomid);//房间ID
                    daDiShuGameBean.setIp(dadishugameip);
                    daDiShuGameBean.setPort(dadishugameport);
                    daDiShuGameBean.setDeviceType("1");
                    daDiShuGameBean.setSub_channel(myapp.getSubid());
                    daDiShuGameBean.setMobileCode(GetPhoneNoticeCode.getPhoneCode(activity));
                    daDiShuGameBean.setGameRoomID(gameroomid666);
                    daDiShuGameBean.setUserId(selfid);
                    daDiShuGameBean.setToken(token);
                    Gson gson = new Gson();
                    String goodsData = gson.toJson(daDiShuGameBean);
                    // The reply from the page is only logged.
                    webViewClient.callHandler("n2j_StartGame", goodsData, new WVJBResponseCallback() {
                        @Override
                        public void callback(Object data) {
                            // Nothing else is done with the data sent back from the page.
                            Log.i("callback,", "cb");
                        }
                    });
                }
            });

            /**
             * 登录成功
             */

            registerHandler("j2n_LoginSuccess", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    // Marks that the game login finished. This handler writes the flag and never
                    // clears it.
                    n2jexitRoomisFinish = true;
                    callback.callback("Response from j2n_LoginSuccess!");
                }
            });

            /**
             * 充值
             */

            registerHandler("j2n_PayButton", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    goToChongZhi();
                    // The reply is sent after goToChongZhi returns.
                    callback.callback("Response from j2n_Pay!");
                }
            });

            /**
             * 更新金币
             */

            registerHandler("j2n_UpdateMoney", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    try {
                        // The text is set before the value is parsed. If "money" is not numeric,
                        // the label shows it but the app gold count stays unchanged because the
                        // parse throws into the catch.
                        JSONObject jsonObject = new JSONObject(data.toString());
                        tvBeanNum.setText(jsonObject.getString("money"));
                        myapp.setGoldnum(Long.parseLong(jsonObject.getString("money")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            /**
             * 更新活力
             */

            registerHandler("j2n_UpdateScore", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    try {
                        JSONObject jsonObject = new JSONObject(data.toString());
                        // getLong throws when the key is missing or not a number. The catch then
                        // leaves the label unchanged.
                        String target_after_IncomeGold = jsonObject.getLong("target_after_IncomeGold") + "";
                        tvHuoliNum.setText("活力：" + target_after_IncomeGold);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            /**
             * 退出游戏
             */

            registerHandler("j2n_EndGame", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    // The game ending closes the whole activity, not just this layer.
                    activity.finish();
                }
            });

            /**
             * 中奖的分数
             */
            registerHandler("j2n_UpdateSocre", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    ToastUtils.showTaost(ctx, "j2n_UpdateSocre" + data);
                    callback.callback("Response from j2n_ShowWinScore!");
                }
            });
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            return super.shouldOverrideUrlLoading(webView, s);
        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            super.onReceivedError(webView, i, s, s1);
        }
    }

    private class MyOnPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Remembers the last page selected so other code can read it later. It starts at 0.
            selectPage = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

}
