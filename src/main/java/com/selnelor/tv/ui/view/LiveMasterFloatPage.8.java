package com.selnelor.tv.ui.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.selnelor.tv.DianjingApp;
import com.selnelor.tv.R;
import com.selnelor.tv.bean.CheckInfoBean;
import com.selnelor.tv.bean.GetLevelResBean;
import com.selnelor.tv.bean.GiftListBean;
import com.selnelor.tv.bean.RoomGameListBean;
import com.selnelor.tv.bean.RoomInfoBean;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.okhttpbean.response.BaseResp;
import com.selnelor.tv.socket.Client;
import com.selnelor.tv.ui.adapter.GameListGVAdapter;
import com.selnelor.tv.ui.adapter.VideoChatAdapter;
import com.selnelor.tv.ui.animation.MyAnimatorListener;
import com.selnelor.tv.ui.widget.DanmuBase.AnimationHelper3;
import com.selnelor.tv.ui.widget.DanmuBase.RiderDanmakuEntity;
import com.selnelor.tv.ui.widget.DanmuBase.ScreenUtils;
import com.selnelor.tv.utils.SPUtils;
import com.selnelor.tv.utils.WebpAnimate;
import com.selnelor.tv.utils.okhttp.DownloadUtil;
import com.selnelor.tv.utils.okhttp.VolleyListener;
import com.selnelor.tv.utils.okhttp.VolleyRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class LiveMasterFloatPage implements VolleyListener {

    private Context ctx;
    private RecyclerView rvGamelist;
    private VideoChatAdapter videoChatAdapter;
    private List<RoomInfoBean> blist;
    private GetLevelResBean getLevelResBean;
    private Client client;


    private RelativeLayout rlTopview;
    private SimpleDraweeView sdvTopBg;

    private LinearLayout llChooseGame;


    private Map<String,String> ActionGiftUrl;
    private SimpleDraweeView sdvPlaywebpShip;
    private GiftListBean liveRoomGiftListBean;
    private WebpAnimate webpTopAnimate;
    private ExecutorService executorService;

    private ArrayList giftQue = new ArrayList();//礼物队列
    private List<Integer> userRiderLevelList = new ArrayList<>();//坐骑等级List
    private boolean showRiderRun = false;//坐骑动画
    private LinearLayout ll_zuoqi;
    private TextView tv_zuoqiSnickname;
    private boolean showRideZuoQi = false;
    private LinearLayout ll_zuoqi_shen;
    private TextView tv_zuoqiSnicknameShen;
    private boolean showShenDanmu = false;
    private boolean showShen = false;
    private List<Integer> shenList = new ArrayList<>();
    private WebpAnimate webpActiveAnimate;
    private SimpleDraweeView sdvActiveEnter;
    private List<RiderDanmakuEntity> riderDanmakuEntityList = new ArrayList<>();
    private List<RiderDanmakuEntity> riderShenList = new ArrayList<>();
    private SimpleDraweeView sdvPlaywebpShipShenjiangling;
    private View vTop;
    private View vTop1;
    private View vTopR;


    /**
     * Queues one arrival. The list item and the banner item are added together, so both queues
     * stay the same length while the two animations drain them.
     */
    private void showShen(int userRiderLevel, String snickname, int vip){
        shenList.add(userRiderLevel);
        riderShenList.add(new RiderDanmakuEntity(ctx,
                "sPhoto",
                "dPhoto", "sname",
                "dNickName",
                "rider",
                "","神 "+snickname+" 降临了，大家赶紧膜拜！",
                vip));

        startActionAnimShen();
        showShenDanmu();
    }

    /**
     * The level is always queued, but only levels 0 to 8 add a banner. For other levels the image
     * and banner queues stop matching in length, and an image is still looked up for that level.
     */
    private void showTheRider2(int userRiderLevel, String snickname, int vip){
        userRiderLevelList.add(userRiderLevel);
        switch (userRiderLevel){
            case 0:
                riderDanmakuEntityList.add(new RiderDanmakuEntity(ctx,
                        "sPhoto",
                        "dPhoto", "sname",
                        "dNickName",
                        "rider",
                        "","三眼乌鸦 "+snickname+" 进来了",
                        vip));
                break;
            case 1:
                riderDanmakuEntityList.add(new RiderDanmakuEntity(ctx,
                        "sPhoto",
                        "dPhoto", "sname",
                        "dNickName",
                        "rider",
                        "","二师兄 "+snickname+" 进来了",
                        vip));
                break;
            case 2:
                riderDanmakuEntityList.add(new RiderDanmakuEntity(ctx,
                        "sPhoto",
                        "dPhoto", "sname",
                        "dNickName",
                        "rider",
                        "","猴哥 "+snickname+" 踩着筋斗云进来了",
                        vip));
                break;
            case 3:
                riderDanmakuEntityList.add(new RiderDanmakuEntity(ctx,
                        "sPhoto",
                        "dPhoto", "sname",
                        "dNickName",
                        "rider",
                        "",""+snickname+" 开着大众进来了",
                        vip));
                break;
            case 4:
                riderDanmakuEntityList.add(new RiderDanmakuEntity(ctx,
                        "sPhoto",
                        "dPhoto", "sname",
                        "dNickName",
                        "rider",
                        "",""+snickname+" 开着迈凯伦进来了",
                        vip));
                break;
            case 5:
                riderDanmakuEntityList.add(new RiderDanmakuEntity(ctx,
                        "sPhoto",
                        "dPhoto", "sname",
                        "dNickName",
                        "rider",
                        "",""+snickname+" 开着豪华游轮进来了",
                        vip));
                break;
            case 6:
                riderDanmakuEntityList.add(new RiderDanmakuEntity(ctx,
                        "sPhoto",
                        "dPhoto", "sname",
                        "dNickName",
                        "rider",
                        "",""+snickname+" 开着豪华飞机进来了",
                        vip));
                break;
            case 7:
                riderDanmakuEntityList.add(new RiderDanmakuEntity(ctx,
                        "sPhoto",
                        "dPhoto", "sname",
                        "dNickName",
                        "rider",
                        "",""+snickname+" 开着坦克进来了",
                        vip));
                break;
            case 8:
                riderDanmakuEntityList.add(new RiderDanmakuEntity(ctx,
                        "sPhoto",
                        "dPhoto", "sname",
                        "dNickName",
                        "rider",
                        "",""+snickname+" 开着核潜艇进来了",
                        vip));
                break;
            default:
                break;
        }

        showRiderImage();
        showRiderDanmu();
    }

    private void getRoomGameList(){
        String url = IpAddressContant.getcheckinfo + "&id=" + DianjingApp.getInstance().getSubid()
                + "&version_id=164&platform=103";

        VolleyRequest volleyRequest = new VolleyRequest(ctx,url,url);
        volleyRequest.setVolleyListener(new VolleyListener() {
            @Override
            public void okResp(BaseResp baseResp) {
                // Any exception while parsing the check-info response (null result data, bad JSON)
                // ends here silently, and the game-list request is never built.
                try {
                    Gson gson = new Gson();
                    CheckInfoBean checkInfoBean = gson.fromJson(baseResp.getS(),CheckInfoBean.class);
                    String checkstate = checkInfoBean.getResultData().getAudit_status();
                    //审核是否通过//1开启审核模式，0关闭审核模式

                    String url = IpAddressContant.roomGameList
                            + "&type=1"
                            + "&platform=1"
                            + "&level=" + SPUtils.getParam(ctx, "userlevel", "")
                            + "&userid=" + SPUtils.getParam(ctx, "id", "");

                    // The second request is only configured with a listener in the shown code. It
                    // depends on the audit status read above, so it can only be built after the
                    // first response arrives.
                    VolleyRequest volleyRequest = new VolleyRequest(ctx,url,url);
                    volleyRequest.setVolleyListener(new VolleyListener() {
                        @Override
                        public void okResp(BaseResp baseResp) {
                            Log.i("roomgamelist",baseResp.getS());
                            Gson gson = new Gson();
                            RoomGameListBean gameListBean = gson.fromJson(baseResp.getS(),
                                    RoomGameListBean.class);


                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ctx);
                            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                            List<RoomGameListBean.ResultDataBean>roomgamelist = new ArrayList<>();
                            roomgamelist.addAll(gameListBean.getResultData());
                            // checkstate comes from the outer response. In audit mode, subid "3-3"
                            // keeps the list minus gameid "1" entries, and every other subid gets
                            // an empty list, so no games are shown.
                            if (checkstate.equals("1")) {
                                if (DianjingApp.getInstance().getSubid().equals("3-3")) {
                                    for (int i = 0; i < roomgamelist.size(); i++) {
                                        if (roomgamelist.get(i).getGameid().equals("1")) {
                                            // Always true inside the loop, so every matching entry
                                            // is removed. After a removal the loop index still
                                            // advances, so an entry with gameid "1" sitting right
                                            // after another one is skipped and stays in the list.
                                            if (roomgamelist.size() >= i) {
                                                roomgamelist.remove(i);
                                            }
                                        }
                                    }
                                } else {
                                    roomgamelist.clear();
                                }
                            }

                            GameListGVAdapter.OnItemClickListener onItemClickListener = new GameListGVAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, final int position) {
                                    llChooseGame.setVisibility(View.GONE);
                                    executorService.execute(new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Runs on the executor rather than the main thread. It
                                            // indexes the list built for this adapter, so position
                                            // must still be valid for that list.
                                            int gameid = Integer.parseInt(roomgamelist.get(position).getGameid());
                                            client.startOrChangeGame(666, 0, gameid);
                                        }
                                    }));
                                }
                            };

                            rvGamelist.setLayoutManager(linearLayoutManager);
                            GameListGVAdapter ladapter = new GameListGVAdapter(ctx,roomgamelist,client,onItemClickListener);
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




    /**
     * Plays only the head of the queue, and only while no image is running. The end listener
     * removes the head and calls this again, so entries play one at a time in arrival order.
     */
    private void showRiderImage(){
        if(userRiderLevelList.size() != 0){
            if(!showRiderRun){
                Integer integer = userRiderLevelList.get(0);
                // The level is used directly as a list index, so the level data must have an entry
                // for every level that can arrive.
                GetLevelResBean.RideLevelDataBean rideLevelDataBean = getLevelResBean.getRideLevelData().get(integer);
                String riderUrl = rideLevelDataBean.getPic();
                webpActiveAnimate = new WebpAnimate(ctx);
                sdvActiveEnter.setVisibility(View.VISIBLE);
                // Width and height are dp strings from the server, and a non-numeric value throws
                // here. The view starts off-screen at its own width and moves to minus the screen
                // width.
                Float width = Float.parseFloat(rideLevelDataBean.getWidth());
                Float height = Float.parseFloat(rideLevelDataBean.getHeight());
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(ctx,width),ScreenUtils.dp2px(ctx,height));
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                sdvActiveEnter.setLayoutParams(params);
                try {
                    webpActiveAnimate.webpAnimateStartWithUrl(ctx,sdvActiveEnter,riderUrl);
                }catch (OutOfMemoryError e){
                    sdvActiveEnter.setVisibility(View.GONE);
                }
                runTranslateAnimation1(sdvActiveEnter,ScreenUtils.dp2px(ctx,width),-ScreenUtils.getScreenW(ctx),3000);
                // 坐骑进场

                showRiderRun = true;
            }
        }
    }


    /**
     * Uses the same one-at-a-time guard pattern as showRiderDanmu, with a separate flag, so god
     * and mount banners can be on screen at the same time.
     */
    private void showShenDanmu(){
        if(riderShenList.size() != 0){
            if(!showShenDanmu){
                ll_zuoqi_shen.setVisibility(View.VISIBLE);
                RiderDanmakuEntity riderDanmakuEntity = riderShenList.get(0);
                int bgResId = this.getvipLevel(riderDanmakuEntity.vipLevel);
                ll_zuoqi_shen.setBackground(ctx.getResources().getDrawable(bgResId));
                tv_zuoqiSnicknameShen.setText(riderDanmakuEntity.gamecontent);
                runShenDanMu(ll_zuoqi_shen, ScreenUtils.getScreenW(ctx), -ScreenUtils.getScreenW(ctx),3000);
                showShenDanmu = true;
            }
        }
    }

    private void showRiderDanmu(){
        if(riderDanmakuEntityList.size() != 0){
            if(!showRideZuoQi){
                ll_zuoqi.setVisibility(View.VISIBLE);
                RiderDanmakuEntity riderDanmakuEntity = riderDanmakuEntityList.get(0);
                int bgResId = this.getvipLevel(riderDanmakuEntity.vipLevel);
                ll_zuoqi.setBackground(ctx.getResources().getDrawable(bgResId));
                tv_zuoqiSnickname.setText(riderDanmakuEntity.gamecontent);
                runZuoqiDanMu(ll_zuoqi, ScreenUtils.getScreenW(ctx), -ScreenUtils.getScreenW(ctx),3000);
                showRideZuoQi = true;
            }
        }
    }



    /**
     * The animator is only created and given a listener here. The duration argument is not passed
     * on. The end listener is the only place that clears showRiderRun, so if the animation never
     * ends the queue stalls.
     */
    public void runTranslateAnimation1(View v, int fromx, int tox,int duration) {
        AnimatorSet translateAnim = AnimationHelper3.createTranslateAnim(v, fromx, tox);
        translateAnim.addListener(new MyAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                webpActiveAnimate.stopWebpAnmi();
                sdvActiveEnter.clearAnimation();
                sdvActiveEnter.setVisibility(View.GONE);
                userRiderLevelList.remove(0);//将第一个坐骑信息删除
                showRiderRun = false;
                if(userRiderLevelList.size() > 0){
                    showRiderImage();
                }
            }
        });
    }

    /**
     * Removes the banner that was shown, which is the queue head, then shows the next one.
     * showRideZuoQi stays true until this end listener runs.
     */
    public void runZuoqiDanMu(View v, final int fromx, final int tox, int duration) {
        AnimatorSet translateAnim = AnimationHelper3.createTranslateAnim(v, fromx, tox);
        translateAnim.addListener(new MyAnimatorListener(){
            @Override
            public void onAnimationEnd(Animator animation) {
                ll_zuoqi.clearAnimation();
                ll_zuoqi.setVisibility(View.GONE);
                riderDanmakuEntityList.remove(0);//将第一个坐骑信息删除
                showRideZuoQi = false;
                if(riderDanmakuEntityList.size() > 0){
                    showRiderDanmu();
                }
            }
        });
    }

    /**
     * Same head-removal cycle as the mount banner, driven by riderShenList and showShenDanmu.
     */
    public void runShenDanMu(View v, final int fromx, final int tox, int duration) {
        AnimatorSet translateAnim = AnimationHelper3.createTranslateAnim(v, fromx, tox);
        translateAnim.addListener(new MyAnimatorListener(){
            @Override
            public void onAnimationEnd(Animator animation) {
                ll_zuoqi_shen.clearAnimation();
                ll_zuoqi_shen.setVisibility(View.GONE);
                riderShenList.remove(0);//将第一个神信息删除
                showShenDanmu = false;
                if(riderShenList.size() > 0){
                    showShenDanmu();
                }
            }
        });
    }

    /**
     * Posts to the main looper, because list changes and notifyDataSetChanged must run on the UI
     * thread. Exceptions are swallowed, so a failed add leaves the list unchanged.
     */
    private void videoNotify(final RoomInfoBean roomInfoBean){
        uiHander.post(new Runnable() {
            @Override
            public void run() {
                try {
                    blist.add(blist.size(),roomInfoBean);
                    videoChatAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
            }
        });
    }

    private void letTopViewColorful(boolean canPlayAnime, GetLevelResBean getLevelResBean,int vip) {
        vTop.setVisibility(View.VISIBLE);
        vTop1.setVisibility(View.VISIBLE);
        vTopR.setVisibility(View.VISIBLE);

        if(canPlayAnime && getLevelResBean != null) {
            webpTopAnimate = new WebpAnimate(ctx);
            // vip is 1-based here: vip 1 reads index 0. A vip of 0 throws an index exception.
            webpTopAnimate.webpAnimateStartWithUrl(ctx,sdvTopBg,getLevelResBean.getLeadLevelData().get(vip -1).getPic());
            rlTopview.setBackground(ContextCompat.getDrawable(ctx,R.drawable.video_float_view_top_bg_transparent));
        }
    }

    /**
     * Set when a gift is moved to the back of the queue, and never cleared in this code.
     */
    private boolean waitDown = false;
    private Handler uiHander = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

    };


    /**
     * Returns null when external storage is unavailable. new File(null, name) then resolves name
     * as a relative path.
     */
    public static String getModelPath(Context context, String contnet) {
        String path = null;
        File dataDir;

        dataDir = context.getApplicationContext().getExternalFilesDir("");

        if (null != dataDir) {
            path = dataDir.getAbsolutePath() + File.separator + contnet;
        }
        return path;
    }

    private void startActionAnimShen(){
        if(shenList.size() != 0) {
            if(!showShen) {
                String giftUrl = (String) SPUtils.getParam(ctx, "ridelevel10", "");
                if (!"".equals(giftUrl)) {
                    // The file is looked up under a fixed folder in external storage, named from
                    // the URL stored as "ridelevel10". An empty stored URL skips playback, but the
                    // entry stays in shenList.
                    File downloadFile = new File(Environment.getExternalStorageDirectory() + "/91yzhibo/", DownloadUtil.get().getNameFromUrl(giftUrl));
                    boolean isRight = (boolean) SPUtils.getParam(ctx, downloadFile.getAbsolutePath(), false);
                    if (downloadFile.exists() && isRight) {
                        if (giftUrl != null) {
                            try {
                                // showShen is never set in this method, so this call does not by
                                // itself stop the next arrival from starting another playback.
                                downloadFileShen(giftUrl, sdvPlaywebpShipShenjiangling,  downloadFile,4560);
                            }catch (OutOfMemoryError e){
                                sdvPlaywebpShipShenjiangling.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }
    }
    private void startActionAnim1() {
        if (giftQue.size() > 0) {
            String giftId = giftQue.get(0).toString();
            String giftUrl = null;
            if (ActionGiftUrl != null) {
                giftUrl = ActionGiftUrl.get(giftId);
            }
            File downloadFile = null;
            boolean isRight = false;
            if (giftUrl != null) {
                // The cache folder is named after the gift list version, so a new version looks in
                // a fresh folder and older files are not reused.
                downloadFile = new File(getModelPath(ctx,liveRoomGiftListBean.getVersion()), DownloadUtil.get().getNameFromUrl(giftUrl));
                // A file only counts as usable when a true flag is stored under its absolute path.
                // The file existing on disk is not enough.
                isRight = (boolean) SPUtils.getParam(ctx, downloadFile.getAbsolutePath(), false);
            }
            List<GiftListBean.ResultDataBean> resultData = liveRoomGiftListBean.getResultData();
            GiftListBean.ResultDataBean nowResultDataBean = null;


            for (int i = 0; i < resultData.size(); i++) {
                if (resultData.get(i).getId().equals(giftId)) {
                    nowResultDataBean = resultData.get(i);
                    break;
                }
            }

            if (downloadFile != null && downloadFile.exists() && isRight) {
                if (giftUrl != null) {
                    try {
                        // nowResultDataBean stays null when no gift in resultData has this id, and
                        // this line would then throw a NullPointerException, which the
                        // OutOfMemoryError catch does not handle.
                        downloadFileIsExists2(giftUrl, sdvPlaywebpShip, downloadFile, Integer.parseInt(nowResultDataBean.getBatter_exptime()));
                    }catch (OutOfMemoryError e){
                        sdvPlaywebpShip.setVisibility(View.GONE);
                    }
                }
            } else {
                // 文件未就绪，将该礼物移到队尾
                waitDown = true;
                // Retry by rotation: the gift moves from the head to the tail, so a gift whose
                // file is not ready never blocks the ones behind it. With queue [A,B], A not ready
                // gives [B,A].
                giftQue.add(giftQue.size(), giftQue.get(0));
                giftQue.remove(0);
            }

        }

    }
}
