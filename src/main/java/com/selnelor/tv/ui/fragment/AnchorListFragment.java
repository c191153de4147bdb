/*
 * Shows a paged list of rooms in a ListView inside a pull-to-refresh layout. The request URL is
 * chosen from the "action" argument: follow list, sign list or hot room list. Only the hot list
 * gets a banner header, fed by a separate request. Pull-down waits, then the layout's onfinish
 * callback calls initDate, which reloads page 1 and replaces the shared list; pull-up calls
 * addData, which derives the next page from the list size and merges new rows by id. Touch and
 * scroll listeners slide the parent's top view and the activity's bottom tab bar out of and back
 * into view, using two animator sets that cancel each other.
 */
package com.selnelor.tv.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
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

/**
 * Feature ：主页_主播列表
 **/

public class AnchorListFragment extends Fragment implements AdapterView.OnItemClickListener, OnBannerListener, VolleyListener {
    /**
     * Inflated in onCreateView and returned by the overridden getView.
     */
    private View rootView;
    private HomePageHotAdapter adapter;
    private ListView lv;
    /**
     * Shared by the adapter, the refresh and load-more handlers and the follow event; it is
     * changed in place, so the adapter keeps seeing the same instance.
     */
    private List<RoomFocusLIstBean.ResultDataBean> list;
    private MaterialRefreshLayout materialRefreshLayout;
    private View header;
    /**
     * Rebuilt from action, selfid and page before every list request.
     */
    String url;
    private RelativeLayout rl_list_null_layout;
    private GetBannerLIstBean getBannerLIstBean;
    private Banner hotBanner;
    private List<String> imgUrlList;
    String selfid;
    private RoomFocusLIstBean roomFocusLIstBean;
    /**
     * Set in onAttach, which runs before onCreateView, so the preference reads and views below can
     * use it; the cast requires the host to be a MainActivity.
     */
    private MainActivity mainActivity;
    private String strgetLevelResBean;
    private String action;
    //主页顶部 底部 ，需要隐藏的view
    private ViewGroup vgHomeTopLayout;
    private ViewGroup vgFootLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Passing no parent inflates without layout params taken from the container.
        rootView = inflater.inflate(R.layout.fragment_anchorlist, null);
        // Both preference reads fall back to an empty string when the key is absent.
        selfid = (String) SPUtils.getParam(mainActivity, "id", "");
        list = new ArrayList<>();
        strgetLevelResBean = (String) SPUtils.getParam(mainActivity, "strlevel", "");
        // list must exist before init, because the response handlers started from init add into
        // it.
        init();
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (MainActivity) activity;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void init() {
        try {
            // Any failure from registering is swallowed so that view setup still continues.
            EventBus.getDefault().register(this);
        } catch (Exception | Error e) {
        }
        // Must run before the branches below, which add a header to lv; the response handlers also
        // use rl_list_null_layout, which initView looks up.
        initView();
        // Arguments must be present; only the three action values below pick a URL.
        action = getArguments().getString("action");
        if ("follow-list".equals(action)) {
            //关注列表
            url = IpAddressContant.roomFocusList +
                    "action=" + action + "&userid=" + selfid + "&type=hot&page=" + page + "&pagesize=20&version=164";
        } else if ("sign-list".equals(action)) {
            //签约列表
            url = IpAddressContant.roomFocusList +
                    "action=room-list&selfid=" + selfid + "&type=sign&page=" + page + "&pagesize=20&version=164";
        } else if ("room-list".equals(action)) {
            //Hot主资列表
            url = IpAddressContant.getroomList +
                    "action=" + action + "&selfid=" + selfid + "&type=hot&page=" + page + "&pagesize=20&version=164";
            // The banner header is built only for the hot room list.
            View lvHeadVIew = View.inflate(mainActivity, R.layout.roll_head_view, null);
            WindowManager wm = getActivity().getWindowManager();
            int screenwidth = wm.getDefaultDisplay().getWidth();
            // Banner height is one third of the screen width, e.g. 1080 px wide gives a 360 px
            // banner.
            int ivheight = screenwidth / 3;
            hotBanner = (Banner) lvHeadVIew.findViewById(R.id.banner1);
            hotBanner.setOnBannerListener(this);
            // The cast assumes the banner's parent in roll_head_view is a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) (hotBanner.getLayoutParams());
            params.width = screenwidth;
            params.height = ivheight;
            hotBanner.setLayoutParams(params);
            // The banner response comes back through this fragment's own okResp, matched on the
            // request key.
            initBanner();
            // Added after the spacer header from initView, so the banner sits below that spacer.
            lv.addHeaderView(lvHeadVIew);
        }
        initDate();
    }

