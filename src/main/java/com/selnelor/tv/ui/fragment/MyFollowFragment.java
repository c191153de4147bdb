/*
 * Shows the users the signed-in user follows as a list, 10 rows per page, with pull-down reload,
 * pull-up load-more and row taps that open another user's page. onCreateView inflates and caches
 * the view once, starts the page-1 request, and then creates the adapter and listeners. getData
 * replaces followlist with page 1, and addData appends the page derived from the current row
 * count. Both merge through MergeList, which skips ids already listed, and then notify
 * listAdapter, which is built over followlist. Long-pressing a row only shows its position in a
 * toast.
 */
package com.selnelor.tv.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.selnelor.tv.DianjingApp;
import com.selnelor.tv.R;
import com.selnelor.tv.bean.UserFollowListBean;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.okhttpbean.response.BaseResp;
import com.selnelor.tv.ui.activity.OtherMessageActivity;
import com.selnelor.tv.ui.adapter.FollowListAdapter;
import com.selnelor.tv.ui.widget.PullRefreshLayout.MaterialRefreshLayout;
import com.selnelor.tv.ui.widget.PullRefreshLayout.MaterialRefreshListener;
import com.selnelor.tv.utils.LogUtils;
import com.selnelor.tv.utils.ToastUtils;
import com.selnelor.tv.utils.okhttp.JsonUtil;
import com.selnelor.tv.utils.okhttp.VolleyListener;
import com.selnelor.tv.utils.okhttp.VolleyRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 接口请求第几页 每页有多少数据
 * 解析每页的数
 */

