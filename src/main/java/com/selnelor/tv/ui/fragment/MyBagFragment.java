/*
 * Shows the user's bag as two horizontal lists of ride (mount) and VIP items, each with an empty
 * placeholder and a link to the shop. On first view creation it reads selfid and the level JSON
 * from the intent. It builds a code from selfid and the current time in seconds, and fetches the
 * bag contents. Each list gets an adapter with a click listener. A tap sends an update request for
 * the tapped item, and on a "Success" reply the adapter marks that item as chosen. Every request
 * and the shop link build a fresh code, so the embedded timestamp is always current.
 */
package com.selnelor.tv.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.selnelor.tv.DianjingApp;
import com.selnelor.tv.R;
import com.selnelor.tv.bean.ErrorBean;
import com.selnelor.tv.bean.GetBagMsgBean;
import com.selnelor.tv.bean.GetLevelResBean;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.okhttpbean.response.BaseResp;
import com.selnelor.tv.ui.activity.WebBrowserActivity;
import com.selnelor.tv.ui.adapter.BagRiderRecyAdapter;
import com.selnelor.tv.ui.adapter.BagVipRecyAdapter;
import com.selnelor.tv.utils.LogUtils;
import com.selnelor.tv.utils.MD5Util;
import com.selnelor.tv.utils.ToastUtils;
import com.selnelor.tv.utils.UrlEncodeUtils;
import com.selnelor.tv.utils.okhttp.VolleyListener;
import com.selnelor.tv.utils.okhttp.VolleyListenerImp;
import com.selnelor.tv.utils.okhttp.VolleyRequest;

public class MyBagFragment extends TTBasedFragment {

    private View curView = null;
    /**
     * Set only when the bag response parses. updatemsg indexes into it by position, which works
     * because the adapters that deliver clicks are created only after it is assigned.
     */
    private GetBagMsgBean getBagMsgBean;
    private GetLevelResBean getLevelResBean;

