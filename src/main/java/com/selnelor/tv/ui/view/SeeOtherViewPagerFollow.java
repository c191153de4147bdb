/*
 * Shows, as one pager page, the users that aimid follows as seen from selfid, loaded from the
 * member focus list endpoint ten at a time. The constructor builds the adapter and views and then
 * fetches page 1. Pull-to-refresh closes its indicator on a timer, and the listener's onfinish
 * callback re-requests page 1. Load-more appends the next page. Both loaders fill the same
 * followlist through MergeList, which drops entries whose id is already present. Tapping a row
 * opens OtherMessageActivity for that user and closes the current one.
 */
package com.selnelor.tv.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.selnelor.tv.R;
import com.selnelor.tv.bean.UserFollowListBean;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.okhttpbean.response.BaseResp;
import com.selnelor.tv.ui.activity.OtherMessageActivity;
import com.selnelor.tv.ui.adapter.FollowListAdapter;
import com.selnelor.tv.ui.widget.PullRefreshLayout.MaterialRefreshLayout;
import com.selnelor.tv.ui.widget.PullRefreshLayout.MaterialRefreshListener;
import com.selnelor.tv.utils.okhttp.JsonUtil;
import com.selnelor.tv.utils.okhttp.VolleyListener;
import com.selnelor.tv.utils.okhttp.VolleyListenerImp;
import com.selnelor.tv.utils.okhttp.VolleyRequest;

import java.util.ArrayList;
import java.util.List;

public class SeeOtherViewPagerFollow {
    private Context ctx;
    private MaterialRefreshLayout materialRefreshLayout;
    private View rootView;
    private ListView xListView;
    private FollowListAdapter listAdapter;
    /**
     * The same list instance goes to the adapter and is changed in place by getData and addData,
     * each followed by notifyDataSetChanged.
     */
    private List<UserFollowListBean.ResultDataBean> followlist;
    private String selfid;
    private String aimid;
    private String strlevel;
    private OtherMessageActivity activity;
    private Handler mHandler = new Handler();

    public SeeOtherViewPagerFollow(Context ctx, String selfid, String aimid, OtherMessageActivity activity, String strlevel) {
        this.ctx = ctx;
        this.aimid = aimid;
        this.selfid = selfid;
        this.activity = activity;
        this.strlevel = strlevel;
        followlist = new ArrayList<>();
        // The adapter must exist before initView, which attaches it to the ListView.
        listAdapter = new FollowListAdapter(ctx, followlist, selfid, strlevel, activity);
        initView();
        // Runs after initView so the first response has an adapter to notify.
        getData();
    }

    private void initView() {
        rootView = View.inflate(ctx, R.layout.view_pager_others_follow, null);
        materialRefreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.page_other_refresh);
        xListView = (ListView) rootView.findViewById(R.id.xlist_seeother);
        xListView.setAdapter(listAdapter);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows are skipped before indexing followlist.
                int i = position - xListView.getHeaderViewsCount();
                // A negative index means a header row was tapped, so nothing happens.
                if (i >= 0) {
                    followlist.get(i).getId();
                    Intent intent = new Intent(ctx, OtherMessageActivity.class);
                    // The whole row bean is passed as JSON rather than just its id.
                    intent.putExtra("roommsgFromList", JsonUtil.toString(followlist.get(i)));
                    activity.startActivity(intent);
                    // Finishing means the new profile replaces the current one instead of stacking
                    // on top of it.
                    activity.finish();
                }
            }
        });
        materialRefreshLayout.setLoadMore(true);
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
                // The spinner closes after a fixed 3 seconds whether or not any reload has
                // completed.
                materialRefreshLayout.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        materialRefreshLayout.finishRefresh();

                    }
                }, 3000);
            }

            @Override
            public void onfinish() {
                super.onfinish();
                getData();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                super.onRefreshLoadMore(materialRefreshLayout);
                addData();
            }
        });
    }

    public View getView() {
        return rootView;
    }

    /**
     * Always asks for page 1 of size 10 and replaces the list contents on success. A null
     * resultData leaves the current rows untouched.
     */
    private void getData() {
        String url = IpAddressContant.memberFocusList
                + "action=follow-list&selfid=" + selfid + "&otherid=" + aimid + "&page=1&pagesize=10";
        VolleyRequest volleyRequest = new VolleyRequest(ctx, url, url);
        volleyRequest.setVolleyListener(new VolleyListenerImp<UserFollowListBean>(ctx, UserFollowListBean.class) {
            @Override
            public void dataOk(UserFollowListBean userFollowListBean) {
                if(userFollowListBean.getResultData()!=null){
                    // Clearing first makes MergeList's duplicate check compare only within the new
                    // page.
                    followlist.clear();
                    MergeList(followlist, userFollowListBean.getResultData());
                    listAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void addData() {
        // The next page is derived from the row count: 10 rows give page 2, 20 give page 3. With
        // 15 rows, 15/10 is 1, so page 2 is fetched again and MergeList filters out the rows
        // already shown.
        int page = (followlist.size() / 10) + 1;
        String url = IpAddressContant.memberFocusList
                + "action=follow-list&selfid=" + selfid + "&otherid=" + aimid + "&page=" + page + "&pagesize=10";
        VolleyRequest volleyRequest = new VolleyRequest(ctx, url, url);
        volleyRequest.setVolleyListener(new VolleyListener() {
            @Override
            public void okResp(BaseResp baseResp) {
                try {
                    // The raw body is parsed here, and any parse or null error is swallowed so the
                    // load-more indicator still gets closed below.
                    UserFollowListBean userFollowListBean = new Gson().fromJson(baseResp.getS(), UserFollowListBean.class);
                    if(userFollowListBean.getResultData() != null){
                        MergeList(followlist, userFollowListBean.getResultData());
                        listAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                }
                materialRefreshLayout.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        materialRefreshLayout.finishRefreshLoadMore();

                    }
                }, 1500);
            }

            @Override
            public void onErrorResp(BaseResp baseResp) {
                // The error path waits 5 seconds before closing the indicator, against 1.5 seconds
                // on success.
                materialRefreshLayout.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        materialRefreshLayout.finishRefreshLoadMore();

                    }
                }, 5000);
            }
        });
    }
    /**
     * Appends each source item whose id is not yet in destList, keeping source order. Because
     * destList grows during the loop, repeated ids within srcList are added only once. An empty
     * srcList changes nothing.
     */
    private void MergeList(List<UserFollowListBean.ResultDataBean> destList, List<UserFollowListBean.ResultDataBean> srcList) {
        if (!srcList.isEmpty()) {
            int srcSize = srcList.size();
            for (int i = 0; i < srcSize; i++) {
                if (!IsExistFromList(srcList.get(i).getId(), destList)) {
                    destList.add(srcList.get(i));
                }
            }
        }
    }



    /**
     * Linear scan that calls equals on each destination id, so every id already in destList must
     * be non-null.
     */
    private boolean IsExistFromList(String sid,List<UserFollowListBean.ResultDataBean> destList) {
        boolean result = false;
        int destSize = destList.size();
        for (int i = 0; i < destSize; i++) {
            if (destList.get(i).getId().equals(sid)){
                result = true;
                return result;
            }
        }
        return result;
    }
}
