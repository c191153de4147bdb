/*
 * Shows the user's earnings screen. On first creation it reads the user id and intent extras and
 * requests the earnings info. setUI then fills in the balance, five exchange tiles, a grid of
 * pending red bags and a scrolling line of recent exchanges. Every request is signed: a string of
 * the user id, an optional value and a Unix-second timestamp is passed through MD5Util.encryptDES,
 * URL-encoded and appended to the endpoint. okResp and onErrorResp dispatch on the endpoint prefix
 * used as each request's action key. Opening a bag or exchanging money updates and posts the
 * balance, then reloads with fromOpenBag set so the reload leaves that balance alone.
 */
package com.selnelor.tv.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blog.www.guideview.Guide;
import com.blog.www.guideview.GuideBuilder;
import com.google.gson.Gson;
import com.selnelor.tv.DianjingApp;
import com.selnelor.tv.R;
import com.selnelor.tv.bean.GetLevelResBean;
import com.selnelor.tv.component.MutiComponentTop;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.event.RedPack;
import com.selnelor.tv.event.RedPack1;
import com.selnelor.tv.event.ShareSucess;
import com.selnelor.tv.okhttpbean.response.BaseResp;
import com.selnelor.tv.okhttpbean.response.MyIncomingResp;
import com.selnelor.tv.okhttpbean.response.OpenRedBag;
import com.selnelor.tv.okhttpbean.response.RedBagExchangeResp;
import com.selnelor.tv.ui.activity.ExChangeHistoryActivity;
import com.selnelor.tv.ui.adapter.RedBagListAdapter;
import com.selnelor.tv.ui.dialog.BindingPhoneDialog;
import com.selnelor.tv.ui.dialog.CanGetRedBagDialog;
import com.selnelor.tv.ui.dialog.CanNotGetRedDialog;
import com.selnelor.tv.ui.dialog.MyIncomeShaeDialog;
import com.selnelor.tv.ui.dialog.RedBagExChangeDialog;
import com.selnelor.tv.ui.dialog.RedBagTipsDialog;
import com.selnelor.tv.utils.GetPhoneNoticeCode;
import com.selnelor.tv.utils.LogUtils;
import com.selnelor.tv.utils.MD5Util;
import com.selnelor.tv.utils.SPUtils;
import com.selnelor.tv.utils.ToastUtils;
import com.selnelor.tv.utils.UrlEncodeUtils;
import com.selnelor.tv.utils.okhttp.JsonUtil;
import com.selnelor.tv.utils.okhttp.VolleyListener;
import com.selnelor.tv.utils.okhttp.VolleyRequest;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的收益界面
 */

