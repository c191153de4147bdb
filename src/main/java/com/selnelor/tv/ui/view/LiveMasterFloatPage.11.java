package com.selnelor.tv.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.selnelor.tv.component.MutiComponentTop;
import com.selnelor.tv.component.SimpleComponent;
import com.selnelor.tv.socket.Client;
import com.selnelor.tv.socket.WVJBWebViewClient;
import com.selnelor.tv.ui.activity.LiveMasterActivity;
import com.selnelor.tv.ui.dialog.RoomRedBagDialog;
import com.selnelor.tv.utils.GetPhoneNoticeCode;
import com.selnelor.tv.utils.ToastUtils;
import com.selnelor.tv.utils.okhttp.VolleyListener;
import com.tencent.smtt.sdk.WebView;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class LiveMasterFloatPage implements VolleyListener {


    private VideoViewGiftPage videoViewGiftPage;
    private ImageView ivGift;
    private Guide guide;
    private View giftGuideView;
    private boolean n2jexitRoomisFinish = false;
    private LinearLayout llRoomActiveRed;
    private RoomRedBagDialog roomRedBagDialog;
    private GetLevelResBean getLevelResBean;
    private String strlevel;
    private TextView tvBeanNum;
    private TextView tvHuoliNum;
    private Button bt_send;
    private String gameroomid666;
    private String gameId666;
    private String dadishugameip;
    private String dadishugameport;
    private int roomZhuboId;
    private String roomid;
    private WVJBWebViewClient webViewClient;
    private int selectPage = 0;
    private ExecutorService executorService;
    private Context ctx;
    private LiveMasterActivity activity;
    private Client client;
    private String selfid;
    private final String token;

    private DianjingApp myapp;

    public class UserListSortHighToLowComparator implements Comparator<LiveRoomUserListBean.UserListBean> {

        @Override
        public int compare(LiveRoomUserListBean.UserListBean itemBean1, LiveRoomUserListBean.UserListBean itemBean2) {
            int sort_num1 = 0;
            int sort_num2 = 0;
            if (itemBean1 != null) {
                sort_num1 = itemBean1.getSortnum();
            }

            if (itemBean2 != null) {
                sort_num2 = itemBean2.getSortnum();
            }
            // Ascending by sort number, so despite the class name the lowest sortnum comes first.
            // A null entry counts as 0, so it sorts among items whose sortnum is 0. Subtraction
            // can overflow when the two numbers are far apart in sign (e.g. Integer.MAX_VALUE and
            // -1), which flips the order.
            return sort_num1 - sort_num2;
        }

    }



    /**
     * First step of the gift guide chain: each guide's onDismiss starts the next, giving gift
     * icon, then gift grid, then send button, then red bag entry. Calling a later step directly
     * skips the earlier ones.
     */
    public void showGuideView() {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(ivGift)
                .setAlpha(150)
                .setHighTargetCorner(20)

                .setHighTargetPadding(10)

                .setOverlayTarget(false)
                .setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
                // Runs only after the first overlay is dismissed, so the icon is shown before the
                // second guide highlights the gift grid.
                ShowIvGift();
                showGuideView2();
            }
        });
        builder.addComponent(new SimpleComponent(R.drawable.guidearror3, R.drawable.guide2, 2, Gravity.TOP, R.layout.layer_guide));


        // Only this first guide is kept in the field; the later steps hold their Guide in a local
        // variable.
        guide = builder.createGuide();
        // Location checks are turned off for every step, so each target view has to be laid out
        // before its step is shown.
        guide.setShouldCheckLocInWindow(false);
        guide.show(activity);


    }

    public void showGuideView2() {
        GuideBuilder builder1 = new GuideBuilder();
        builder1.setTargetView(giftGuideView)
                .setAlpha(150)

                .setHighTargetGraphStyle(1)
                .setOverlayTarget(false)

                .setOutsideTouchable(false);
        builder1.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
                // The grid is positioned before the send button guide appears, so the send step
                // sees the grid as arranged here.
                videoViewGiftPage.setGvPosition();
                showGuideView3();
            }
        });
        builder1.addComponent(new MutiComponentTop(R.drawable.guidearror1, R.drawable.guide2, 2, 16));

        Guide guide = builder1.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.show(activity);
    }

    public void showGuideView3() {
        GuideBuilder builder1 = new GuideBuilder();
        builder1.setTargetView(bt_send)
                .setAlpha(150)

                .setHighTargetPadding(5)
                .setHighTargetGraphStyle(0)
                .setOverlayTarget(false)

                .setOutsideTouchable(false);
        builder1.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {

                //点击发送按钮自动发送一次鲜花
                executorService.execute(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Fixed arguments: one gift of id 835 to the room's anchor, per the
                        // comment above. roomZhuboId must already be set when the user dismisses
                        // this step.
                        client.sendGift(2, roomZhuboId, 835, 1);

                    }
                }));
                showGuideView4();
            }
        });
        builder1.addComponent(new SimpleComponent(R.drawable.guidearror3, R.drawable.guide2, 2, Gravity.TOP, R.layout.layer_guide));

        Guide guide = builder1.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.show(activity);

    }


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
                // Final step: the red bag dialog opens when this last overlay closes. The true
                // flag sets this instance apart from other uses of the dialog, and getLevelResBean
                // and strlevel are passed as they stand at that moment.
                roomRedBagDialog = new RoomRedBagDialog(ctx, client, selfid, getLevelResBean, executorService, true, strlevel);
                roomRedBagDialog.show();

            }
        });
        builder1.addComponent(new SimpleComponent(R.drawable.guidearror3, R.drawable.guide2, 4, 16, R.layout.layer_guide2));

        Guide guide = builder1.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.show(activity);

    }

    private class MyOnPagerChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Only the index is recorded here; scroll callbacks are ignored, so selectPage changes
            // only once a page is settled.
            selectPage = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

    class MyWebViewClient extends WVJBWebViewClient {
        public MyWebViewClient(final WebView webView) {
            // The default handler ignores messages that have no registered name; only the names
            // below get a response.
            super(webView, new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                }
            });
            this.enableLogging();
            // The page signals it has loaded; the native side answers by pushing the start
            // parameters through n2j_StartGame. dadishugameip must not be null, since trim() is
            // called on it.
            registerHandler("j2n_LoadReady", new WVJBHandler() {
                @Override
                public void request(Object data, final WVJBResponseCallback callback) {

                    DaDiShuGameBean daDiShuGameBean = new DaDiShuGameBean();

                    daDiShuGameBean.setGameId(gameId666);
                    daDiShuGameBean.setChatRoomID(roomid);
                    daDiShuGameBean.setIp(dadishugameip.trim());
                    daDiShuGameBean.setPort(dadishugameport);
                    daDiShuGameBean.setDeviceType("1");
                    daDiShuGameBean.setSub_channel(myapp.getSubid());
                    daDiShuGameBean.setMobileCode(GetPhoneNoticeCode.getPhoneCode(activity));
                    daDiShuGameBean.setGameRoomID(gameroomid666);
                    daDiShuGameBean.setUserId(selfid);
                    // The token is final on this class, so every game started from this page uses
                    // the same one.
                    daDiShuGameBean.setToken(token);

                    String json = new Gson().toJson(daDiShuGameBean);
                    Log.i("dadishujson", json);
                    webViewClient.callHandler("n2j_StartGame", json, new WVJBWebViewClient.WVJBResponseCallback() {
                        @Override
                        public void callback(Object data) {
                            Log.i("callback,", "cb");
                        }
                    });
                }
            });


            registerHandler("j2n_LoginSuccess", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {

                    // Only set here; it records that the game login finished inside the page.
                    n2jexitRoomisFinish = true;
                    callback.callback("Response from j2n_LoginSuccess!");
                }
            });

            registerHandler("j2n_PayButton", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    //跳转充值界面
                    goToChongZhi();
                    callback.callback("Response from j2n_Pay!");
                }
            });

            registerHandler("j2n_UpdateMoney", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    try {
                        JSONObject jsonObject = new JSONObject(data.toString());
                        // money arrives as a string. If it is missing or not a valid long, the
                        // exception stops the update and the app's gold count keeps its old value,
                        // though the label may already show the new text.
                        tvBeanNum.setText(jsonObject.getString("money"));
                        myapp.setGoldnum(Long.parseLong(jsonObject.getString("money")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            registerHandler("j2n_UpdateScore", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    try {
                        JSONObject jsonObject = new JSONObject(data.toString());
                        // Missing or non-numeric target_after_IncomeGold is caught, and the label
                        // is left unchanged.
                        long target_after_IncomeGold = jsonObject.getLong("target_after_IncomeGold");
                        tvHuoliNum.setText("活力：" + target_after_IncomeGold);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            registerHandler("j2n_EndGame", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    // Closes the whole hosting activity, not just the game view. No callback is
                    // sent for this message.
                    activity.finish();

                }
            });
            // Registered under its own spelling, distinct from j2n_UpdateScore above; the page
            // must send this exact name to reach this handler.
            registerHandler("j2n_UpdateSocre", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    ToastUtils.showTaost(ctx, "j2n_UpdateSocre" + data);
                    callback.callback("Response from j2n_ShowWinScore!");
                }
            });

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
        }
    }
}