public class MyFollowFragment extends TTBasedFragment {
    /**
     * Cached root, reused on later onCreateView calls so loaded rows survive view recreation.
     */
    private View                      curView      = null;
    private ListView                  lvFollowList = null;
    private MaterialRefreshLayout materialRefreshLayout = null;
    private FollowListAdapter                   listAdapter;
    /**
     * Shared by the adapter, both request callbacks and the click listener; cleared only by a
     * page-1 response.
     */
    private List<UserFollowListBean.ResultDataBean> followlist;
    private String                    selfid;
    private Handler                   mHandler = new Handler();
    private ViewGroup                 vgLoading = null;
    private String strlevel;
    private RelativeLayout rlnull;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing selfid or levelstr extra leaves null, which the URL concatenation writes as
        // the text "null".
        selfid = getActivity().getIntent().getStringExtra("selfid");
        strlevel = getActivity().getIntent().getStringExtra("levelstr");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An existing view is detached from its old parent so it can be returned again; nothing is
        // reloaded in that case.
        if (curView != null) {
            if (null != curView.getParent()) ((ViewGroup) curView.getParent()).removeView(curView);
        } else {
            // With a non-null root, inflate attaches the layout to topContentView and returns that
            // root, so curView is the root.
            curView = inflater.inflate(R.layout.fragment_my_follow, topContentView);
            followlist = new ArrayList<>();
            lvFollowList = (ListView) curView.findViewById(R.id.my_follow_list_view);
            materialRefreshLayout = (MaterialRefreshLayout) curView
                    .findViewById(R.id.page_follow_refresh);
            vgLoading = (ViewGroup) curView.findViewById(R.id.loading_status);
            rlnull = (RelativeLayout) curView.findViewById(R.id.my_follow_rl_list_null_layout);
            // The indicator is hidden again by a page-1 response with non-null data, or by an
            // error response.
            ShowProgress();
            getData();
            initRes();
            initClickEvent();
        }
        return curView;
    }

    /**
     * 初始获取数据
     */
    private void getData() {
        if (getActivity() != null) {
            // Always requests page 1 with 10 rows, with otherid fixed at 0.
            String url = IpAddressContant.memberFocusList + "action=follow-list&selfid=" + selfid +
                    "&otherid=0&page=" + "1" + "&pagesize=" + "10";
            VolleyRequest volleyRequest = new VolleyRequest(getActivity(), url, url);
            volleyRequest.setVolleyListener(new VolleyListener() {
                @Override
                public void okResp(BaseResp baseResp) {
                    // Logs the request URL and the raw response body before parsing.
                    LogUtils.logUrl("关注列表url  " + url);
                    LogUtils.loge("关注列表  " + baseResp.getS());
                    try {
                        UserFollowListBean userFollowListBean = new Gson().fromJson(baseResp.getS(), UserFollowListBean.class);
                        if (userFollowListBean.getResultData() != null) {
                            // Clearing first makes pull-down reload replace the rows; MergeList
                            // still drops repeated ids within the page.
                            followlist.clear();
                            MergeList(followlist, userFollowListBean.getResultData());
                            listAdapter.notifyDataSetChanged();
                            lvFollowList.setVisibility(View.VISIBLE);
                            rlnull.setVisibility(View.GONE);

                            HideProgress();
                        }
                    } catch (Exception e) {
                        // A body that fails to parse shows the empty layout in place of the list.
                        lvFollowList.setVisibility(View.GONE);
                        rlnull.setVisibility(View.VISIBLE);
                    }
                }

                // A request error hides the loading indicator, and shows the empty layout when no
                // rows are loaded yet.
                @Override
                public void onErrorResp(BaseResp baseResp) {
                    HideProgress();
                    if (followlist.isEmpty()) {
                        lvFollowList.setVisibility(View.GONE);
                        rlnull.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    private void addData() {
        // Page from row count at pagesize 10: 10 rows gives 10 / 10 + 1 = 2, 0 rows gives page 1,
        // and 25 rows gives 2 + 1 = 3, so page 3 is fetched again and its already loaded ids are
        // filtered by MergeList.
        int page = followlist.size() / 10 + 1;
        String url = IpAddressContant.memberFocusList + "action=follow-list&selfid=" + selfid +
                "&otherid=0&page=" + page + "&pagesize=" + "10";
        VolleyRequest volleyRequest = new VolleyRequest(getActivity(), url, url);
        volleyRequest.setVolleyListener(new VolleyListener() {
            @Override
            public void okResp(BaseResp baseResp) {
                try {
                    UserFollowListBean userFollowListBean = new Gson().fromJson(baseResp.getS(), UserFollowListBean.class);
                    if (userFollowListBean.getResultData() != null) {
                        // Appends without clearing; ids already present are skipped.
                        MergeList(followlist, userFollowListBean.getResultData());
                        listAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    ToastUtils.showTaost(DianjingApp.getAppContext(), "数据异常");
                }

                // Placed after the try/catch, so the load-more spinner closes 1.5 s later whether
                // or not the body parsed; error responses close it after 5 s.
                materialRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //结束刷新...
                        materialRefreshLayout.finishRefreshLoadMore();
                    }
                }, 1500);

            }

            @Override
            public void onErrorResp(BaseResp baseResp) {
                materialRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //结束刷新...
                        materialRefreshLayout.finishRefreshLoadMore();
                    }
                }, 5000);
            }
        });
    }

    /**
     * 初始化界面布局本地的变量设置
     */
    private void initRes() {
        // llBack, tvTopRight and tvTopCenter come from TTBasedFragment; back finishes the host
        // activity.
        llBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        tvTopRight.setVisibility(View.GONE);
        tvTopCenter.setText("关注列表");
        listAdapter = new FollowListAdapter(
                getActivity(),
                followlist,
                selfid,strlevel,getActivity());
        lvFollowList.setAdapter(listAdapter);
        // Turns on pull-up load-more so onRefreshLoadMore is called.
        materialRefreshLayout.setLoadMore(true);
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
                // Only closes the pull-down animation after 3 s; the actual reload of page 1
                // happens in onfinish.
                materialRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //结束下拉刷新...
                        materialRefreshLayout.finishRefresh();
                    }
                }, 3000);
            }

            @Override
            public void onfinish() {
                super.onfinish();
                // Reloads page 1 and replaces the current rows.
                getData();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                super.onRefreshLoadMore(materialRefreshLayout);
                // Fetches the next page derived from the current row count.
                addData();
            }
        });
    }

    /**
     * 界面各组件设置监听事件
     */
    private void initClickEvent() {
        lvFollowList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Header rows are skipped, and position p opens followlist row p minus the header count.
                int temppositon = position - lvFollowList.getHeaderViewsCount();
                if (temppositon >= 0) {
                    // 转到其他人的页面
                    String otherid = followlist.get(temppositon).getId();
                        Intent inttomain = new Intent(
                                getActivity(),
                                OtherMessageActivity.class);
                        // The tapped row is passed to OtherMessageActivity as JSON under the extra
                        // key roommsgFromList.
                        inttomain.putExtra("roommsgFromList",
                                JsonUtil.toString(followlist
                                        .get(temppositon)));
                        startActivity(inttomain);

                }
            }
        });
        lvFollowList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Shows the raw position, header rows included; returning false reports the long
                // press as not consumed.
                ToastUtils.showTaost(DianjingApp.getAppContext(), position + "");
                return false;
            }
        });
    }

    /**
     * Appends each srcList row whose id is absent from destList, in srcList order; rows added
     * earlier in the same call are checked too, so repeats within srcList are dropped. An empty
     * srcList changes nothing.
     */
    private void MergeList(List<UserFollowListBean.ResultDataBean> destList,
                           List<UserFollowListBean.ResultDataBean> srcList) {
        if (!srcList.isEmpty()) {
            for (int i = 0, mI = srcList.size(); i < mI; i++) {
                if (!IsExistFromList(srcList.get(i).getId(), destList))
                    destList.add(srcList.get(i));
            }
        }
    }

    /**
     * Returns true at the first row whose id equals sid, and false for an empty list or no match.
     */
    private boolean IsExistFromList(String sid,
                                    List<UserFollowListBean.ResultDataBean> destList) {
        for (int i = 0, mI = destList.size(); i < mI; i++) {
            if (destList.get(i).getId().equals(sid))
                return true;
        }
        return false;
    }

    /**
     * vgLoading is null until onCreateView looks it up, so these methods only work after that.
     */
    public void ShowProgress() {
        vgLoading.setVisibility(View.VISIBLE);
    }

    public void HideProgress() {
        vgLoading.setVisibility(View.GONE);
    }
}