    /**
     * 访问网络，设置数据
     */
    private void initDate() {


        // Refresh always restarts from the first page, whatever load-more had reached.
        page = 1;
        if ("follow-list".equals(action)) {
            //关注列表
            url = IpAddressContant.roomFocusList +
                    "action=" + action + "&userid=" + selfid + "&type=hot&page=" + page + "&pagesize=20&version=164";
        } else if ("sign-list".equals(action)) {
            //签约列表
            url = IpAddressContant.roomFocusList +
                    "action=room-list&selfid=" + selfid + "&type=sign&page=" + page + "&pagesize=20&version=164";
        } else if ("room-list".equals(action)) {
            //Hot主资列表
            url = IpAddressContant.getroomList +
                    "action=" + action + "&selfid=" + selfid + "&type=hot&page=" + page + "&pagesize=20&version=164";
        }
        // The second argument is the key echoed back in BaseResp.getAction(); here it is just the
        // URL.
        VolleyRequest volleyRequest = new VolleyRequest(getActivity(), url, url);
        // An anonymous listener keeps list responses out of the fragment's banner-only okResp.
        volleyRequest.setVolleyListener(new VolleyListener() {
            @Override
            public void okResp(BaseResp baseResp) {
                LogUtils.loge("热门列表  ------   " + baseResp.getS());
                try {
                    roomFocusLIstBean = new Gson().fromJson(baseResp.getS(), RoomFocusLIstBean.class);
                    if (roomFocusLIstBean.getResultData() != null) {
                        // DMConfig needs at least two entries: index 1 is stored as roomdmtitle
                        // and index 0 as alldmtitle. With fewer entries this throws, the catch
                        // shows a toast, and the list is left unchanged.
                        SPUtils.setParam(mainActivity, "roomdmtitle", roomFocusLIstBean.getDMConfig().get(1).getTitle());
                        SPUtils.setParam(mainActivity, "alldmtitle", roomFocusLIstBean.getDMConfig().get(0).getTitle());
                        // Clear then addAll replaces the rows while keeping the list instance the
                        // adapter holds.
                        list.clear();
                        list.addAll(roomFocusLIstBean.getResultData());

                        // The empty-state layout shows when a page comes back with zero rows, or
                        // with a null result.
                        if (roomFocusLIstBean.getResultData().size() > 0) {
                            rl_list_null_layout.setVisibility(View.GONE);
                        } else {
                            rl_list_null_layout.setVisibility(View.VISIBLE);
                        }
                        // The adapter is created on the first successful response; later refreshes
                        // only notify it.
                        if (adapter == null) {
                            adapter = new HomePageHotAdapter(mainActivity, list, strgetLevelResBean, mainActivity);
                            lv.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }

                    } else {
                        rl_list_null_layout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    ToastUtils.showTaost(mainActivity, "获取房间信息失败");
                }
            }
            @Override
            public void onErrorResp(BaseResp baseResp) {

            }
        });
    }

    private void addData() {
        // The page number comes from the row count. 40 rows gives 40/20+1 = 3. 45 rows also gives
        // page 3, so a partly filled last page is fetched again, and MergeList drops the repeated
        // rows.
        page = list.size() / 20 + 1;
        if ("follow-list".equals(action)) {
            //关注列表
            url = IpAddressContant.roomFocusList +
                    "action=" + action + "&userid=" + selfid + "&type=hot&page=" + page + "&pagesize=20&version=164";
        } else if ("sign-list".equals(action)) {
            //签约列表
            url = IpAddressContant.roomFocusList +
                    "action=room-list&selfid=" + selfid + "&type=sign&page=" + page + "&pagesize=20&version=164";
        } else if ("room-list".equals(action)) {
            //Hot主资列表
            url = IpAddressContant.getroomList +
                    "action=" + action + "&selfid=" + selfid + "&type=hot&page=" + page + "&pagesize=20&version=164";
        }
        VolleyRequest volleyRequest = new VolleyRequest(getActivity(), url, url);
        volleyRequest.setVolleyListener(new VolleyListener() {
            @Override
            public void okResp(BaseResp baseResp) {
                try {
                    LogUtils.loge("更多数据   " + baseResp.getS());
                    RoomFocusLIstBean roomFocusLIstBean = new Gson().fromJson(baseResp.getS(), RoomFocusLIstBean.class);
                    // A null result list is treated as the end of the data.
                    if (roomFocusLIstBean.getResultData() == null) {
                        ToastUtils.showTaost(mainActivity, "没有更多数据");
                    } else {
                        // Only rows whose id is not already in list are appended.
                        MergeList(list, roomFocusLIstBean.getResultData());
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    Log.i("exception", "" + e);
                }
                // Runs on every outcome, including a caught parse failure; the null check covers a
                // load-more before any refresh has created the adapter.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // Posted with zero delay so it runs after this callback returns. Both success and
                // error end load-more, so the indicator always stops.
                materialRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        materialRefreshLayout.finishRefreshLoadMore();
                    }
                }, 0);
            }

            @Override
            public void onErrorResp(BaseResp baseResp) {
                materialRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        materialRefreshLayout.finishRefreshLoadMore();
                    }
                }, 0);
            }
        });
    }

    /**
     * 获取热门banner数据
     */
    private void initBanner() {
        // This local variable shadows the url field, so the list URL is left untouched.
        String url = IpAddressContant.baseUrl + "/api/room/index.php?action=banner-list";
        // The key repeats the URL exactly; okResp switches on this same string.
        VolleyRequest volleyRequest = new VolleyRequest(getActivity(), url, IpAddressContant.baseUrl + "/api/room/index.php?action=banner-list");
        volleyRequest.setVolleyListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void OnBannerClick(int position) {
        // position indexes the banner result list; it is only looked up once the timestamp
        // response arrives.
        getCode(selfid, position);
    }

    @Override
    public View getView() {
        return rootView;
    }

    //设置和初始化，找控件
    private void initView() {
        // 主页滑动时 缩放主页顶部和底部高度
        MainFragment mainFragment = (MainFragment) getParentFragment();
        vgHomeTopLayout = mainFragment.getTopView();
        vgFootLayout = mainActivity.GetMainBottomTabLayout();

        lv = (ListView) rootView.findViewById(R.id.lv_homepage);
        lv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        rl_list_null_layout = (RelativeLayout) rootView.findViewById(R.id.rl_list_null_layout);
        // A transparent spacer of the list_head_top_default_height_material dimension, added as
        // the first header, pushes the first rows down by that height.
        header = new View(mainActivity);
        header.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) mainActivity.getResources().getDimension(
                        R.dimen.list_head_top_default_height_material)));
        header.setBackgroundColor(Color.parseColor("#00000000"));
        lv.addHeaderView(header);
        //下拉刷新设置
        materialRefreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.page_home_refresh);
        materialRefreshLayout.setMyData(true);
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
                //延迟结束刷新，数据在 onfinish 中获取
                materialRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        materialRefreshLayout.finishRefresh();
                    }
                }, 1500);
            }

            //刷新处理完成的时候调用
            @Override
            public void onfinish() {
                super.onfinish();
                // The page-1 reload starts only after the refresh indicator has finished.
                initDate();
            }

            //上拉加载更多
            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                super.onRefreshLoadMore(materialRefreshLayout);
                // Fetches the next page and merges it into the list.
                addData();
            }
        });

        //主页滑动 缩放主页顶部和底部
        lv.setOnTouchListener(onTouchListener);
        //主页滚动 缩放主页动画，显示隐藏
        lv.setOnScrollListener(onScrollListener);
        //主页Bottom点击事件
        vgFootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the bottom bar scrolls the list ten adapter positions further.
                lv.smoothScrollByOffset(10);
            }
        });
        // Banner image URLs are appended here by okResp; the list is never cleared.
        imgUrlList = new ArrayList<>();
    }

    //获取服务器时间戳，生成加密 code 后打开 banner 对应的网页
    private String getCode(final String selfid, final int position) {
        // The code is built from the server's timestamp, not the device clock.
        String url = IpAddressContant.baseUrl + "/api/sys/index.php?action=timestamp";
        VolleyRequest volleyRequest = new VolleyRequest(getActivity(), url, url);
        volleyRequest.setVolleyListener(new VolleyListener() {
            @Override
            public void okResp(BaseResp baseResp) {
                try {
                    JSONObject jsonObject = new JSONObject(baseResp.getS());
                    String systime = jsonObject.getString("timestamp");
                    // For example, selfid "42" and timestamp "1000" give "42|1000", which is
                    // encrypted, trimmed and URL-encoded for use as a query value.
                    String mix = selfid + "|" + systime;
                    String beforecode = MD5Util.encryptDES(mix).trim();
                    String code = MD5Util.toURLEncoded(beforecode);
                    Intent intent = new Intent(mainActivity, WebBrowserActivity.class);
                    // Needs the banner list loaded and position in range; otherwise the exception
                    // is printed and no page opens.
                    String sURL = getBannerLIstBean.getResultData().get(position).getGotourl() + "?" + "code=" + code + "&version=164";
                    String sTitle = getBannerLIstBean.getResultData().get(position).getTitle();
                    intent.putExtra("url", sURL);
                    intent.putExtra("title", sTitle);
                    intent.putExtra("selfid", selfid);
                    mainActivity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResp(BaseResp baseResp) {
            }
        });
        // Always returns an empty string; the web page is opened later, from the callback.
        return "";
    }

    /**
     * 融合ListView
     *
     * @param destList 主ListView
     * @param srcList  多余的ListView
     */
    private void MergeList(List<RoomFocusLIstBean.ResultDataBean> destList, List<RoomFocusLIstBean.ResultDataBean> srcList) {
        // Each source row is checked against the growing destination list, so ids repeated within
        // srcList are also added only once. The cost is about source size times destination size.
        if (!srcList.isEmpty()) {
            int srcSize = srcList.size();
            for (int i = 0; i < srcSize; i++) {
                String sid = srcList.get(i).getId();
                if (!IsExistFromList(sid, destList)) {
                    destList.add(srcList.get(i));
                }
            }
        }
    }

    /**
     * 判断list当中是否已经存在
     *
     * @param sid      id
     * @param destList List
     */
    private boolean IsExistFromList(String sid, List<RoomFocusLIstBean.ResultDataBean> destList) {
        boolean isEnable;
        int destSize = destList.size();
        for (int i = 0; i < destSize; i++) {
            // Every row already in the list must have a non-null id.
            if (destList.get(i).getId().equals(sid)) {
                isEnable = true;
                return isEnable;
            }
        }
        isEnable = false;
        return isEnable;
    }

    /**
     * 主页滑动 缩放主页顶部和底部 start *****************************************************************
     **/
    private int lastVisibleItemPosition = 0;
    private boolean scrollFlag = false;// 标记是否滑动
    /**
     * Minimum finger travel in pixels before the touch listener reacts to a move.
     */
    private int touchSlop = 10;//判定为拖动的滑动距离
    /**
     * Current page number, shared by initDate and addData when building the URL.
     */
    private int page = 1;
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        float lastY = 0;
        float currentY = 0;
        int lastDirection = 0;
        int currentDirection = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = event.getY();
                    currentY = event.getY();
                    currentDirection = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves are ignored while the first item is visible; there, onScroll brings
                    // the bars back.
                    if (lv.getFirstVisiblePosition() > 0) {

                        float tmpCurrentY = event.getY();
                        // lastY only advances once travel passes touchSlop, so slow drags add up
                        // until they exceed 10 px.
                        if (Math.abs(tmpCurrentY - lastY) > touchSlop) {
                            currentY = tmpCurrentY;
                            // The sign gives the direction. lastY 500 and currentY 480 give -20:
                            // the finger moves up, so the bars hide; a positive value shows them.
                            currentDirection = (int) (currentY - lastY);
                            if (lastDirection != currentDirection) {
                                if (currentDirection < 0) {
                                    animateHide();
                                } else {
                                    animateBack();
                                }
                            }
                            lastY = currentY;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    currentDirection = 0;
                    break;
            }

            // Returning false passes the event on to the ListView.
            return false;
        }
    };

    AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        int lastPosition = 0;
        int state = 0;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // The state is kept for onScroll; 2 is SCROLL_STATE_FLING.
            state = scrollState;
        }


        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Whenever the top of the list is reached, the bars are restored.
            if (firstVisibleItem == 0) {
                animateBack();
            }
            if (firstVisibleItem > 0) {
                if (firstVisibleItem > lastPosition) {
                    // A fling toward later items hides the bars; slower drags are left to the
                    // touch listener.
                    if (state == 2) {
                        animateHide();
                    }
                }
            }
            lastPosition = firstVisibleItem;
        }
    };
    AnimatorSet hideAnimatorSet;
    AnimatorSet backAnimatorSet;


    /**
     * 为View设置隐藏显示的动画
     */
    public void animateBack() {
        // animate top and bottom layouts back visible
        if (hideAnimatorSet != null && hideAnimatorSet.isRunning()) {
            // The opposite animation is cancelled so that two sets never drive translationY at
            // once.
            hideAnimatorSet.cancel();
        }
        // While a show animation is running, further calls are ignored. Each new set starts from
        // the current translation, so it reverses a cancelled hide without a jump.
        if (backAnimatorSet == null || !backAnimatorSet.isRunning()) {
            backAnimatorSet = new AnimatorSet();
            ObjectAnimator headerAnimator = ObjectAnimator
                    .ofFloat(vgHomeTopLayout, "translationY", vgHomeTopLayout.getTranslationY(), 0);
            ObjectAnimator footerAnimator = ObjectAnimator
                    .ofFloat(vgFootLayout, "translationY",
                            vgFootLayout.getTranslationY(), 0);
            ArrayList<Animator> animators = new ArrayList<Animator>();
            animators.add(headerAnimator);
            animators.add(footerAnimator);
            backAnimatorSet.setDuration(300);
            backAnimatorSet.playTogether(animators);
            backAnimatorSet.start();
        }
    }

    private void animateHide() {
        // animate top and bottom layouts hide
        if (backAnimatorSet != null && backAnimatorSet.isRunning()) {
            backAnimatorSet.cancel();
        }
        if (hideAnimatorSet == null || !hideAnimatorSet.isRunning()) {
            hideAnimatorSet = new AnimatorSet();
            ObjectAnimator headerAnimator = ObjectAnimator
                    .ofFloat(vgHomeTopLayout, "translationY", vgHomeTopLayout.getTranslationY(), -(vgHomeTopLayout.getHeight()));
            ObjectAnimator footerAnimator = ObjectAnimator
                    .ofFloat(vgFootLayout, "translationY",
                            vgFootLayout.getTranslationY(), vgFootLayout.getHeight());
            ArrayList<Animator> animators = new ArrayList<Animator>();
            animators.add(headerAnimator);
            animators.add(footerAnimator);
            // Hiding takes 200 ms; showing takes 300 ms.
            hideAnimatorSet.setDuration(200);
            hideAnimatorSet.playTogether(animators);
            hideAnimatorSet.start();
        }
    }

    /**
     * 主页滑动 缩放主页顶部和底部 end  *****************************************************************
     **/


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getRoomid(RoomFocus roomFocus) {
        // As a sticky subscriber, this can be called during registration, before any rows exist;
        // the size check covers that.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // Every row with a matching roomid is marked followed. Each row's roomid must be
                // non-null. The adapter is not notified here.
                if (list.get(i).getRoomid().equals(roomFocus.getRoomid())) {
                    list.get(i).setIsfollow("1");
                }
            }
        }

    }

    @Override
    public void okResp(BaseResp baseResp) {
        // Dispatches on the request key; only the banner key is handled, and any other key is
        // ignored.
        switch (baseResp.getAction()) {
            case IpAddressContant.baseUrl + "/api/room/index.php?action=banner-list":
                LogUtils.loge("banner列表  ----    " + baseResp.getS());
                getBannerLIstBean = new Gson().fromJson(baseResp.getS(), GetBannerLIstBean.class);
                // Null entries are removed before the image URLs are collected.
                getBannerLIstBean.getResultData().removeAll(Collections.singleton(null));
                for (int i = 0; i < getBannerLIstBean.getResultData().size(); i++) {
                    if (getBannerLIstBean.getResultData().get(i) != null) {
                        imgUrlList.add(getBannerLIstBean.getResultData().get(i).getImgurl());
                    }
                }
                if (imgUrlList.size() > 0) {
                    // The banner starts only when there is at least one image URL.
                    hotBanner.setImages(imgUrlList).setImageLoader(new GlideImageLoader()).start();
                } else {
                    hotBanner.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onErrorResp(BaseResp baseResp) {

    }
}