    private LinearLayout llBgRider, llBgVip;
    private RecyclerView rvRider, rvVip;
    private BagRiderRecyAdapter recyclerAdapter;
    private BagVipRecyAdapter vipRecyAdapter;
    private String selfid;
    private String strlevelbean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (curView != null) {
            if (null != curView.getParent()) ((ViewGroup) curView.getParent()).removeView(curView);
        } else {
            curView = inflater.inflate(R.layout.fragment_my_bag, topContentView);
            rvRider = (RecyclerView) curView.findViewById(R.id.rv_bag_rider);
            rvVip = (RecyclerView) curView.findViewById(R.id.rv_bag_vip);
            llBgRider = (LinearLayout) curView.findViewById(R.id.ll_rider_bag_null);
            llBgVip = (LinearLayout) curView.findViewById(R.id.ll_vip_bag_null);
            selfid = getActivity().getIntent().getStringExtra("selfid");
            strlevelbean = getActivity().getIntent().getStringExtra("strlevelbean");
            // If the level JSON is missing or malformed, the exception is swallowed and
            // getLevelResBean stays null; that value still goes to both adapters.
            try {
                getLevelResBean = new Gson().fromJson(strlevelbean, GetLevelResBean.class);
            } catch (Exception e) {

            }
            initRes();
            // Starts the asynchronous bag load; the lists fill in later from okResp.
            getMsgAndGetCode();
            initClickEvent();
        }
        return curView;
    }

    private void initData(String code) {
        // The code is appended directly to the constant with no separator or parameter name added
        // here.
        String url = IpAddressContant.getpackmsg + code;
        String httpurl = url;
        VolleyRequest mVolleyRequest = new VolleyRequest(getActivity(), httpurl, url);
        mVolleyRequest.setVolleyListener(new VolleyListener() {
            @Override
            public void okResp(BaseResp baseResp) {
                LogUtils.logUrl("我的背包url  " + url);
                // getS() holds the raw response body, which is parsed as JSON below.
                LogUtils.loge("我的背包 ---- " + baseResp.getS());
                try {
                    getBagMsgBean = new Gson().fromJson(baseResp.getS(), GetBagMsgBean.class);
                    // Each list is handled on its own: with, for example, three rides the
                    // placeholder hides and the list shows; with none the placeholder shows
                    // instead.
                    if (getBagMsgBean.getResultData().getRideList().size() > 0) {
                        llBgRider.setVisibility(View.GONE);
                        rvRider.setVisibility(View.VISIBLE);
                        BagRiderRecyAdapter.OnItemClickListener mOnitemClickListener = new BagRiderRecyAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                chooseTheSpc(position, true);
                            }
                        };
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        // The adapter receives the whole bag bean and the level bean, and click
                        // positions it reports index into the ride list of that same bean.
                        recyclerAdapter = new BagRiderRecyAdapter(DianjingApp.getAppContext(), getLevelResBean, getBagMsgBean, mOnitemClickListener);
                        rvRider.setLayoutManager(layoutManager);
                        rvRider.setAdapter(recyclerAdapter);
                    } else {
                        llBgRider.setVisibility(View.VISIBLE);
                        rvRider.setVisibility(View.GONE);
                    }

                    if (getBagMsgBean.getResultData().getVipList().size() > 0) {
                        llBgVip.setVisibility(View.GONE);
                        rvVip.setVisibility(View.VISIBLE);
                        BagVipRecyAdapter.OnItemClickListener mOnitemClickListener = new BagVipRecyAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                chooseTheSpc(position, false);
                            }
                        };
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        vipRecyAdapter = new BagVipRecyAdapter(DianjingApp.getAppContext(), getLevelResBean, getBagMsgBean, mOnitemClickListener);
                        rvVip.setLayoutManager(layoutManager);
                        rvVip.setAdapter(vipRecyAdapter);
                    } else {
                        llBgVip.setVisibility(View.VISIBLE);
                        rvVip.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResp(BaseResp baseResp) {

            }
        });
    }

    /**
     * Both branches forward identical arguments; the ride-or-VIP choice is made later in updatemsg
     * from isrider.
     */
    private void chooseTheSpc(int position, boolean isrider) {
        if (isrider) {
            UpdateAndGetCode(isrider, position);
        } else {
            UpdateAndGetCode(isrider, position);
        }


    }

    private void initRes() {
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        tvTopRight.setVisibility(View.GONE);
        tvTopCenter.setText("我的背包");

    }

    private void initClickEvent() {
        curView.findViewById(R.id.tv_goBuy1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCodeForShop(selfid);
            }
        });
        curView.findViewById(R.id.tv_goBuy2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCodeForShop(selfid);
            }
        });
    }

    /**
     * Builds the same kind of time-stamped code as the bag request, so the shop page receives a
     * fresh one on every tap.
     */
    private void getCodeForShop(String selfid) {
        long systime = System.currentTimeMillis() / 1000L;
        String mix = selfid + "|" + systime;
        String beforecode = null;
        try {
            beforecode = MD5Util.encryptDES(mix).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String code = MD5Util.toURLEncoded(beforecode);
        Intent intent = new Intent(getActivity(), WebBrowserActivity.class);
        String sURL = IpAddressContant.shophtmlurl;
        String sTitle = "商城";
        // The shop URL gets the code as its only query parameter, for example shophtmlurl +
        // "?code=" + encoded text.
        intent.putExtra("url", sURL+"?code="+code);
        intent.putExtra("title", sTitle);
        intent.putExtra("selfid", selfid);

        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); //切换动画

        getActivity().startActivity(intent);
    }

    /**
     * The bag request uses the encoded code from this method, so the code is always built
     * immediately before initData sends it.
     */
    private void getMsgAndGetCode() {
        long systime = System.currentTimeMillis() / 1000L;
        String mix = selfid + "|" + systime;
        String beforecode = null;
        try {
            beforecode = MD5Util.encryptDES(mix).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String code = UrlEncodeUtils.toURLEncoded(beforecode);
        initData(code);
    }

    /**
     * A new code is built per tap, because a code made at load time would carry an older
     * timestamp.
     */
    private void UpdateAndGetCode(boolean isrider, int position) {
        long systime = System.currentTimeMillis() / 1000L;
        String mix = selfid + "|" + systime;
        String beforecode = null;
        try {
            beforecode = MD5Util.encryptDES(mix).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String code = UrlEncodeUtils.toURLEncoded(beforecode);
        updatemsg(code, isrider, position);
    }

    private void updatemsg(String code, boolean isrider, int position) {
        String url;
        if (isrider) {//坐骑
            // The item's ride_level is sent as the ride id. Tapping position 1 sends
            // "&type=ride&rideid=" plus the ride_level of rideList[1].
            String riderid = getBagMsgBean.getResultData().getRideList().get(position).getRide_level();
            url = IpAddressContant.updatepackmsg + code + "&type=ride&rideid=" + riderid;
        } else {
            String vipid = getBagMsgBean.getResultData().getVipList().get(position).getVip_level();
            url = IpAddressContant.updatepackmsg + code + "&type=vip&vipid=" + vipid;
        }

        String httpurl = url;
        VolleyRequest mVolleyRequest = new VolleyRequest(getActivity(), httpurl, url);
        // isrider and position are captured by the listener, so the reply updates the list and
        // index that were tapped.
        mVolleyRequest.setVolleyListener(new VolleyListenerImp<ErrorBean>(getActivity(), ErrorBean.class) {
            @Override
            public void dataOk(ErrorBean errorBean) {
                if (isrider) {
                    // Only an exact "Success" result moves the highlight to the tapped item and
                    // redraws the list; the server's message is shown in every case.
                    if (errorBean.getResultCode().equals("Success")) {
                        recyclerAdapter.setChooseIndex(position);
                        recyclerAdapter.notifyDataSetChanged();
                    }
                    ToastUtils.showTaost(DianjingApp.getAppContext(), errorBean.getResultMsg());

                } else {
                    // Same handling for the VIP list: the highlight moves only on "Success", and
                    // the message is always shown.
                    if (errorBean.getResultCode().equals("Success")) {
                        vipRecyAdapter.setChooseIndex(position);
                        vipRecyAdapter.notifyDataSetChanged();
                    }
                    ToastUtils.showTaost(DianjingApp.getAppContext(), errorBean.getResultMsg());

                }
            }
        });
    }


}
