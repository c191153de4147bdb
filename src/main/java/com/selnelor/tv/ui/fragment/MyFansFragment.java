/*
 * Shows the signed-in user's fans as a list, 10 rows per page, with pull-down reload, pull-up
 * load-more and row taps that open another user's page. onCreateView builds the view once and
 * caches it. initRes then wires the adapter and the refresh listener, initClickEvent wires row
 * taps, and getData fetches page 1. getData replaces the rows with page 1, and addData appends the
 * page worked out from the current row count. Both go through MergeList, which skips ids already
 * listed, and then tell fansListAdapter to redraw the shared fanslist.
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
import com.selnelor.tv.bean.UserFansListBean;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.okhttpbean.response.BaseResp;
import com.selnelor.tv.ui.activity.OtherMessageActivity;
import com.selnelor.tv.ui.adapter.FansListAdapter;
import com.selnelor.tv.ui.widget.PullRefreshLayout.MaterialRefreshLayout;
import com.selnelor.tv.ui.widget.PullRefreshLayout.MaterialRefreshListener;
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

public class MyFansFragment extends TTBasedFragment {
    /**
     * Cached root, kept across onCreateView calls so the list and its loaded rows survive view
     * recreation.
     */
    private View                      curView              = null;
    private ListView                  lvFansList           = null;
    private MaterialRefreshLayout     materialRefreshLayout = null;
    private FansListAdapter           fansListAdapter;
    /**
     * Rows shown by the list; created once in onCreateView, cleared by getData and appended to by
     * addData.
     */
    private List<UserFansListBean.ResultDataBean> fanslist;
    private String                    selfid;
    private Handler                   mHandler = new Handler();
    private ViewGroup vgLoading = null;
    private String strlevel;
    private RelativeLayout rlnull;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // selfid and levelstr come from the host activity's intent; a missing extra leaves null,
        // which string concatenation in the request URLs turns into the text "null".
        selfid = this.getActivity().getIntent().getStringExtra("selfid");
        strlevel = getActivity().getIntent().getStringExtra("levelstr");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the view already exists it is only detached from its previous parent, because
        // Android refuses to add a view that still has a parent; no fields are reset and no
        // request is made.
        if (curView != null) {
            if (null != curView.getParent()) ((ViewGroup) curView.getParent()).removeView(curView);
        } else {
            fanslist = new ArrayList<>();
            // With a non-null root, LayoutInflater.inflate attaches the layout to topContentView
            // and returns that root, so curView is the root and the lookups below search inside
            // it.
            curView = inflater.inflate(R.layout.fragment_my_fans, topContentView);
            rlnull = (RelativeLayout) curView.findViewById(R.id.my_fans_rl_list_null_layout);
            lvFansList = (ListView) curView.findViewById(R.id.my_fans_view);
            vgLoading = (ViewGroup) curView.findViewById(R.id.loading_status);
            materialRefreshLayout = (MaterialRefreshLayout) curView
                    .findViewById(R.id.page_fans_refresh);
            // The indicator is hidden again by a page-1 response carrying a non-null list, or by
            // an error response.
            ShowProgress();
            // initRes runs before getData because the response callback calls notifyDataSetChanged
            // on fansListAdapter, which initRes creates.
            initRes();
            initClickEvent();
            getData();
        }
        return curView;
    }

    /**
     * 初始获取数据
     */
    private void getData() {
        if (getActivity() != null) {
            // Always asks for page 1 with 10 rows, with otherid fixed at 0.
            String url = IpAddressContant.memberFansList
                    + "action=fans-list" + "&selfid=" + selfid + "&otherid=0"
                    + "&page=" + "1"
                    + "&pagesize=" + "10";
            VolleyRequest volleyRequest = new VolleyRequest(getActivity(), url, url);
            volleyRequest.setVolleyListener(new VolleyListener() {
                @Override
                public void okResp(BaseResp baseResp) {
                    try {
                        UserFansListBean userFansListBean = new Gson().fromJson(baseResp.getS(), UserFansListBean.class);
                        List<UserFansListBean.ResultDataBean> listbean = userFansListBean.getResultData();
                        if (listbean != null) {
                            // Clearing before the merge makes a reload replace the rows rather
                            // than append; MergeList still drops repeated ids within the response
                            // itself.
                            fanslist.clear();
                            MergeList(fanslist, listbean);
                            fansListAdapter.notifyDataSetChanged();
                            lvFansList.setVisibility(View.VISIBLE);
                            rlnull.setVisibility(View.GONE);
                            HideProgress();
                        }
                    } catch (Exception e) {
                        // A body that fails to parse shows the empty layout in place of the list.
                        lvFansList.setVisibility(View.GONE);
                        rlnull.setVisibility(View.VISIBLE);
                    }
                }

                // Network errors hide the loading indicator, and show the empty layout when no
                // rows have been loaded yet.
                @Override
                public void onErrorResp(BaseResp baseResp) {
                    HideProgress();
                    if (fanslist.isEmpty()) {
                        lvFansList.setVisibility(View.GONE);
                        rlnull.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }
    /**
     * 获取更多数据
     */
    private void addData() {
        // The next page comes from the row count at pagesize 10: 0 rows gives page 1, 20 rows
        // gives 20 / 10 + 1 = 3, and 15 rows gives 1 + 1 = 2, re-requesting page 2, whose already
        // loaded ids MergeList filters out.
        int page = fanslist.size() / 10 + 1;
        String url = IpAddressContant.memberFansList
                + "action=fans-list" + "&selfid=" + selfid + "&otherid=0"
                + "&page=" + page + "&pagesize=" + "10";
        VolleyRequest volleyRequest = new VolleyRequest(getActivity(), url, url);
        volleyRequest.setVolleyListener(new VolleyListener() {

            @Override
            public void okResp(BaseResp baseResp) {
                try {
                    UserFansListBean userFansListBean = new Gson().fromJson(baseResp.getS(), UserFansListBean.class);
                    List<UserFansListBean.ResultDataBean> listbean = userFansListBean.getResultData();
                    if (listbean != null) {
                        // Appends without clearing; rows whose id is already listed are dropped.
                        MergeList(fanslist, listbean);
                        fansListAdapter.notifyDataSetChanged();
                    }
                    // The load-more spinner closes 1.5 s after a parsed response, against 5 s
                    // after an error response.
                    materialRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //结束上拉刷新...
                            materialRefreshLayout.finishRefreshLoadMore();
                        }
                    }, 1500);
                } catch (Exception e) {
                    // A parse failure shows a toast and leaves fanslist unchanged.
                    ToastUtils.showTaost(DianjingApp.getAppContext(), "数据异常");
                }

            }

            @Override
            public void onErrorResp(BaseResp baseResp) {
                materialRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //结束上拉刷新...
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
        // llBack, tvTopRight and tvTopCenter are not declared here and come from TTBasedFragment;
        // the back button finishes the host activity.
        llBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity()
                        .finish();
            }
        });
        tvTopRight.setVisibility(View.GONE);
        tvTopCenter.setText("粉丝列表");
        // 获取粉丝列表
        fansListAdapter = new FansListAdapter(
                getActivity(),
                fanslist,
                selfid,strlevel,getActivity());
        // The adapter is given fanslist together with the caller's id and level string; every
        // later change to fanslist is followed by notifyDataSetChanged.
        lvFansList.setAdapter(fansListAdapter);
        // Enables pull-up load-more so the listener's onRefreshLoadMore is called.
        materialRefreshLayout.setLoadMore(true);
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
                // This callback only closes the pull-down animation after 3 s; the page-1 reload
                // is done in onfinish.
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
                // Reloads page 1, replacing the current rows.
                getData();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                super.onRefreshLoadMore(materialRefreshLayout);
                // Requests the next page, computed from the current row count.
                addData();
            }
        });
    }

    /**
     * 界面各组件设置监听事件
     */
    private void initClickEvent() {

        lvFansList
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Header rows are skipped, and position p maps to fanslist index p minus
                        // the header count.
                        int temppositon = position - lvFansList.getHeaderViewsCount();
                        if (temppositon >= 0) {
                            // 转到其他人的页面
                            String otherid = fanslist.get(temppositon).getId();
                                Intent intent = new Intent(DianjingApp
                                        .getAppContext(),
                                        OtherMessageActivity.class);

                                // The tapped row is handed to OtherMessageActivity as a JSON
                                // string under the extra key roommsgFromList.
                                intent.putExtra("roommsgFromList",
                                        JsonUtil.toString(fanslist.get(temppositon)));
                                startActivity(intent);

                        }
                    }
                });

    }

    /**
     * Appends each srcList row whose id is not yet in destList, keeping srcList order; each check
     * also scans rows just added, so repeats inside srcList are dropped too. An empty srcList
     * leaves destList unchanged, and the work grows with the product of both sizes.
     */
    private void MergeList(List<UserFansListBean.ResultDataBean> destList,
                           List<UserFansListBean.ResultDataBean> srcList) {
        if (!srcList.isEmpty()) {
            for (int i = 0, mI = srcList.size(); i < mI; i++) {
                if (!IsExistFromList(srcList.get(i).getId(), destList))
                    destList.add(srcList.get(i));
            }
        }
    }

    /**
     * Linear scan that returns true at the first row whose id equals sid, and false for an empty
     * list or no match.
     */
    private boolean IsExistFromList(String sid,
                                    List<UserFansListBean.ResultDataBean> destList) {
        for (int i = 0, mI = destList.size(); i < mI; i++) {
            if (destList.get(i).getId().equals(sid))
                return true;
        }
        return false;
    }

    /**
     * vgLoading starts null and is set in onCreateView, so these two methods only work after that
     * lookup.
     */
    public void ShowProgress() {
        vgLoading.setVisibility(View.VISIBLE);
    }

    public void HideProgress() {
        vgLoading.setVisibility(View.GONE);
    }
}
