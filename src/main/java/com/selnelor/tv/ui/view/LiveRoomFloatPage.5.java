package com.selnelor.tv.ui.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.gson.Gson;
import com.selnelor.tv.DianjingApp;
import com.selnelor.tv.bean.CheckInfoBean;
import com.selnelor.tv.bean.RoomGameListBean;
import com.selnelor.tv.bean.RoomMsgFromListBean;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.okhttpbean.response.BaseResp;
import com.selnelor.tv.socket.Client;
import com.selnelor.tv.socket.WVJBWebViewClient;
import com.selnelor.tv.ui.activity.LiveRoomActivity;
import com.selnelor.tv.ui.activity.WebBrowserActivity;
import com.selnelor.tv.ui.adapter.GameListGVAdapter;
import com.selnelor.tv.ui.animation.MyAnimationListener;
import com.selnelor.tv.ui.dialog.ShareBottomDialog;
import com.selnelor.tv.ui.widget.LuckyPanView;
import com.selnelor.tv.ui.widget.NumView;
import com.selnelor.tv.ui.widget.Rotate3dAnimation;
import com.selnelor.tv.utils.MD5Util;
import com.selnelor.tv.utils.SPUtils;
import com.selnelor.tv.utils.UrlEncodeUtils;
import com.selnelor.tv.utils.okhttp.VolleyListener;
import com.selnelor.tv.utils.okhttp.VolleyRequest;
import com.tencent.smtt.sdk.WebView;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class LiveRoomFloatPage implements VolleyListener {
    private int bgfireWidth;//热度背景红圈宽
    private View rootView;
    Context ctx;
    private Client client;

    private LinearLayout llChooseGame;
    private RecyclerView rvGamelist;
    private ImageView ivpointer,ivPangameClose,ivWvgameClose;
    private WebView wvGame;
    private LinearLayout llVideoGift;
    private RelativeLayout rlpan,rlTopFireBg; //游戏转盘
    private RelativeLayout llWvGameParent;
    private TextView tvZhuboRank,tvBeanNum;
    private LuckyPanView luckyPanView;
    private Button btFocus;
    private int btFocusWidth; //关注按钮宽度
    private int topViewWidth;//顶部父布局宽度
    private NumView nvNumPans;
    private LinearLayout lvNumPansLayout;
    private RelativeLayout rlSumContent;
    private LiveRoomActivity activity;
    private boolean isHasSendGift = false;
    private boolean isHasShare=false;
    private int rlsumHeight;



    private boolean panGameIsOpen = false; //转盘游戏是否已打开
    private boolean H5GameIsOpen = false; //H5 游戏是否已打开
    private boolean isGameRunning = false; //判断游戏是否在运行
    private boolean n2jexitRoomisFinish = false; //判定游戏退出消息是否完成
    private ExecutorService executorService;
    private RelativeLayout rlTopview; // 顶部父布局
    private RelativeLayout rlTopviewParent; // 顶部父布局
    private String roomid;
    private String selfid;

    private final long time;
    private boolean isLeftRoomTimerStart = false;
    private DianjingApp myapp;
    private WVJBWebViewClient webViewClient;
    private boolean isFirst = true;


    private RoomMsgFromListBean roomMsgFromListBean;//房间参数

    private void getRoomGameList() {
        String getcheckInfoUrl = IpAddressContant.getcheckinfo + "&id="
                + DianjingApp.getInstance().getSubid() + "&version_id=164&platform=103";
        VolleyRequest volleyRequest = new VolleyRequest(ctx, getcheckInfoUrl, getcheckInfoUrl);
        volleyRequest.setVolleyListener(new VolleyListener() {
            @Override
            public void okResp(BaseResp baseResp) {
                try {
                    CheckInfoBean checkInfoBean = new Gson().fromJson(baseResp.getS(), CheckInfoBean.class);
                    final String checkstate = checkInfoBean.getResultData().getAudit_status();
                    String getRoomGameListUrl = IpAddressContant.roomGameList + "&type=1&platform=1&level=" + SPUtils.getParam(ctx, "userlevel", "") + "&userid=" + SPUtils.getParam(ctx, "id", "");
                    VolleyRequest roomGameListRequest = new VolleyRequest(ctx, getRoomGameListUrl, getRoomGameListUrl);
                    roomGameListRequest.setVolleyListener(new VolleyListener() {

                        @Override
                        public void okResp(BaseResp baseResp) {
                            String result = baseResp.getS();
                            Log.i("roomgamelist", result);
                            RoomGameListBean gameListBean = new Gson().fromJson(result, RoomGameListBean.class);
                            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ctx);
                            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                            final List<RoomGameListBean.ResultDataBean> roomgamelist = new ArrayList<>();
                            roomgamelist.addAll(gameListBean.getResultData());
                            if (checkstate.equals("1")) {//审核状态
                                if (DianjingApp.getInstance().getSubid().equals("3-3")) {
                                    for (int i = 0; i < roomgamelist.size(); i++) {
                                        if (roomgamelist.get(i).getGameid().equals("1")) {//转盘游戏
                                            if (roomgamelist.size() >= i) {
                                                roomgamelist.remove(i);
                                            }
                                        }
                                    }
                                } else {
                                    roomgamelist.clear();//审核状态下其他渠道不显示游戏
                                }

                            }


                            GameListGVAdapter.OnItemClickListener onItemClickListener = new GameListGVAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, final int position) {
                                    llChooseGame.setVisibility(View.GONE);
                                    executorService.execute(new Thread(new Runnable() {

                                        @Override
                                        public void run() {
                                            int gameid = Integer.parseInt(roomgamelist.get(position).getGameid()); //点击对应gameid
                                            client.startOrChangeGame(666, 0, gameid);
                                        }
                                    }));
                                }
                            };

                            rvGamelist.setLayoutManager(linearLayoutManager);
                            final GameListGVAdapter ladapter = new GameListGVAdapter(ctx, roomgamelist, client, onItemClickListener);
                            rvGamelist.setAdapter(ladapter);
                        }

                        @Override
                        public void onErrorResp(BaseResp baseResp) {

                        }
                    });
                } catch (Exception e) {

                }
            }

            @Override
            public void onErrorResp(BaseResp baseResp) {

            }

        });
    }

    private void getCode(String weburl, String title) {
        String code = selfid + "|" + System.currentTimeMillis() / 1000;
        String beforecode = null;
        try {
            beforecode = MD5Util.encryptDES(code).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String laststring = UrlEncodeUtils.toURLEncoded(beforecode);
        Intent intent = new Intent(ctx,
                WebBrowserActivity.class);

        intent.putExtra("url", weburl + laststring);
        intent.putExtra("title", title);
        intent.putExtra("selfid", selfid);
        intent.putExtra("roomid", roomid);
        ctx.startActivity(intent);
    }

    /**
     * 进入或退出H5 遊戲房間
     */
    private void EnterExitGameRoom(String state) {
        if (webViewClient != null) {
            webViewClient.callHandler("n2j_EnterExitGameRoom", state, new WVJBWebViewClient.WVJBResponseCallback() {

                @Override
                public void callback(Object data) {
                    Log.i("callback,", "cb");
                }

            });
        }
    }
    /**
     * 退出H5游戏并返回选择游戏界面
     */
    private void EnterExitGameRoomChange(String state) {
        if (webViewClient != null) {
            webViewClient.callHandler("n2j_EnterExitGameRoom", state, new WVJBWebViewClient.WVJBResponseCallback() {

                @Override
                public void callback(Object data) {
                    Log.i("callback,", "cb");
                    ivWvgameClose.setVisibility(View.GONE);
                    getRoomGameList();
                    llChooseGame.setVisibility(View.VISIBLE);
                    if (wvGame != null) {
                        wvGame.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                        wvGame.clearHistory();
                        wvGame.loadUrl(null);
                        wvGame.setVisibility(View.GONE);
                    }
                    H5GameIsOpen = false;
                    isGameRunning = false;
                    n2jexitRoomisFinish = false;

                }

            });
        }
    }

    /**
     * 进入或退出直播间
     */
    private void EnterExitLiveRoom(String state) {
        if (!isLeftRoomTimerStart) {
            leftRoomTimer.start();
            isLeftRoomTimerStart = true;
        }

        if (webViewClient != null) {
            webViewClient.callHandler("n2j_EnterExitLiveRoom", state, new WVJBWebViewClient.WVJBResponseCallback() {

                @Override
                public void callback(Object data) {
                    Log.i("callback,", "cb");

                }
            });
        }
    }

    /**
     * 前后台切换
     */
    private void EnterExitApp(String state) {
        if (webViewClient != null) {
            webViewClient.callHandler("n2j_EnterExitApp", state, new WVJBWebViewClient.WVJBResponseCallback() {
                @Override
                public void callback(Object data) {
                    Log.i("callback,", "cb");
                }
            });
        }
    }

    //进入转盘游戏
    private void showIvPanGame() {
        if (isFirst) {
            isFirst = false;
            ViewStub viewStub = (ViewStub) rootView.findViewById(com.selnelor.tv.R.id.view_Stub);
            viewStub.inflate();
            rlpan = (RelativeLayout) rootView.findViewById(com.selnelor.tv.R.id.rl_pan);
            luckyPanView = (LuckyPanView) rootView.findViewById(com.selnelor.tv.R.id.luckypan);
            ivpointer = (ImageView) rootView.findViewById(com.selnelor.tv.R.id.iv_panpointer);
            ivPangameClose = (ImageView) rootView.findViewById(com.selnelor.tv.R.id.iv_pangame_close);
            lvNumPansLayout = (LinearLayout) rootView.findViewById(com.selnelor.tv.R.id.num_pans_view_group);
        }

        lvNumPansLayout.removeAllViews();
        lvNumPansLayout.addView(nvNumPans);
        luckyPanView.setVisibility(View.VISIBLE);
        rlpan.setVisibility(View.VISIBLE);
        ivPangameClose.setVisibility(View.VISIBLE);
        ivPangameClose.setImageResource(com.selnelor.tv.R.drawable.ddsclose);
        llVideoGift.setVisibility(View.GONE);
        rlSumContent.setVisibility(View.VISIBLE);
        ivPangameClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isGameRunning = false;
                ivPangameClose.setVisibility(View.GONE);
                llChooseGame.setVisibility(View.VISIBLE);
                rlSumContent.setVisibility(View.VISIBLE);//确保sumcontent 显示
                llWvGameParent.setVisibility(View.VISIBLE);
                getRoomGameList();
                if (luckyPanView != null && rlpan != null) {
                    luckyPanView.setVisibility(View.GONE);
                    rlpan.setVisibility(View.GONE);
                }
            }
        });
        ivpointer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                executorService.execute(new Thread(new Runnable() {

                    @Override
                    public void run() {
                        client.openRoomGame(668, 11);
                    }
                }));
            }
        });
        if (luckyPanView != null) {
            luckyPanView.setVisibility(View.VISIBLE);
            rlpan.setVisibility(View.VISIBLE);
        }
        llMenuSetLayout(rlsumHeight);
    }

    private void showIvH5Game() {
        llChooseGame.setVisibility(View.GONE);
        llWvGameParent.setVisibility(View.VISIBLE);
        llVideoGift.setVisibility(View.GONE);
        rlSumContent.setVisibility(View.VISIBLE);
        if (rlpan != null) {
            rlpan.setVisibility(View.GONE);
        }
        if (luckyPanView != null) {
            luckyPanView.setVisibility(View.GONE);
        }
        llMenuSetLayout(rlsumHeight);

        EnterExitGameRoom("1#" + myapp.getGoldnum());
    }

    private void ShowIvShare() {
        ShareBottomDialog shareDialog = new ShareBottomDialog(ctx,roomid,roomMsgFromListBean.getAvatar(),selfid,activity);
        shareDialog.show();
        tvBeanNum.setText(myapp.getGoldnum()+"");
        isHasShare = true;
    }

    private void ShowIvGift() {
        llMenuSetLayout(rlsumHeight);
        isHasSendGift = true;
        llWvGameParent.setVisibility(View.GONE);
        rlSumContent.setVisibility(View.VISIBLE);
        llVideoGift.setVisibility(View.VISIBLE);
        tvBeanNum.setText(myapp.getGoldnum()+"");
        if (panGameIsOpen) {
            if (luckyPanView != null && rlpan!=null) {
                luckyPanView.setVisibility(View.GONE);
                rlpan.setVisibility(View.GONE);
            }
            tvBeanNum.setText(myapp.getGoldnum()+"");
        } else if (H5GameIsOpen) {
            llWvGameParent.setVisibility(View.GONE);
            EnterExitGameRoom("0");
        }

    }


    private void roomFocusAction(){

        String key = "add"+selfid+roomid+time+IpAddressContant.publicKey;

        String sign = MD5Util.md5Hex(key);
        String url=IpAddressContant.baseUrl + "/api/room/index.php?action=follow&type=add&userid="+selfid+"&roomid="+roomid+"&time="+time+"&sign="+sign;
        VolleyRequest request = new VolleyRequest(ctx,url,IpAddressContant.baseUrl + "/api/room/index.php?action=follow");

        request.setVolleyListener(this);
    }


    private void hideFocusActionAnmi(){
        //旋转动画
        Rotate3dAnimation animation = new Rotate3dAnimation(0, 90, btFocusWidth / 2, btFocusWidth / 2, 0, true);
        animation.setFillAfter(true);
        animation.setDuration(600);
        btFocus.startAnimation(animation);
        animation.setAnimationListener(new MyAnimationListener(){

            @Override
            public void onAnimationEnd(Animation animation) {
                btFocus.setVisibility(View.GONE);
                //修改父布局宽度
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) rlTopviewParent.getLayoutParams();
                linearParams.width=topViewWidth- btFocusWidth/2;
                rlTopviewParent.setLayoutParams(linearParams);
                LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams) rlTopview.getLayoutParams();
                linearParams1.width=topViewWidth- btFocusWidth;
                rlTopview.setLayoutParams(linearParams1);

            }
        });
    }

    /**
     * 热度3D旋转动画
     */
    private void threeDRotateAnmi(final int hotid){
        Rotate3dAnimation animation = new Rotate3dAnimation(0, 360, bgfireWidth / 2, bgfireWidth / 2, 0, true);
        animation.setFillAfter(true);
        animation.setDuration(1000);
        rlTopFireBg.startAnimation(animation);
        animation.setAnimationListener(new MyAnimationListener(){
            @Override
            public void onAnimationEnd(Animation animation) {
                //赋值热度
                tvZhuboRank.setText("热"+hotid);
            }
        });
    }

    public View getView() {

        return rootView;
    }
}