public class RedBagFragment extends TTBasedFragment implements VolleyListener {
    /**
     * Kept across onCreateView calls, so a recreated view reuses the same layout and loaded data
     * instead of inflating and requesting again.
     */
    private View curView = null;
    private TextView tv_hb_1;
    private TextView tv_hb_2;
    private TextView tv_hb_3;
    private TextView tv_hb_4;
    private TextView tv_hb_5;
    private TextView tv_myRedPack;
    private RelativeLayout rel_hb_1;
    private RelativeLayout rel_hb_2;
    private RelativeLayout rel_hb_3;
    private RelativeLayout rel_hb_4;
    private RelativeLayout rel_hb_5;
    private TextView tvScroll;
    private TextView tv_exchangeNotes;
    private ImageView ivTips;
    private Context appCtx;
    /**
     * User id read from SPUtils. It is part of every signed string and defaults to an empty
     * string.
     */
    private String selfid;
    /**
     * Sorted ascending by getReceiveRedPack in setUI. Tile rel_hb_1 uses index 4, the largest,
     * down to rel_hb_5 at index 0.
     */
    private List<MyIncomingResp.RedPackConfigBean> redPackConfig;
    private List<MyIncomingResp.ExchangeRecordsBean> exchangeRecords;
    private RedBagListAdapter adapter = null;
    private RecyclerView red_bag_list;
    /**
     * Bags whose status is "2". The merged grid entry at position 0 stands for all of them, and
     * openRedBagAction opens moneyList.get(0).
     */
    private List<MyIncomingResp.TomorrowListBean> moneyList;
    /**
     * Adapter data: the bags that are not status "2", preceded by one merged status-2 entry when
     * any exist. Grid positions index directly into this list.
     */
    private List<MyIncomingResp.TomorrowListBean> tomorrowListAll;
    /**
     * When true, the next setUI skips writing the balance and posting RedPack, because the open or
     * exchange handler already did both from its own response.
     */
    private boolean fromOpenBag = false;
    private Guide guide;
    private boolean isNeedGuide = false;
    /**
     * JSON for a GetLevelResBean, taken from the activity intent. It is parsed each time a locked
     * bag is tapped.
     */
    private String strlevelbean;
    private String mobilephone;
    /**
     * Value of the last exchange tile tapped, in the same units as getReceiveRedPack, which
     * setFive divides by 100 for display. It is kept until the exchange response arrives so the
     * result dialog can show it.
     */
    private String clickMoney;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so a kept view is detached from its old parent before
        // being returned. ButterKnife.bind runs again to reattach the click bindings.
        if (curView != null) {
            ButterKnife.bind(this,curView);
            if (null != curView.getParent()) ((ViewGroup) curView.getParent()).removeView(curView);
        } else {
            // This branch runs on first creation only: it reads the intent and preferences,
            // registers with EventBus and inflates the layout.
            isNeedGuide = getActivity().getIntent().getBooleanExtra("needguide",false);
            selfid = (String) SPUtils.getParam(getActivity(),"id","");
            strlevelbean = getActivity().getIntent().getStringExtra("strlevelbean");
            // Registration happens once per instance, matching the single unregister in onDestroy.
            // A stored sticky ShareSucess can be delivered during this call.
            EventBus.getDefault().register(this);
            // With a non-null root, inflate attaches the layout to topContentView and returns
            // topContentView, so curView is that container.
            curView = inflater.inflate(R.layout.fragment_red_bag, topContentView);
            ButterKnife.bind(this,curView);
            red_bag_list = (RecyclerView) curView.findViewById(R.id.red_bag_list);
            ivTips = (ImageView) curView.findViewById(R.id.exchange_tips);
            vgToShare = (ViewGroup) curView.findViewById(R.id.to_share);
            vgRedBagPage = (ViewGroup) curView.findViewById(R.id.red_bag_page);
            vgRedBagPageNothing = (ViewGroup) curView.findViewById(R.id.red_bag_page_nothing);
            vgRedBagPage.setVisibility(View.VISIBLE);
            // Position 0 opens a bag only while pending bags exist, because only then is it the
            // merged entry. Every other position opens the locked-bag dialog for
            // tomorrowListAll.get(position).
            onItemClickListener = new RedBagListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if(position ==0 && moneyList.size()>0) {
                        openRedBagAction();
                    } else {
                        //未领取的红包弹窗
                        MyIncomingResp.TomorrowListBean tomorrowListBean = tomorrowListAll.get(position);
                        long add_time = tomorrowListBean.getAdd_Time();
                        // A red type that is not numeric throws NumberFormatException here.
                        int redtype = Integer.parseInt(tomorrowListBean.getRedType());
                        // When the intent had no strlevelbean extra, Gson returns null for the
                        // null string, and that null is passed to the dialog.
                        GetLevelResBean getLevelResBean = new Gson().fromJson(strlevelbean, GetLevelResBean.class);
                        CanNotGetRedDialog canNotGetRedDialog = new CanNotGetRedDialog(getActivity(),add_time,redtype,selfid,getLevelResBean);
                        canNotGetRedDialog.show();
                    }
                }
            };
            // Four-column vertical grid; the merged entry at index 0 always sits top-left.
            red_bag_list.setLayoutManager(new GridLayoutManager(getActivity(), 4,GridLayoutManager.VERTICAL,false));
            initView();
            initRes();
            getMyIncomeData();
            mobilephone = (String) SPUtils.getParam(getActivity(),"mobilephone","");
        }
        return curView;
    }

    private void initView() {
        rel_hb_1 = (RelativeLayout) curView.findViewById(R.id.rel_hb_1);
        rel_hb_2 = (RelativeLayout) curView.findViewById(R.id.rel_hb_2);
        rel_hb_3 = (RelativeLayout) curView.findViewById(R.id.rel_hb_3);
        rel_hb_4 = (RelativeLayout) curView.findViewById(R.id.rel_hb_4);
        rel_hb_5 = (RelativeLayout) curView.findViewById(R.id.rel_hb_5);

        tv_hb_1 = (TextView) curView.findViewById(R.id.tv_hb_1);
        tv_hb_2 = (TextView) curView.findViewById(R.id.tv_hb_2);
        tv_hb_3 = (TextView) curView.findViewById(R.id.tv_hb_3);
        tv_hb_4 = (TextView) curView.findViewById(R.id.tv_hb_4);
        tv_hb_5 = (TextView) curView.findViewById(R.id.tv_hb_5);
        tv_myRedPack = (TextView) curView.findViewById(R.id.tv_myRedPack);
        tvScroll = (TextView) curView.findViewById(R.id.tv_scroll);
        tv_exchangeNotes = (TextView) curView.findViewById(R.id.tv_ExchangeNotes);

        TextPaint paint = tv_exchangeNotes.getPaint();
        paint.setAntiAlias(true);
        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    private void initRes() {
        // llBack, tvTopRight and tvTopCenter belong to the base fragment's title bar. The
        // right-hand text opens the exchange history through the bound onClick.
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        tvTopRight.setVisibility(View.VISIBLE);
        tvTopRight.setText("兑换历史");
        tvTopCenter.setText("我的收益");
    }

    @OnClick({R.id.tv_ExchangeNotes, R.id.tv_top_right_text, R.id.rel_hb_1, R.id.rel_hb_2, R.id.rel_hb_3, R.id.rel_hb_4, R.id.rel_hb_5, R.id.exchange_tips, R.id.to_share})
    public void onClick(View view) {
        // Read again on every click, so a phone number bound after the fragment was created is
        // picked up.
        mobilephone = (String) SPUtils.getParam(getActivity(),"mobilephone","");
        int viewId = view.getId();
        // Tiles do nothing until setUI has stored at least five configs. This keeps the get(4)
        // through get(0) calls below within range.
        if ((viewId == R.id.rel_hb_1 || viewId == R.id.rel_hb_2 || viewId == R.id.rel_hb_3 || viewId == R.id.rel_hb_4 || viewId == R.id.rel_hb_5)
                && (redPackConfig == null || redPackConfig.size() < 5)) {
            return;
        }
        switch (view.getId()) {
            //兑换红包
            case R.id.rel_hb_1 :
                MyIncomingResp.RedPackConfigBean redPackConfigBean1 = redPackConfig.get(4);
                if(mobilephone.equals("")) {
                    BindingPhoneDialog bindingPhoneDialog = new BindingPhoneDialog(getActivity(),"",selfid);
                    bindingPhoneDialog.show();
                } else {
                    // For example, getReceiveRedPack 1000 gives clickMoney "1000", which setFive
                    // shows as 10元.
                    clickMoney = String.valueOf(redPackConfigBean1.getReceiveRedPack());
                    redBagExchange1(clickMoney);
                }
                break;
            case R.id.rel_hb_2:
                MyIncomingResp.RedPackConfigBean redPackConfigBean2 = redPackConfig.get(3);
                if(mobilephone.equals("")) {
                    BindingPhoneDialog bindingPhoneDialog = new BindingPhoneDialog(getActivity(),"",selfid);
                    bindingPhoneDialog.show();
                } else {
                    clickMoney = String.valueOf(redPackConfigBean2.getReceiveRedPack());
                    redBagExchange1(clickMoney);
                }
                break;
            case R.id.rel_hb_3:
                MyIncomingResp.RedPackConfigBean redPackConfigBean3 = redPackConfig.get(2);
                if(mobilephone.equals("")) {
                    BindingPhoneDialog bindingPhoneDialog = new BindingPhoneDialog(getActivity(),"",selfid);
                    bindingPhoneDialog.show();
                } else {
                    clickMoney = String.valueOf(redPackConfigBean3.getReceiveRedPack());
                    redBagExchange1(clickMoney);
                }
                break;
            case R.id.rel_hb_4:
                MyIncomingResp.RedPackConfigBean redPackConfigBean4 = redPackConfig.get(1);
                if(mobilephone.equals("")) {
                    BindingPhoneDialog bindingPhoneDialog = new BindingPhoneDialog(getActivity(),"",selfid);
                    bindingPhoneDialog.show();
                } else {
                    clickMoney = String.valueOf(redPackConfigBean4.getReceiveRedPack());
                    redBagExchange1(clickMoney);
                }
                break;
            case R.id.rel_hb_5:
                MyIncomingResp.RedPackConfigBean redPackConfigBean5 = redPackConfig.get(0);
                if(mobilephone.equals("")) {
                    BindingPhoneDialog bindingPhoneDialog = new BindingPhoneDialog(getActivity(),"",selfid);
                    bindingPhoneDialog.show();
                } else {
                    clickMoney = String.valueOf(redPackConfigBean5.getReceiveRedPack());
                    redBagExchange1(clickMoney);
                }
                break;
            //红包兑换注意事项
            case R.id.tv_ExchangeNotes :
                RedBagTipsDialog redBagTipsDialog1 = new RedBagTipsDialog(getActivity());
                redBagTipsDialog1.show();
                break;
            case R.id.exchange_tips:
                RedBagTipsDialog redBagTipsDialog = new RedBagTipsDialog(getActivity());
                redBagTipsDialog.show();
                break;
            //兑换历史
            case R.id.tv_top_right_text:
                Intent intent = new Intent(DianjingApp.getAppContext(), ExChangeHistoryActivity.class);
                startActivity(intent);
                break;
            case R.id.to_share:
                MyIncomeShaeDialog myIncomeShaeDialog = new MyIncomeShaeDialog(getActivity());
                myIncomeShaeDialog.show();
                break;
        }
    }

    private void redBagExchange(String money) {
        String url = IpAddressContant.baseUrl + "/api/sys/index.php?action=redpack-exchange&sign=";
        String time1 = ""+System.currentTimeMillis()/1000;
        String mix = selfid + "-" + money + "|" + time1;
        String beforecode = null;
        try {
            beforecode = MD5Util.encryptDES(mix).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String signValue = UrlEncodeUtils.toURLEncoded(beforecode);
        String sub_id = DianjingApp.getInstance().getSubid();
        String mobilelabel = GetPhoneNoticeCode.getPhoneCode(getActivity());
        String livemode = "1";
        String type = "1";
        url = url + signValue +"&type=" + type + "&sub_id=" + sub_id +
                "&livemode=" + livemode + "&mobilelabel=" + mobilelabel;
        VolleyRequest volleyRequest = new VolleyRequest(getActivity(),url,IpAddressContant.baseUrl + "/api/sys/index.php?action=redpack-exchange&sign=");
        volleyRequest.setVolleyListener(this);
    }

    /**
     * Sends the exchange request. The signed string is selfid-money|seconds, for example
     * "42-1000|T" for user 42 exchanging 1000 at T seconds. The URL then adds fixed type and
     * livemode values, the sub id, the device label, and the login token and sysid from
     * preferences.
     */
    private void redBagExchange1(String money) {
        String url = IpAddressContant.baseUrl + "/base.php?module=sys&action=redpack-exchange&sign=";
        String time1 = ""+System.currentTimeMillis()/1000;
        String mix = selfid + "-" + money + "|" + time1;
        String beforecode = null;
        try {
            // If encryption throws, beforecode stays null and that null is what gets URL-encoded;
            // the stack trace is the only record.
            beforecode = MD5Util.encryptDES(mix).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String signValue = UrlEncodeUtils.toURLEncoded(beforecode);
        String sub_id = DianjingApp.getInstance().getSubid();
        String mobilelabel = GetPhoneNoticeCode.getPhoneCode(getActivity());
        String livemode = "1";
        String type = "1";
        url = url + signValue +"&type=" + type + "&sub_id=" + sub_id +
                "&livemode=" + livemode + "&mobilelabel=" + mobilelabel + "&token=" + SPUtils.getParam(getActivity(),"loginToken","") + "&signkey=" + SPUtils.getParam(getActivity(),"sysid","");

        LogUtils.loge("兑换   " + money);

        // The third argument is the action key that comes back in BaseResp.getAction. okResp
        // matches it against the same literal, so the two strings must stay identical.
        VolleyRequest volleyRequest = new VolleyRequest(getActivity(),url,IpAddressContant.baseUrl + "/base.php?module=sys&action=redpack-exchange&sign=");
        volleyRequest.setVolleyListener(this);
    }

    /***
     * 拆开第一个待领取的红包
     */

    private void openRedBagAction() {
        // The signed string is selfid-ID|seconds for the first pending bag. This method is reached
        // only from grid position 0 while moneyList is non-empty, so get(0) is in range.
        String systime = ""+System.currentTimeMillis()/1000;
        MyIncomingResp.TomorrowListBean tomorrowListBean = moneyList.get(0);
        String mix = selfid + "-" + tomorrowListBean.getID() + "|" + systime;
        String beforecode = null;
        try {
            beforecode = MD5Util.encryptDES(mix).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String code = UrlEncodeUtils.toURLEncoded(beforecode);
        String url = IpAddressContant.baseUrl + "/api/sys/index.php?action=redpack-open&sign=" + code;
        VolleyRequest volleyRequest = new VolleyRequest(getActivity(),url,IpAddressContant.baseUrl + "/api/sys/index.php?action=redpack-open&sign=");
        volleyRequest.setVolleyListener(this);
    }

    /**
     * Signs selfid|seconds, with no value field. It is called on creation, after a successful open
     * or exchange, and on share success. The loading indicator it shows is dismissed by either
     * callback for this action.
     */
    public void getMyIncomeData() {
        String systime = ""+System.currentTimeMillis()/1000;
        String mix = selfid + "|" + systime;
        String beforecode = null;
        try {
            beforecode = MD5Util.encryptDES(mix).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String code = UrlEncodeUtils.toURLEncoded(beforecode);
        String url = IpAddressContant.baseUrl + "/api/sys/index.php?action=my-earnings-info&code=" + code;
        VolleyRequest volleyRequest = new VolleyRequest(getActivity(),url,IpAddressContant.baseUrl + "/api/sys/index.php?action=my-earnings-info&code=");
        volleyRequest.setVolleyListener(this);
        loadingUtils.showLoading();
    }

    /**
     * Converts a string of hundredths to a two-decimal amount, rounding half up: "1234" gives
     * "12.34" and "5" gives "0.05". A null or non-numeric string throws; setUI and okResp call
     * this inside their try blocks.
     */
    private String getMoney(String fen) {
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
        df.setRoundingMode(RoundingMode.HALF_UP);
        String money = df.format(Double.valueOf(fen)/100);//返回的是String类型
        return money;
    }


    private void setUI(MyIncomingResp myIncomingResp) {
        redPackConfig = myIncomingResp.getRedPackConfig();
        exchangeRecords = myIncomingResp.getExchangeRecords();
        // Sorts ascending by receive amount. For example, amounts 1000 and 500 compare as 500 then
        // 1000, because 1000 - 500 is positive.
        Collections.sort(redPackConfig, new Comparator<MyIncomingResp.RedPackConfigBean>() {
            @Override
            public int compare(MyIncomingResp.RedPackConfigBean lhs, MyIncomingResp.RedPackConfigBean rhs) {
                return lhs.getReceiveRedPack() - rhs.getReceiveRedPack();
            }

            @Override
            public boolean equals(Object object) {
                return false;
            }
        });

        // Any count other than five leaves the tile texts unchanged and shows an error toast.
        if (redPackConfig.size()==5) {
            setFive();
        } else {
            ToastUtils.showTaost(getActivity(),"数据错误");
        }

        // The balance arrives encrypted and is decrypted to hundredths. A decryption failure
        // leaves the old text and posts nothing, but the rest of setUI still runs.
        try {
            String s1 = MD5Util.decryptDES(myIncomingResp.getMyRedPack());
            if(!fromOpenBag) {
                tv_myRedPack.setText(getMoney(s1) + "元");
                EventBus.getDefault().post(new RedPack(getMoney(s1)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        tomorrowListAll = myIncomingResp.getTomorrowList();

        // An empty list shows the empty-state group in place of the list group.
        if(tomorrowListAll.size() == 0) {
            vgRedBagPageNothing.setVisibility(View.VISIBLE);
            vgRedBagPage.setVisibility(View.GONE);
        } else {
            vgRedBagPageNothing.setVisibility(View.GONE);
            vgRedBagPage.setVisibility(View.VISIBLE);
        }
        // Collects the status "2" bags, removes them from the full list and puts one synthetic
        // entry in front that carries only status "2" and the count. For example, statuses
        // [1,2,2,3] become [merged(num 2),1,3], and moneyList holds the two removed bags.
        moneyList = new ArrayList<>();
        //获取状态为2的待领取红包
        for (int i = 0; i < tomorrowListAll.size(); i++) {
            if(tomorrowListAll.get(i).getStatus().equals("2")) {
                moneyList.add(tomorrowListAll.get(i));
            }
        }

        tomorrowListAll.removeAll(moneyList);

        if(moneyList.size()>0) {
            MyIncomingResp.TomorrowListBean bean = new MyIncomingResp.TomorrowListBean();
            bean.setStatus("2");
            bean.setNum(moneyList.size());
            //将状态为2的各个红包合并并放到集合0位置
            tomorrowListAll.add(0,bean);
        }

        // A new adapter is built on every load, so grid positions always match the list built just
        // above.
        adapter = new RedBagListAdapter(getActivity().getBaseContext(), onItemClickListener, tomorrowListAll);
        red_bag_list.setAdapter(adapter);

        if(exchangeRecords.size() > 0) {
            setScrollContent();
        }

        // The guide appears after each successful load for as long as the intent flag is true.
        if(isNeedGuide) {
            showGuideView();
        }
    }

    private void setFive() {
        // Integer division drops the fraction, so 1050 shows as 10元.
        tv_hb_1.setText(redPackConfig.get(4).getReceiveRedPack() / 100 + "元");
        tv_hb_2.setText(redPackConfig.get(3).getReceiveRedPack() / 100 + "元");
        tv_hb_3.setText(redPackConfig.get(2).getReceiveRedPack() / 100 + "元");
        tv_hb_4.setText(redPackConfig.get(1).getReceiveRedPack() / 100 + "元");
        tv_hb_5.setText(redPackConfig.get(0).getReceiveRedPack() / 100 + "元");
    }

    /**
     * 设置兑换的滚动内容
     */
    private void setScrollContent() {
        // Joins one entry per record, colouring the nickname and amount with HTML font tags. A
        // marquee scrolls only while its view is focused or selected, which is why requestFocus is
        // called.
        String recordContent = "";
        for (int i = 0; i < exchangeRecords.size(); i++) {
            recordContent = recordContent + "        恭喜  " + "<font color='#414141'>" + exchangeRecords.get(i).getNickname() + "</font>"
                    + "  " + "成功提现 " + "<font color='#fca102'>" + getMoney(exchangeRecords.get(i).getRedPack()) + "</font> " + "元";
        }
        tvScroll.setText(Html.fromHtml(recordContent));
        tvScroll.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tvScroll.setHorizontallyScrolling(true);
        tvScroll.requestFocus();
    }

    @Override
    public void okResp(BaseResp baseResp) {
        // Dispatches on the action key passed to each VolleyRequest. These case labels compile
        // only because IpAddressContant.baseUrl is a compile-time constant String.
        switch (baseResp.getAction()) {
            //我的收益
            case IpAddressContant.baseUrl + "/api/sys/index.php?action=my-earnings-info&code=":
                loadingUtils.dismissLoading();
                LogUtils.logUrl("我的收益界面url   " + baseResp.getUrl());
                LogUtils.loge("我的收益界面  ---- " + baseResp.getS());

                // A failed result shows the server message. A null parse result shows a generic
                // data-error toast.
                if(baseResp.isSuccess()) {
                    MyIncomingResp myIncomingResp = JsonUtil.getObj(baseResp.getResultData(), MyIncomingResp.class);
                    if (myIncomingResp == null) {
                        ToastUtils.showTaost(getActivity(),"数据错误");
                    } else {
                        setUI(myIncomingResp);
                    }
                } else {
                    ToastUtils.showTaost(getActivity(),baseResp.getResultMsg());
                }
                break;
            //拆红包
            case IpAddressContant.baseUrl + "/api/sys/index.php?action=redpack-open&sign=":
                LogUtils.logUrl("拆红包url   " + baseResp.getUrl());
                LogUtils.loge("拆红包  ---- " + baseResp.getS());
                if (baseResp.isSuccess()) {
                    OpenRedBag redBag = JsonUtil.getObj(baseResp.getResultData(), OpenRedBag.class);
                    if (redBag == null) {
                        ToastUtils.showTaost(getActivity(),"数据错误");
                    } else {

                        try {
                            String redPack = MD5Util.decryptDES(redBag.getRedPack());
                            String money = MD5Util.decryptDES(redBag.getMyRedPack());
                            String money1 = getMoney(money);
                            LogUtils.loge("money  " + money + "  money1  " + money1);

                            // The dialog shows the amount of the bag just opened. The balance text
                            // and the RedPack event use the new total converted by getMoney.
                            CanGetRedBagDialog redBagDialog = new CanGetRedBagDialog(getActivity(),redPack, 1,null);
                            redBagDialog.show();
                            tv_myRedPack.setText(money1 + "元");
                            EventBus.getDefault().post(new RedPack(money1));
                            // RedPack1 carries the ID of moneyList.get(0), which is still the bag
                            // just opened because moneyList is not rebuilt until the reload
                            // finishes.
                            if(moneyList.size() > 0) {
                                EventBus.getDefault().post(new RedPack1(moneyList.get(0).getID()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Set outside the try, so the reload runs even when decryption failed. The
                        // following setUI then leaves the balance text alone.
                        fromOpenBag = true;
                        getMyIncomeData();
                    }
                } else {
                    ToastUtils.showTaost(getActivity(),baseResp.getResultMsg());
                }
                break;
            //红包兑换
            case IpAddressContant.baseUrl + "/base.php?module=sys&action=redpack-exchange&sign=":
                LogUtils.logUrl("红包兑换url   " + baseResp.getUrl());
                LogUtils.loge("红包兑换  ---- " + baseResp.getS());
                if (baseResp.isSuccess()) {
                    RedBagExchangeResp redBagExchangeResp = JsonUtil.getObj(baseResp.getResultData(), RedBagExchangeResp.class);
                    if (redBagExchangeResp == null) {
                        ToastUtils.showTaost(getActivity(),"数据错误");
                    } else {
                        try {
                            String myRedPack = MD5Util.decryptDES(redBagExchangeResp.getMyRedPack());
                            tv_myRedPack.setText(getMoney(myRedPack)+ "元");
                            EventBus.getDefault().post(new RedPack(getMoney(myRedPack)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The SMS code from the response and the tapped amount are shown in the
                        // exchange result dialog.
                        String smsCode = redBagExchangeResp.getSmsCode();
                        RedBagExChangeDialog dialog = new RedBagExChangeDialog(getActivity(),smsCode,clickMoney);
                        dialog.show();
                        fromOpenBag = true;
                        getMyIncomeData();
                    }
                } else {
                    ToastUtils.showTaost(getActivity(),baseResp.getResultMsg());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onErrorResp(BaseResp baseResp) {
        // On error, only the earnings request acts, by dismissing its loading indicator. Open and
        // exchange errors show nothing.
        switch (baseResp.getAction()) {
            case IpAddressContant.baseUrl + "/api/sys/index.php?action=my-earnings-info&code=":
                loadingUtils.dismissLoading();
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter exists only once a load has succeeded, hence the null check.
        if(adapter != null) {
            adapter.destroyAdapter();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sticky subscription with main-thread delivery: a ShareSucess posted before registration is
     * still delivered once registration happens. The reload touches views, which requires the main
     * thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void shareSuccess(ShareSucess shareSucess) {
        // Clears fromOpenBag so the reload writes and posts the balance itself.
        fromOpenBag = false;
        getMyIncomeData();
    }

    private RedBagListAdapter.OnItemClickListener onItemClickListener;
    private ViewGroup vgToShare;
    private ViewGroup vgRedBagPage;
    private ViewGroup vgRedBagPageNothing;

    /**
     * Highlights the share group under a dimmed overlay that ignores touches outside it and adds
     * one image component above it. A new Guide is built and shown on every call.
     */
    public void showGuideView() {
        GuideBuilder builder1 = new GuideBuilder();

        builder1.setTargetView(vgToShare)
                .setAlpha(150)
                .setHighTargetPadding(5)
                .setHighTargetGraphStyle(0)
                .setOverlayTarget(false)
                .setExitAnimationId(android.R.anim.fade_out)
                .setOutsideTouchable(false);
        builder1.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {

            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
            }
        });

        builder1.addComponent(new MutiComponentTop(R.drawable.guide7, R.drawable.guidearror12, 4, 16));
        Guide guide = builder1.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.show(getActivity());
    }
}
