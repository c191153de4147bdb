package com.selnelor.tv.ui.view;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.pridelix.StreamPusher.sdk.SPSurfaceView;
import com.selnelor.tv.DianjingApp;
import com.selnelor.tv.R;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.okhttpbean.response.StartLivingResp;
import com.selnelor.tv.socket.Client;
import com.selnelor.tv.socket.WVJBWebViewClient;
import com.selnelor.tv.ui.activity.LiveMasterActivity;
import com.selnelor.tv.ui.activity.WebBrowserActivity;
import com.selnelor.tv.ui.animation.MyAnimationListener;
import com.selnelor.tv.ui.dialog.ShareBottomDialog;
import com.selnelor.tv.ui.helper.ShowScreenshotPopwindow;
import com.selnelor.tv.ui.widget.LuckyPanView;
import com.selnelor.tv.ui.widget.NumView;
import com.selnelor.tv.ui.widget.Rotate3dAnimation;
import com.selnelor.tv.utils.MD5Util;
import com.selnelor.tv.utils.ToastUtils;
import com.selnelor.tv.utils.UrlEncodeUtils;
import com.selnelor.tv.utils.okhttp.VolleyListener;
import com.selnelor.tv.utils.okhttp.VolleyRequest;
import com.tencent.smtt.sdk.WebView;
import java.util.concurrent.ExecutorService;
import org.dync.giftlibrary.widget.GiftFrameLayout;
import org.greenrobot.eventbus.EventBus;

public class LiveMasterFloatPage implements VolleyListener {
    private Context ctx;
    private View rootView;
    private WebView wvGame;/*h5 游戏*/
    private WVJBWebViewClient webViewClient;
    private Client client;
    private String roomid;
    private String nowZhuboId;
    private LinearLayout llChooseGame;
    private RelativeLayout rlSumContent;//移动view的父容器
    private RelativeLayout llWvGameParent;
    private LinearLayout ll_master_setting;
    private TextView tvBeanNum;//礼物或者游戏界面拥有的金币
    private TextView tvZhuboRank;//主播热度
    private RelativeLayout rlTopFireBg;//主播的正面动画
    private LinearLayout llVideoGift;//礼物面板
    private GiftFrameLayout giftFrameLayout1;
    private GiftFrameLayout giftFrameLayout2;
    private ImageView ivpointer;//转盘指针
    private ImageView ivPangameClose;//退出游戏
    private SPSurfaceView spSurfaceView;
    private ExecutorService executorService;
    private String selfid;
    //游戏转盘num
    private NumView nvNumPans;
    private LuckyPanView luckyPanView;
    private LinearLayout lvNumPansLayout;//填充NumView的父布局

    private ImageView ivGift;
    private ImageView ivGame;
    private boolean isHasSendGift = false;
    private boolean isHasShare = false;
    private boolean panGameIsOpen = false;
    private boolean H5GameIsOpen = false;
    private Handler mhandler = new Handler(Looper.myLooper());
    private DianjingApp myapp;
    private boolean isGameRunning = false;
    private Thread mSurfaceShotThread = null;
    private boolean n2jexitRoomisFinish = false;
    private int bgfireWidth;
    private int rlsumHeight;
    private boolean isFirst = true;
    private StartLivingResp roomMsgFromListBean;
    private LiveMasterActivity activity;
    private CountDownTimer getMoneyTimer;
    private final long time;
    private ImageView ivWvClose;//web页面的关闭按钮
    private RelativeLayout rlpan;//整个转盘布局


    public Client getClient() {
        return client;
    }

