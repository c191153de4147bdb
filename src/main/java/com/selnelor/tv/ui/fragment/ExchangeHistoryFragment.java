/*
 * Shows the user's own red-pack exchange records in a list and everyone's exchange records in a
 * one-line scrolling marquee. onCreateView builds the views once and caches them in curView, then
 * calls exChangeHistory, which signs the stored user id and current time into a code and registers
 * this fragment as the request listener. okResp parses the reply into the two record lists: a
 * non-empty personal list gets an ExchangeHistoryAdapter, while an empty one shows the no-history
 * text and image. A non-empty global list feeds setScrollContent.
 */
package com.selnelor.tv.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelor.tv.R;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.okhttpbean.response.BaseResp;
import com.selnelor.tv.okhttpbean.response.RedBagExchangeHistoryResp;
import com.selnelor.tv.ui.adapter.ExchangeHistoryAdapter;
import com.selnelor.tv.utils.LogUtils;
import com.selnelor.tv.utils.MD5Util;
import com.selnelor.tv.utils.SPUtils;
import com.selnelor.tv.utils.StringUtil;
import com.selnelor.tv.utils.ToastUtils;
import com.selnelor.tv.utils.UrlEncodeUtils;
import com.selnelor.tv.utils.okhttp.JsonUtil;
import com.selnelor.tv.utils.okhttp.VolleyListener;
import com.selnelor.tv.utils.okhttp.VolleyRequest;

import java.util.List;

public class ExchangeHistoryFragment extends TTBasedFragment implements VolleyListener {

    private View curView = null;
    private RecyclerView recyclerView = null;
    private TextView tv_exchange;
    private ImageView iv_noHistory;
    private TextView tvScroll;
    private List<RedBagExchangeHistoryResp.MyexchangeRecordsBean> myexchangeRecords;
    //获取天天提现数据
    private List<RedBagExchangeHistoryResp.ExchangeRecordsBean> exchangeRecords;
    private ExchangeHistoryAdapter exchangeHistoryAdapter = null;
    String selfid;
    /**
     * Only onDestroy sets this flag, and okResp checks it before building the adapter, since the
     * response can arrive after the fragment is destroyed.
     */
    private boolean hadDestroy = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a repeat onCreateView the cached view is detached from its old parent so it can be
        // returned again without inflating or requesting the data a second time.
        if (curView != null) {
            if (null != curView.getParent()) ((ViewGroup) curView.getParent()).removeView(curView);
        } else {
            // With a non-null root, inflate attaches the layout to topContentView, which is
            // inherited from TTBasedFragment, and returns that root. So curView is topContentView,
            // and the lookups below search inside it.
            curView = inflater.inflate(R.layout.fragment_change_history, topContentView);
            recyclerView = (RecyclerView) curView.findViewById(R.id.history_item_view);
            tv_exchange = (TextView) curView.findViewById(R.id.tv_noExChange);
            iv_noHistory = (ImageView) curView.findViewById(R.id.iv_noHistory);
            tvScroll = (TextView) curView.findViewById(R.id.tv_scroll);
            // Stored user id, or an empty string if none is stored; it is the first part of the
            // signed code built in exChangeHistory.
            selfid = (String) SPUtils.getParam(getActivity(), "id", "");
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity().getBaseContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            //给RecyclerView设置布局管理器
            recyclerView.setLayoutManager(linearLayoutManager);
            initRes();
            exChangeHistory();
        }
        return curView;
    }

    /**
     * 兑换历史
     */
    private void exChangeHistory() {
        // Whole seconds, e.g. 12345678 ms gives "12345", so mix becomes selfid + "|" + "12345".
        String systime = "" + System.currentTimeMillis() / 1000;
        String mix = selfid + "|" + systime;
        String beforecode = null;
        // If encryptDES throws, beforecode stays null and that null is passed on to toURLEncoded.
        try {
            beforecode = MD5Util.encryptDES(mix).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String code = UrlEncodeUtils.toURLEncoded(beforecode);
        String url = IpAddressContant.baseUrl + "/api/sys/index.php?action=my-redpack-exchage-records&code=" + code;//请求
        // The second argument repeats the URL without the code value. Results arrive in okResp or
        // onErrorResp because this fragment is the listener, and both dismiss the loading
        // indicator shown next.
        VolleyRequest volleyRequest = new VolleyRequest(getActivity(), url, IpAddressContant.baseUrl + "/api/sys/index.php?action=my-redpack-exchage-records&code=");
        volleyRequest.setVolleyListener(this);
        loadingUtils.showLoading();
    }

    private void initRes() {
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        tvTopRight.setVisibility(View.GONE);
        tvTopCenter.setText("兑换历史");
    }

    /**
     * 设置文字滚动显示
     */
    private void setScrollContent() {
        // Builds one HTML-tagged sentence per record, each led by spaces so the entries stay apart
        // in the marquee. For example, two records give two "恭喜 … 元" segments back to back on one
        // line.
        String recordContent = "";
        for (int i = 0; i < exchangeRecords.size(); i++) {
            recordContent +=
                    "        恭喜" +
                            "  <font color='#414141'>" + exchangeRecords.get(i).getNickname() + "</font>" +
                            "  成功提现" +
                            " <font color='#fca102'>" + StringUtil.getMoneyFenToYuan(exchangeRecords.get(i).getRedPack()) + "</font> 元";
        }
        // fromHtml turns the font tags into colored spans for the nickname and the amount.
        tvScroll.setText(Html.fromHtml(recordContent));
        // A marquee only runs on a focused, horizontally scrolling line, which is why the next two
        // calls are made.
        tvScroll.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tvScroll.setHorizontallyScrolling(true);
        tvScroll.requestFocus();
    }

    @Override
    public void okResp(BaseResp baseResp) {
        LogUtils.logUrl("兑换历史url   " + baseResp.getUrl());
        LogUtils.loge("兑换历史 ---- " + baseResp.getS());
        loadingUtils.dismissLoading();
        if (baseResp.isSuccess()) {
            RedBagExchangeHistoryResp historyResp = JsonUtil.getObj(baseResp.getResultData(), RedBagExchangeHistoryResp.class);
            if (historyResp == null) {
                ToastUtils.showTaost(getActivity(), "数据错误");
            } else {
                //天天提现记录
                exchangeRecords = historyResp.getExchangeRecords();
                //我的提现记录
                myexchangeRecords = historyResp.getMyexchangeRecords();
                // Only the personal list decides between showing the RecyclerView and the
                // empty-state text and image; the global list is handled on its own below.
                if (myexchangeRecords.size() > 0) {
                    if (hadDestroy) return;
                    exchangeHistoryAdapter = new ExchangeHistoryAdapter(getActivity(), myexchangeRecords, R.layout.exchange_history_list_item);
                    recyclerView.setAdapter(exchangeHistoryAdapter);
                    recyclerView.setVisibility(View.VISIBLE);
                    tv_exchange.setVisibility(View.GONE);
                    iv_noHistory.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    tv_exchange.setVisibility(View.VISIBLE);
                    iv_noHistory.setVisibility(View.VISIBLE);
                }
                if (exchangeRecords.size() > 0) {
                    setScrollContent();
                }
            }
        } else {
            ToastUtils.showTaost(getActivity(), baseResp.getResultMsg());
        }
    }

    @Override
    public void onErrorResp(BaseResp baseResp) {
        loadingUtils.dismissLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hadDestroy = true;
    }
}
