/*
 * Lists the rooms the user follows in a paged ListView with pull-to-refresh and load-more, and
 * slides the host MainActivity's bottom tab bar out of view or back as the list is dragged.
 * onAttach keeps the activity, and onCreateView reads the user id and level string from SPUtils.
 * init then registers for EventBus, builds the views and loads page one through initDate;
 * load-more runs addData, which appends only rooms whose id is new. The single list instance backs
 * the adapter, so every update mutates it and notifies. Banner responses arrive through okResp,
 * and a banner tap goes through getCode to open WebBrowserActivity.
 */
package com.selnelor.tv.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.selnelor.tv.R;
import com.selnelor.tv.bean.GetBannerLIstBean;
import com.selnelor.tv.bean.RoomFocusLIstBean;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.event.RoomFocus;
import com.selnelor.tv.okhttpbean.response.BaseResp;
import com.selnelor.tv.ui.activity.MainActivity;
import com.selnelor.tv.ui.activity.WebBrowserActivity;
import com.selnelor.tv.ui.adapter.HomePageHotAdapter;
import com.selnelor.tv.ui.banner.Banner;
import com.selnelor.tv.ui.banner.listener.OnBannerListener;
import com.selnelor.tv.ui.banner.loader.GlideImageLoader;
import com.selnelor.tv.ui.widget.PullRefreshLayout.MaterialRefreshLayout;
import com.selnelor.tv.ui.widget.PullRefreshLayout.MaterialRefreshListener;
import com.selnelor.tv.utils.LogUtils;
import com.selnelor.tv.utils.MD5Util;
import com.selnelor.tv.utils.SPUtils;
import com.selnelor.tv.utils.ToastUtils;
import com.selnelor.tv.utils.okhttp.VolleyListener;
import com.selnelor.tv.utils.okhttp.VolleyRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class FocusListFragment extends Fragment implements AdapterView.OnItemClickListener, OnBannerListener, VolleyListener {
    private ViewGroup vgFootLayout;
    private int lastVisibleItemPosition = 0;
    private boolean scrollFlag = false;
    private int touchSlop = 10;
    private MainActivity mainActivity;
    private ListView lv;
    private View header;
    private HomePageHotAdapter adapter;
    private MaterialRefreshLayout materialRefreshLayout;
    /**
     * Shared with the adapter; it is cleared and refilled in place rather than replaced, so the
     * adapter keeps seeing the same instance.
     */
    private List<RoomFocusLIstBean.ResultDataBean> list;
    private View rootView;
    /**
     * One-based page number sent in the request URL; initDate resets it to 1 and addData derives
     * it from the list size.
     */
    private int page = 1;
    private RelativeLayout rl_list_null_layout;
    String selfid;
    private String strgetLevelResBean;
    private RoomFocusLIstBean roomFocusLIstBean;
    private List<String> imgUrlList;
    private Banner hotBanner;
    private GetBannerLIstBean getBannerLIstBean;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_focusanchorlist, null);
        // mainActivity is already set because onAttach runs before onCreateView; the user id and
        // level string must be read before init, since init builds the request URL and the adapter
        // from them.
        selfid = (String) SPUtils.getParam(mainActivity,"id","");
        list = new ArrayList<>();
        strgetLevelResBean = (String) SPUtils.getParam(mainActivity, "strlevel","");
        init();
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (MainActivity) activity;
    }

    /**
     * Balances the register call in init, so a recreated view registers again without a duplicate
     * subscription.
     */
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * 初始化 事件
     */
    private void init() {
        // Registration failures, such as a subscriber that is already registered, are swallowed so
        // the view still gets built.
        try {
            EventBus.getDefault().register(this);
        }catch (Exception |Error e){

        }
        initView();
        url = IpAddressContant.roomFocusList
                + "action=follow-list&userid=" + selfid + "&type=hot&page=" + page + "&pagesize=20&version=168";
        initDate();

    }

    /**
     * 首次获取数据
     */
    private void initDate() {
        // A first-page load replaces whatever is in the list, so refresh always starts over from
        // page 1 with 20 items per page.
        page = 1;
        LogUtils.logTime("关注列表 数据请求开始");
        url = IpAddressContant.roomFocusList
                + "action=follow-list&userid=" + selfid + "&type=hot&page=" + page + "&pagesize=20&version=168";
        VolleyRequest volleyRequest = new VolleyRequest(getActivity(), url, url);
        volleyRequest.setVolleyListener(new VolleyListener() {
            @Override
            public void okResp(BaseResp baseResp) {
                try {
                    roomFocusLIstBean = new Gson().fromJson(baseResp.getS(), RoomFocusLIstBean.class);
                    if(roomFocusLIstBean.getResultData().equals(null)){
                        rl_list_null_layout.setVisibility(View.VISIBLE);
                    }else {
                        // Index 1 of the DM config list supplies the room title and index 0 the
                        // global title; fewer than two entries throws and lands in the catch below
                        // before the list is touched.
                        SPUtils.setParam(mainActivity, "roomdmtitle",roomFocusLIstBean.getDMConfig().get(1).getTitle());
                        SPUtils.setParam(mainActivity, "alldmtitle",roomFocusLIstBean.getDMConfig().get(0).getTitle());
                        list.clear();
                        list.addAll(roomFocusLIstBean.getResultData());
                        if(roomFocusLIstBean.getResultData().size() > 0){
                            rl_list_null_layout.setVisibility(View.GONE);//去掉空白界面
                        }else {
                            rl_list_null_layout.setVisibility(View.VISIBLE);
                        }

                        // A new adapter is made on the first load or when the ListView holds some
                        // other adapter; otherwise the existing one just redraws from the refilled
                        // list.
                        if (adapter == null || lv.getAdapter() != adapter) {
                            adapter = new HomePageHotAdapter(mainActivity, list,strgetLevelResBean,mainActivity);
                            lv.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }


                }catch (Exception e){
                    // Any failure while parsing or applying the response ends here with a toast.
                    ToastUtils.showTaost(mainActivity, "获取房间信息失败");
                }

            }

            @Override
            public void onErrorResp(BaseResp baseResp) {

            }
        });
    }

    /**
     * 加载数据
     */
    private void addData() {
        // The next page is derived from how many rooms are held: 40 gives 40 / 20 + 1 = 3, while
        // 35 gives page 2 again, and rows fetched twice are dropped by MergeList because their ids
        // already exist.
        page = list.size() / 20 + 1;
        url = IpAddressContant.roomFocusList
                + "action=follow-list&userid=" + selfid + "&type=hot&page=" + page + "&pagesize=20&version=168";

        VolleyRequest volleyRequest = new VolleyRequest(getActivity(), url, url);
        volleyRequest.setVolleyListener(new VolleyListener() {
            @Override
            public void okResp(BaseResp baseResp) {
                try {
                    LogUtils.loge("更多数据   " + baseResp.getS());
                    RoomFocusLIstBean roomFocusLIstBean = new Gson().fromJson(baseResp.getS(), RoomFocusLIstBean.class);
                    if(roomFocusLIstBean.getResultData().equals(null)){
                        ToastUtils.showTaost(mainActivity,"没有更多数据");
                    }else {
                        MergeList(list,roomFocusLIstBean.getResultData());//加入到集合
                        adapter.notifyDataSetChanged();
                    }

                } catch (Exception e) {
                    Log.i("exception", "" + e);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // Posting with zero delay runs finishRefreshLoadMore after this callback returns;
                // the error path below does the same, so the load-more indicator stops whether or
                // not the request succeeds.
                materialRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 刷新结束
                        materialRefreshLayout.finishRefreshLoadMore();
                    }
                }, 0);
            }

            @Override
            public void onErrorResp(BaseResp baseResp) {
                materialRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 刷新结束
                        materialRefreshLayout.finishRefreshLoadMore();
                    }
                }, 0);
            }
        });
    }

    // 获取Banner数据
    private void initBanner() {

        // This exact string is also the case label in okResp, which is how the banner response is
        // recognised among the responses delivered to this fragment.
        String url = IpAddressContant.baseUrl + "/base.php?module=room&action=banner-list";
        VolleyRequest volleyRequest = new VolleyRequest(getActivity(), url,url);
        volleyRequest.setVolleyListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void OnBannerClick(int position) {
        // position indexes the banner result list as stored by okResp after its null entries were
        // removed.
        getCode(selfid,position);
    }

    @Override
    public View getView() {
        return rootView;
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // The bottom tab layout belongs to MainActivity; this fragment only moves it through
        // translationY and listens for taps on it.
        vgFootLayout = mainActivity.GetMainBottomTabLayout();
        lv = (ListView) rootView.findViewById(R.id.lv_homepage);
        // A selector of colour 0 is fully transparent, so pressed rows show no highlight.
        lv.setSelector(new ColorDrawable(0));
        rl_list_null_layout = (RelativeLayout) rootView.findViewById(R.id.rl_list_null_layout);
        materialRefreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.page_home_refresh);
        materialRefreshLayout.setMyData(true);
        materialRefreshLayout.setLoadMore(false);
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
                materialRefreshLayout.postDelayed(new Runnable() {
                    public void run() {
                        materialRefreshLayout.finishRefresh();
                    }
                }, 1500);
            }

            @Override
            public void onfinish() {
                super.onfinish();
                initDate();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                super.onRefreshLoadMore(materialRefreshLayout);
                addData();
            }
        });
        lv.setOnTouchListener(onTouchListener);

        vgFootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // smoothScrollByOffset moves by adapter positions, so a tap on the bottom bar
                // advances the list ten rows.
                lv.smoothScrollByOffset(10);
            }
        });
        imgUrlList = new ArrayList<>();
    }

    // 获取时间戳生成校验码后打开Banner链接
    private String getCode(final String selfid, final int position) {
        // Fetches the server timestamp, then in the callback joins the user id and timestamp as
        // id|timestamp and passes that through MD5Util.encryptDES. The result is trimmed,
        // URL-encoded and appended as the code parameter of the banner's link. The method itself
        // always returns an empty string; its effect is the activity started from the callback.
        String url = IpAddressContant.baseUrl + "/base.php?module=sys&action=timestamp";
        VolleyRequest volleyRequest = new VolleyRequest(getActivity(), url,url);
        volleyRequest.setVolleyListener(new VolleyListener() {
            @Override
            public void okResp(BaseResp baseResp) {
                try{
                    String systime = new JSONObject(baseResp.getS()).getString("timestamp");
                    String mix = selfid + "|" + systime;
                    String beforecode = MD5Util.encryptDES(mix).trim();
                    String code = MD5Util.toURLEncoded(beforecode);
                    Intent intent = new Intent(mainActivity, WebBrowserActivity.class);
                    // getBannerLIstBean must already hold the banner list; if it does not, or the
                    // position is out of range, the exception is caught below and nothing opens.
                    String sURL = getBannerLIstBean.getResultData().get(position).getGotourl()+"?code=" + code + "&version=168";
                    String sTitle = getBannerLIstBean.getResultData().get(position).getTitle();
                    intent.putExtra("url", sURL);
                    intent.putExtra("title", sTitle);
                    intent.putExtra("selfid", selfid);
                    mainActivity.startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onErrorResp(BaseResp baseResp) {

            }
        });
        return "";
    }

    /**
     * 去重合并
     *
     * @param destList
     * @param srcList
     */
    private void MergeList(List<RoomFocusLIstBean.ResultDataBean> destList, List<RoomFocusLIstBean.ResultDataBean> srcList) {
        // Appends each source room whose id is not yet in destList, keeping the existing order.
        // Because destList grows during the loop, duplicates inside srcList are dropped too: with
        // dest ids [a, b] and source ids [b, c, c] the result is [a, b, c].
        if (!srcList.isEmpty()) {
            int srcSize = srcList.size();
            for (int i = 0; i < srcSize; i++) {
                if (!IsExistFromList(srcList.get(i).getId(), destList))
                    destList.add(srcList.get(i));
            }
        }
    }

    /**
     * 从集合中查询数据是否存在
     *
     * @param sid      id
     * @param destList list
     * @return bool
     */
    private boolean IsExistFromList(String sid, List<RoomFocusLIstBean.ResultDataBean> destList) {
        // Linear scan comparing ids with equals; it stops at the first match.
        boolean isExist = false;
        int destSize = destList.size();
        for (int i = 0; i < destSize; i++) {
            if (destList.get(i).getId().equals(sid)) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }


    /**
     * 滑动ListView时显示或隐藏底部栏
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        // Only the last Y position drives the result; it is refreshed on every move, so each step
        // compares against the previous event.
        float lastY = 0;
        float currentY = 0;
        int lastDirection = 0;
        int currentDirection = 0;
        float mCurrentY = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = event.getY();
                    currentY = event.getY();
                    currentDirection = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    mCurrentY = event.getY();
                    // A positive difference means the finger moved down the screen, which brings
                    // the bar back; upward or zero movement hides it.
                    if (mCurrentY - lastY > 0) {
                        animateBack();
                    } else {
                        animateHide();
                    }
                    lastY = event.getY();
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    currentDirection = 0;
                    break;
            }
            // Returning false leaves the touch to the ListView, so scrolling and item taps still
            // work.
            return false;
        }
    };

    /**
     * 实现显隐隐藏动画效果
     */
    AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        int lastPosition = 0;
        int state = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            state = scrollState;

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (firstVisibleItem == 0) {
                animateBack();
            }

            if (firstVisibleItem > 0) {
                if (firstVisibleItem > lastPosition && state == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    animateHide();

                }
            }

            // 更新状态
            lastPosition = firstVisibleItem;
        }
    };

    AnimatorSet backAnimatorSet;
    AnimatorSet hideAnimatorSet;

    /**
     * Cancels a running hide first, then animates from the current offset back to 0 over 300 ms.
     * If a show animation is already running it is left alone, so a stream of move events does not
     * restart it.
     */
    public void animateBack() {
        if (hideAnimatorSet != null && hideAnimatorSet.isRunning()) {
            hideAnimatorSet.cancel();
        }

        if (backAnimatorSet == null || !backAnimatorSet.isRunning()) {
            backAnimatorSet = new AnimatorSet();
            ObjectAnimator footerAnimator = ObjectAnimator.ofFloat(vgFootLayout,
                    "translationY", new float[]{vgFootLayout.getTranslationY(), 0});

            ArrayList<Animator> animators = new ArrayList<>();
            animators.add(footerAnimator);

            backAnimatorSet.setDuration(300);
            backAnimatorSet.playTogether(animators);

            backAnimatorSet.start();
        }
    }

    /**
     * Mirror of animateBack: slides the bar down by its own height over 200 ms, starting from
     * wherever it currently sits, so an interrupted show continues from that point.
     */
    private void animateHide() {
        if (backAnimatorSet != null && backAnimatorSet.isRunning()) {
            backAnimatorSet.cancel();
        }

        if (hideAnimatorSet == null || !hideAnimatorSet.isRunning()) {
            hideAnimatorSet = new AnimatorSet();
            ObjectAnimator footerAnimator = ObjectAnimator.ofFloat(vgFootLayout,
                    "translationY", new float[]{vgFootLayout.getTranslationY(), vgFootLayout.getHeight()});

            ArrayList<Animator> animators = new ArrayList<>();
            animators.add(footerAnimator);

            hideAnimatorSet.setDuration(200);
            hideAnimatorSet.playTogether(animators);

            hideAnimatorSet.start();
        }
    }

    // 收到关注事件，将对应房间标记为已关注
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)//粘性事件是当被订阅者在发布后还有注册订阅者订阅之前该事件会黏贴式的接收到最近一次粘性事件。
    public void getRoomid(RoomFocus roomFocus){
        if(list!=null&&list.size()>0){
            for(int i =0 ; i < list.size() ; i++){
                if(list.get(i).getRoomid().equals(roomFocus.getRoomid())){
                    list.get(i).setIsfollow("1");
                }
            }
        }
    }

    /**
     * Rebuilt before each room-list request; both initDate and addData write it.
     */
    String url;
    @Override
    public void okResp(BaseResp baseResp) {
        // A string switch needs constant case labels, so IpAddressContant.baseUrl must be a
        // compile-time constant for this to compile.
        switch (baseResp.getAction()) {
            case IpAddressContant.baseUrl + "/base.php?module=room&action=banner-list":
            {
                LogUtils.loge("banner列表  ----    "+baseResp.getS());
                getBannerLIstBean = new Gson().fromJson(baseResp.getS(),GetBannerLIstBean.class);
                // removeAll with a singleton null deletes every null entry, not just the first.
                getBannerLIstBean.getResultData().removeAll(Collections.singleton(null));
                for(int i = 0 ; i <getBannerLIstBean.getResultData().size() ; i++){
                    if(getBannerLIstBean.getResultData().get(i)!=null){
                        imgUrlList.add(getBannerLIstBean.getResultData().get(i).getImgurl());
                    }

                }

                // The banner is only started when at least one image URL was collected.
                if(imgUrlList.size() > 0 ){
                    hotBanner.setImages(imgUrlList)
                            .setImageLoader(new GlideImageLoader())
                            .start();
                }else {
                    hotBanner.setVisibility(View.VISIBLE);
                }
                break;

            }
        }
    }

    @Override
    public void onErrorResp(BaseResp baseResp) {
    }
}
