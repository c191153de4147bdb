/*
 * Shows the fans of user aimid, as seen by selfid, in a pull-to-refresh ListView. The constructor
 * creates the shared fanslist and its adapter, initView binds them, and getData loads page 1;
 * load-more calls addData for the next page of ten. Both paths merge server results into fanslist
 * with MergeList, which drops entries whose id is already present, and then notify the adapter.
 * Tapping a fan opens OtherMessageActivity with that fan as JSON and finishes the hosting
 * activity.
 */
package com.selnelor.tv.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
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
import com.selnelor.tv.utils.okhttp.VolleyListenerImp;
import com.selnelor.tv.utils.okhttp.VolleyRequest;

import java.util.ArrayList;
import java.util.List;

public class SeeOtherViewPagerFans {
	private Context ctx;
    private String selfid,aimid,strlevel;
    private View rootView;
    private MaterialRefreshLayout materialRefreshLayout;
    private ListView xListView;
    /**
     * Backing list the adapter reads. Only getData clears it; addData only appends.
     */
    private List<UserFansListBean.ResultDataBean> fanslist;
    private FansListAdapter listAdapter;
    private Handler mHandler=new Handler();
    private Activity activity;
	public SeeOtherViewPagerFans(Context ctx,String selfid,String aimid,Activity activity,String strlevel) {
		this.ctx=ctx;
		this.selfid=selfid;
		this.aimid=aimid;
		this.activity = activity;
		this.strlevel=strlevel;
		// The list and adapter must exist before initView binds the adapter to the ListView.
		fanslist = new ArrayList<>();
		listAdapter = new FansListAdapter(ctx,fanslist,selfid,strlevel,activity);
		initView();
		getData();
	}

	private void initView() {
		rootView = View.inflate(ctx, R.layout.view_pager_others_follow, null);
		materialRefreshLayout = (MaterialRefreshLayout)rootView.findViewById(R.id.page_other_refresh);
		xListView = (ListView)rootView.findViewById(R.id.xlist_seeother);
		xListView.setAdapter(listAdapter);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Click positions include header rows. Subtracting them gives the fanslist index,
				// and taps on headers come out negative and are ignored.
				position -=xListView.getHeaderViewsCount();
				if(position>=0){
					String fid = fanslist.get(position).getId();
					Intent intent = new Intent(ctx, OtherMessageActivity.class);
					intent.putExtra("roommsgFromList", JsonUtil.toString(fanslist.get(position)));
					activity.startActivity(intent);
					activity.finish();
				}
			}

		});
		materialRefreshLayout.setLoadMore(true);
		materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
			@Override
			public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
				// A pull only finishes the animation after three seconds. The reload itself is
				// issued from onfinish.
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
  
	private void getData(){
		// Always asks for page 1 with ten rows and replaces the list, so a refresh drops pages
		// loaded earlier.
		String roomMesUrl=IpAddressContant.memberFansList+"action=fans-list&selfid="+selfid+"&otherid="+aimid+"&page=1&pagesize=10";
		VolleyRequest volleyRequest=new VolleyRequest(ctx,roomMesUrl,roomMesUrl);
		volleyRequest.setVolleyListener(new VolleyListenerImp<UserFansListBean>(ctx,UserFansListBean.class) {
			@Override
			public void dataOk(UserFansListBean obj) {
				if(obj != null && obj.getResultData() != null){
					fanslist.clear();
					MergeList(fanslist,obj.getResultData());
					listAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void addData(){
		// The page number comes from the current size: 20 fans give 20/10+1 = 3, and 25 fans also
		// give 3. A partial page is therefore fetched again, and MergeList filters out the
		// repeats.
		int number=fanslist.size()/10+1;
		String roomMesUrl=IpAddressContant.memberFansList+"action=fans-list&selfid="+selfid+"&otherid="+aimid+"&page="+number+"&pagesize=10";
		VolleyRequest volleyRequest=new VolleyRequest(ctx,roomMesUrl,roomMesUrl);
		volleyRequest.setVolleyListener(new VolleyListener() {
					@Override
					public void okResp(BaseResp baseResp) {
						if (baseResp.isSuccess()) {
							UserFansListBean userFansListBean;
							Gson gson=new Gson();
							// Parses the raw body with Gson, and only a non-null result list is
							// merged.
							userFansListBean=gson.fromJson(baseResp.getS(), UserFansListBean.class);
							if (userFansListBean.getResultData()!=null){
								MergeList(fanslist,userFansListBean.getResultData());
								listAdapter.notifyDataSetChanged();
							}
						}else {
							ToastUtils.showTaost(ctx, baseResp.getResultMsg());
						}
						// The load-more indicator closes after 1.5 s on any answer, and after 5 s
						// when the request fails.
						materialRefreshLayout.postDelayed(new Runnable() {
							@Override
							public void run() {
								materialRefreshLayout.finishRefreshLoadMore();
							}
						}, 1500);
					}

					@Override
					public void onErrorResp(BaseResp baseResp) {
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
	 * 合并两个集合
	 */
	private void MergeList(List<UserFansListBean.ResultDataBean> destList,List<UserFansListBean.ResultDataBean> srcList){
		// Keeps the first entry for each id and checks against destList as it grows, so duplicates
		// inside srcList are dropped too. An empty srcList changes nothing, and each check scans
		// the whole list.
		if(!srcList.isEmpty()){
			int srcSize = srcList.size();
			for (int i=0;i<srcSize;i++){
				if (!IsExistFromList (srcList.get(i).getId(),destList)){
					destList.add(srcList.get(i));
				}
			}
		}
	}

	/**
	 * Linear scan that compares ids with equals on the destination entries.
	 */
	private  boolean IsExistFromList(String sid,List<UserFansListBean.ResultDataBean> destList){
		int destSize=destList.size();
		for (int i=0;i<destSize;i++){
			if (destList.get(i).getId().equals(sid)){
				return true;
			}
		}
		return false;
	}
}
