/*
 * Shows system notices in a vertical list. The fragment inflates its layout, registers with the
 * default EventBus and waits for an EventSysNotice. That event's JSON text is parsed with Gson
 * into a SysNoticeResp, and its result list is shown through a SysMessageAdapter. Because the
 * subscription is sticky, a notice posted before this fragment registered is still delivered. A
 * missing or empty result shows the empty-state layout instead of the list.
 */
package com.selnelor.tv.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.selnelor.tv.R;
import com.selnelor.tv.bean.EventSysNotice;
import com.selnelor.tv.okhttpbean.response.SysNoticeResp;
import com.selnelor.tv.ui.adapter.SysMessageAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息fragment
 */

public class MessageFragment extends Fragment {

    private View rootView;
    private RecyclerView recyclerView;
    private RelativeLayout rl_list_null_layout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_message, null);
        // EventBus throws if the same subscriber registers twice, so the check lets onCreateView
        // run again for a recreated view while this instance is still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        init();
        return rootView;
    }

    private void init() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycleView);
        rl_list_null_layout = (RelativeLayout) rootView.findViewById(R.id.rl_list_null_layout);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN mode lets the handler touch views directly. Sticky means the most recent EventSysNotice
     * is replayed when register is called.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getMessageFinish(EventSysNotice eventSysNotice) {
        String sysStr = eventSysNotice.getData();
        SysNoticeResp sysNoticeResp = new Gson().fromJson(sysStr,SysNoticeResp.class);
        // Gson's fromJson returns null for a null or empty string, so such a payload ends up here
        // and shows the empty view.
        if(sysNoticeResp == null){
            rl_list_null_layout.setVisibility(View.VISIBLE);
        }else {
            List<SysNoticeResp.ResultDataBean> sysList = sysNoticeResp.getResultData();
            if(sysList.size() == 0){
                rl_list_null_layout.setVisibility(View.VISIBLE);
            }else {
                rl_list_null_layout.setVisibility(View.GONE);
                // A new adapter is built for every event, so each notice replaces the displayed
                // list rather than adding to it.
                SysMessageAdapter sysMessageAdapter = new SysMessageAdapter(sysList, getActivity(), R.layout.item_sysnotice);
                recyclerView.setAdapter(sysMessageAdapter);
            }
        }
    }
}
