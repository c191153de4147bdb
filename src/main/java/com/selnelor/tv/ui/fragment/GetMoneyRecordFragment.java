/*
 * Shows the user's withdrawal records in a paged XListView with pull-to-refresh and load-more in
 * pages of 10. onCreateView builds the view once, then reuses it by detaching it from its old
 * parent. getData fetches page 1 and replaces the list, and addData works out the next page number
 * from the list size and appends. Both list callbacks wait 800 ms before loading, and every
 * response path ends in onLoad, which stops the list's refresh and load-more indicators. The inner
 * adapter reads the fragment's list directly.
 */
package com.selnelor.tv.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnelor.tv.DianjingApp;
import com.selnelor.tv.R;
import com.selnelor.tv.bean.ErrorBean;
import com.selnelor.tv.bean.WithDrawListBean;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.okhttpbean.response.BaseResp;
import com.selnelor.tv.ui.widget.XListView;
import com.selnelor.tv.utils.ToastUtils;
import com.selnelor.tv.utils.okhttp.VolleyListener;
import com.selnelor.tv.utils.okhttp.VolleyRequest;

import java.util.ArrayList;
import java.util.List;

public class GetMoneyRecordFragment extends TTBasedFragment implements XListView.IXListViewListener {
    /**
     * Cached root view, kept so the inflate and the first request happen only once per fragment
     * instance.
     */
    private View curView = null;
    private XListView lvMoneyRecord;
    private MoneyRecordAdapter adapter;
    private Context appctx = DianjingApp.getAppContext();
    private Handler mHandler = new Handler();
    private List<WithDrawListBean.ResultDataBean> list;
    private String selfid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (curView != null) {
            // Detaching first avoids the IllegalStateException that Android throws when a view
            // that already has a parent is added again.
            if (null != curView.getParent()) ((ViewGroup) curView.getParent()).removeView(curView);
        } else {
            list = new ArrayList<>();
            // With a non-null topContentView from the base class, inflate attaches the layout to
            // it and returns topContentView itself, so the list is found by searching from there.
            curView = inflater.inflate(R.layout.fragment_get_money_record, topContentView);
            lvMoneyRecord = (XListView) curView.findViewById(R.id.list_money_record);
            // Read from the host activity's intent; if the extra is missing, the concatenated URL
            // contains the text "null".
            selfid = getActivity().getIntent().getStringExtra("selfid");
            adapter = new MoneyRecordAdapter(getActivity());
            lvMoneyRecord.setAdapter(adapter);
            initRes();
            initClickEvent();
            getData();
        }
        return curView;
    }

    private void initRes() {
        // llBack and tvTopRight come from TTBasedFragment; back closes the activity and the
        // right-hand top control is hidden.
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        tvTopRight.setVisibility(View.GONE);
        lvMoneyRecord.setXListViewListener(this);
        lvMoneyRecord.setPullLoadEnable(true);
    }

    private void initClickEvent() {

    }

    private void getData() {
        // Requests need the activity as context, so a detached fragment skips the load.
        if (getActivity() == null)
            return;
        String url = IpAddressContant.getmoneyrecodeList + "action=withdraw-list&selfid=" + selfid + "&page=1&pagesize=10";
        VolleyRequest volleyRequest = new VolleyRequest(getActivity(), url, url);
        volleyRequest.setVolleyListener(new VolleyListener() {
            @Override
            public void okResp(BaseResp baseResp) {
                try {
                    WithDrawListBean resultInfo = new Gson().fromJson(baseResp.getS(), WithDrawListBean.class);
                    // On "Success" the list is replaced by page 1; otherwise the same body is
                    // parsed as ErrorBean and its message is shown as a toast.
                    if ("Success".equals(resultInfo.getResultCode())) {
                        list.clear();
                        list.addAll(0, resultInfo.getResultData());
                        adapter.notifyDataSetChanged();
                    } else {
                        ErrorBean errorResultInfo = new Gson().fromJson(baseResp.getS(), ErrorBean.class);
                        ToastUtils.showTaost(appctx, errorResultInfo.getResultMsg());
                    }
                    // onLoad runs on the success, error-code, exception and network-error paths,
                    // so the indicators always stop.
                    onLoad();
                } catch (Exception e) {
                    ToastUtils.showTaost(appctx, "数据异常");
                    onLoad();
                }

            }

            @Override
            public void onErrorResp(BaseResp baseResp) {
                onLoad();
            }
        });
    }

    private void addData() {
        if (getActivity() == null || list == null)
            return;
        // Next page from the current count, using integer division: 20 records give page 3, and 10
        // give page 2.
        int page = list.size() / 10 + 1;
        String url = IpAddressContant.getmoneyrecodeList + "action=withdraw-list&selfid=" + selfid + "&page=" + page + "&pagesize=10";
        VolleyRequest volleyRequest = new VolleyRequest(getActivity(), url, url);
        volleyRequest.setVolleyListener(new VolleyListener() {
            @Override
            public void okResp(BaseResp baseResp) {
                try {
                    WithDrawListBean resultInfo = new Gson().fromJson(baseResp.getS(), WithDrawListBean.class);
                    if ("Success".equals(resultInfo.getResultCode())) {
                        // Appends to the end, in the order the server returned them.
                        list.addAll(list.size(), resultInfo.getResultData());
                        adapter.notifyDataSetChanged();
                    } else {
                        ErrorBean errorResultInfo = new Gson().fromJson(baseResp.getS(), ErrorBean.class);
                        ToastUtils.showTaost(appctx, errorResultInfo.getResultMsg());
                    }
                    onLoad();
                } catch (Exception e) {
                    ToastUtils.showTaost(appctx, "数据异常");
                    onLoad();
                }

            }

            @Override
            public void onErrorResp(BaseResp baseResp) {
                onLoad();
            }
        });
    }

    @Override
    public void onRefresh() {
        // The refresh reloads only page 1, after an 800 ms delay.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getData();
            }
        }, 800);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A count that is not a multiple of 10 means the last page came back short, so no
                // request is made and only the indicator stops. Example: 23 records stop here,
                // while 0 or 20 records fetch another page.
                if (list.size() % 10 == 0) {
                    addData();
                } else {
                    onLoad();
                }
            }
        }, 800);
    }

    private void onLoad() {
        lvMoneyRecord.stopRefresh();
        lvMoneyRecord.stopLoadMore();
    }

    /**
     * Reads the enclosing fragment's list directly, so notifyDataSetChanged after changing the
     * list is enough to refresh it; getItem and getItemId return fixed placeholder values.
     */
    public class MoneyRecordAdapter extends BaseAdapter {

        private Context ctx;

        public MoneyRecordAdapter(Context ctx) {
            this.ctx = ctx;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(ctx, R.layout.item_money_record, null);
                viewHolder.tvMoney = (TextView) convertView.findViewById(R.id.tv_withdrawlist_money);
                viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_withdrawlist_time);
                viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_withdrawlist_stats);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Rows alternate between a white background at even positions and a light grey-blue
            // background at odd positions.
            if (position % 2 == 0) {
                convertView.setBackgroundColor(Color.parseColor("#ffffff"));
            } else {
                convertView.setBackgroundColor(Color.parseColor("#f3f7f8"));
            }
            // The three fields are shown as the bean returns them, with no formatting.
            viewHolder.tvMoney.setText(list.get(position).getCash_money());
            viewHolder.tvTime.setText(list.get(position).getLaunch_time());
            viewHolder.tvStatus.setText(list.get(position).getPay_status());
            return convertView;
        }

        class ViewHolder {
            public TextView tvMoney;
            public TextView tvTime;
            public TextView tvStatus;
        }

    }

}