    public void cancelHandler(){

        if(getMoneyTimer!=null){
            getMoneyTimer.cancel();
        }
        if(giftFrameLayout1!=null){
            giftFrameLayout1.clearHandler();
        }
        if(giftFrameLayout2!=null){
            giftFrameLayout2.clearHandler();
        }
        EventBus.getDefault().unregister(this);
    }
    //截屏
    public void takeSurfaceShotAsync(final View v ) {
        if(mSurfaceShotThread==null){
            mSurfaceShotThread = new Thread(){
                public void run() {
                    if(spSurfaceView!=null){
                        final Bitmap bitmapCaptured = spSurfaceView.takeSurfaceShot();
                        final Bitmap finalBitmapCaptured = bitmapCaptured;
                        mhandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mSurfaceShotThread = null;
                                Bitmap floatbitmap = myShot(activity);

                                if(floatbitmap!=null){
                                    final ShowScreenshotPopwindow showScreenshotPopwindow =
                                            new ShowScreenshotPopwindow(ctx,finalBitmapCaptured,floatbitmap,v,nowZhuboId,roomid,selfid);
                                    showScreenshotPopwindow.showPop();
                                }
                            }
                        });
                    }

                }
            };
            executorService.execute(mSurfaceShotThread);
        }
    }
    /**
     * 获取加密str
     * @param webUrl
     */
    private void getCode(String webUrl,String title){
        String mix  = selfid+"|"+System.currentTimeMillis()/1000;
        String beforecode  = null;
        try {
            beforecode = MD5Util.encryptDES(mix).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String  code = UrlEncodeUtils.toURLEncoded(beforecode);
        Intent intent = new Intent(ctx, WebBrowserActivity.class);
        intent.putExtra("url", webUrl+code);
        intent.putExtra("title", title);
        intent.putExtra("selfid", selfid);
        intent.putExtra("roomid", roomid);
        ctx.startActivity(intent);

    }

    /**
     * 观众进入、退出游戏
     @param s 进入：1#剩余金币数，退出：0
     */
    private void EnterExitGameRoom(String s){

        if(webViewClient!=null){
            webViewClient.callHandler("n2j_EnterExitGameRoom",s,new WVJBWebViewClient.WVJBResponseCallback() {
                @Override
                public void callback(Object data) {
                    if ("0".equals(data.toString())){
                        ToastUtils.showTaost(ctx,"离开游戏");
                    }else if("1".equals(data.toString())){
                        ToastUtils.showTaost(ctx,"进入游戏");
                    }
                    Log.i("callback,","cb");
                }
            });
        }
    }
    private void EnterExitGameRoomChange(String s){

        if(webViewClient!=null){
            webViewClient.callHandler("n2j_EnterExitGameRoom",s,new WVJBWebViewClient.WVJBResponseCallback() {
                @Override
                public void callback(Object data) {
                    Log.i("callback,","cb");
                    ivWvClose.setVisibility(View.GONE);
                    getRoomGameList();
                    llChooseGame.setVisibility(View.VISIBLE);
                    if(wvGame!=null) {
                        wvGame.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                        // 清除历史记录
                        wvGame.clearHistory();
                        wvGame.loadUrl(null);
                        wvGame.setVisibility(View.GONE);
                    }
                    H5GameIsOpen=false;
                    isGameRunning=false;
                    n2jexitRoomisFinish = false;
                }
            });
        }
    }
    /**
     * 观众进入、退出直播间
     */
    private void EnterExitLiveRoom(String s){
        if(webViewClient!=null){
            webViewClient.callHandler("n2j_EnterExitLiveRoom",s,new WVJBWebViewClient.WVJBResponseCallback() {
                @Override
                public void callback(Object data) {
                    Log.i("callback,","cb");
                }
            });
        }
    }
    /**
     * 进入、退出app
     */
    private void EnterExitApp(String s){
        if(webViewClient!=null){
            webViewClient.callHandler("n2j_EnterExitApp",s,new WVJBWebViewClient.WVJBResponseCallback() {
                @Override
                public void callback(Object data) {
                    Log.i("callback,","cb");
                }
            });
        }
    }
    private void showIvPanGame() {
        ivGame.setVisibility(View.VISIBLE);
        ivGift.setVisibility(View.VISIBLE);
        if(isFirst){
            isFirst = false;
            ViewStub viewStub = (ViewStub)rootView.findViewById(R.id.view_Stub);
            viewStub.inflate();
            rlpan = (RelativeLayout) rootView.findViewById(R.id.rl_pan);
            luckyPanView= (LuckyPanView)rootView.findViewById(R.id.luckypan);
            ivpointer = (ImageView) rootView.findViewById(R.id.iv_panpointer);
            ivPangameClose= (ImageView)rootView.findViewById(R.id.iv_pangame_close);

            lvNumPansLayout= (LinearLayout) rootView.findViewById(R.id.num_pans_view_group);

        }
        lvNumPansLayout.removeAllViews();
        lvNumPansLayout.addView(nvNumPans);
        luckyPanView.setVisibility(View.VISIBLE);
        rlpan.setVisibility(View.VISIBLE);
        ivPangameClose.setVisibility(View.VISIBLE);
        ivPangameClose.setImageResource(R.drawable.ddsclose);
        llVideoGift.setVisibility(View.GONE);
        rlSumContent.setVisibility(View.VISIBLE);
        ivPangameClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isGameRunning = false;
                ivPangameClose.setVisibility(View.GONE);
                llChooseGame.setVisibility(View.VISIBLE);
                rlSumContent.setVisibility(View.VISIBLE);
                llWvGameParent.setVisibility(View.VISIBLE);
                getRoomGameList();

                if(luckyPanView!=null&&rlpan!=null) {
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
                        client.openRoomGame(668,11);
                    }
                }));
            }
        });
        if(luckyPanView!=null){
            luckyPanView.setVisibility(View.VISIBLE);
            rlpan.setVisibility(View.VISIBLE);
        }

        llMenuSetLayout(rlsumHeight);
    }


    private void showIvH5Game() {
        ivGame.setVisibility(View.VISIBLE);
        ivGift.setVisibility(View.VISIBLE);
        llWvGameParent.setVisibility(View.VISIBLE);
        llVideoGift.setVisibility(View.GONE);
        rlSumContent.setVisibility(View.VISIBLE);
        if(rlpan!=null){
            rlpan.setVisibility(View.GONE);
        }
        if(luckyPanView!=null){
            luckyPanView.setVisibility(View.GONE);
        }
        llMenuSetLayout(rlsumHeight);
        EnterExitGameRoom("1#"+myapp.getGoldnum());
    }
    private void ShowIvShare() {
        ShareBottomDialog dialog = new ShareBottomDialog(this.ctx,this.roomid,roomMsgFromListBean.getAvatar(),selfid,activity);
        dialog.show();
        tvBeanNum.setText(myapp.getGoldnum()+"");
        isHasShare = true;
    }

    private void ShowIvGift() {

        llMenuSetLayout(rlsumHeight);
        isHasSendGift = true;
        rlSumContent.setVisibility(View.VISIBLE);
        llVideoGift.setVisibility(View.VISIBLE);
        llWvGameParent.setVisibility(View.GONE);
        tvBeanNum.setText(myapp.getGoldnum()+"");
        ll_master_setting.setVisibility(View.GONE);
        if(panGameIsOpen){
            ivGame.setVisibility(View.VISIBLE);
            ivGift.setVisibility(View.VISIBLE);
            if(rlpan!=null) {
                luckyPanView.setVisibility(View.GONE);
                rlpan.setVisibility(View.GONE);
            }
            tvBeanNum.setText(myapp.getGoldnum()+"");
        }else if(H5GameIsOpen){
            ivGame.setVisibility(View.VISIBLE);
            ivGift.setVisibility(View.VISIBLE);
            EnterExitGameRoom("0");
        }

    }
    private void roomFocusAction() {
        String sign = MD5Util.md5Hex("add" + selfid + roomid +time+IpAddressContant.publicKey);
        String url =IpAddressContant.baseUrl + "/api/room/index.php?action=follow&type=add&userid=" +
                selfid + "&roomid=" + roomid + "&time=" + time+ "&sign=" +sign;
        VolleyRequest volleyRequest = new VolleyRequest(ctx,url,IpAddressContant.baseUrl + "/api/room/index.php?action=follow");
        volleyRequest.setVolleyListener(this);


    }


    private void threeDRotateAnmi(final int  hotid){
        //通过这个语句就让图片转起来了
        final Rotate3dAnimation rotations_add = new Rotate3dAnimation(0, 360, bgfireWidth / 2, bgfireWidth / 2, 0.0f, true);//height 和width设置为自己的图片的宽高,这样才能将他的中心点定为图片的中心

        //fillAfter为---- 设置为真的话就是保持动画结束的图像（这里是最后结束的图像）,如果为假的话就保持动画开始的图像
        rotations_add.setFillAfter(true);
        //RotateAnimation setDuration不设置，就不会转了，设置个time,让他转的慢一点

        rotations_add.setDuration(1000);
        rlTopFireBg.startAnimation(rotations_add);
        rotations_add.setAnimationListener(new MyAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                tvZhuboRank.setText("热"+hotid);
            }
        });
    }

    public View getView() {
        return rootView;
    }


}
