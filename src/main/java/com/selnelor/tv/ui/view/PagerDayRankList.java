/*
 * Shows a contribution ranking for one anchor in a pull-to-refresh XListView, with the first three
 * entries also drawn in a header row above the list. The constructor builds the views and sends
 * the first request. Each response replaces the shared list, feeds the adapter and refills the
 * header. Pulling to refresh waits 800 ms and repeats the request, and onLoad stops both list
 * indicators. Tapping a top-three avatar opens OtherMessageActivity with that entry as JSON and
 * hands the avatar bitmap to the application object.
 */
package com.selnelor.tv.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.selnelor.tv.DianjingApp;
import com.selnelor.tv.R;
import com.selnelor.tv.bean.GetLevelResBean;
import com.selnelor.tv.bean.RankListBean;
import com.selnelor.tv.bean.RankListBean.ResultDataBean;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.ui.activity.OtherMessageActivity;
import com.selnelor.tv.ui.adapter.DayListAdapter;
import com.selnelor.tv.ui.widget.CircleImageView;
import com.selnelor.tv.ui.widget.XListView;
import com.selnelor.tv.utils.LogUtils;
import com.selnelor.tv.utils.okhttp.JsonUtil;
import com.selnelor.tv.utils.okhttp.VolleyListenerImp;
import com.selnelor.tv.utils.okhttp.VolleyRequest;

import java.util.ArrayList;
import java.util.List;

public class PagerDayRankList implements XListView.IXListViewListener{

    private XListView listView;
    private View rootView;
    private View lvHeadVIew2;
    private TextView toponename;
    private TextView toptwoname;
    private TextView topthreename;
    private CircleImageView toponehead;
    private CircleImageView toptwohead;
    private CircleImageView topthreehead;
    private ImageView toponelevel;
    private ImageView toptwolevel;
    private ImageView topthreelevel;
    private TextView toponevalue;
    private TextView toptwovalue;
    private TextView topthreevalue;
    private ImageView toponegender;
    private ImageView toptwogender;
    private ImageView topthreegender;
    Context ctx;
    private List<ResultDataBean> list;
    private DayListAdapter adapter;
    private String aimmid;
    private GetLevelResBean getLevelResBean;
    private String strlevel;
    private String selfid;
    private LinearLayout lltwoContent;
    private LinearLayout llthreeContent;
    /**
     * Application object that carries the tapped avatar bitmap over to OtherMessageActivity.
     */
    private final DianjingApp dianjingApp;

    /**
     * aimmid selects the anchor whose ranking is requested. getLevelResBean, strlevel and selfid
     * are passed through to the adapter, and getLevelResBean also supplies the level icons for the
     * header.
     */
    public PagerDayRankList(Context context, String aimmid, GetLevelResBean getLevelResBean, String strlevel, String selfid) {
        this.ctx = context;
        this.aimmid = aimmid;
        this.getLevelResBean = getLevelResBean;
        this.strlevel = strlevel;
        this.selfid = selfid;

        list = new ArrayList<ResultDataBean>();
        rootView = View.inflate(context, R.layout.ranklistpage_child_viewpage_view, null);
        listView = (XListView) rootView.findViewById(R.id.lv_rankingpage);
        lvHeadVIew2 = View.inflate(ctx, R.layout.charm_day_lvheadview_aheadthree, null);
        // Stays hidden until a response with at least one entry arrives, so an empty ranking shows
        // no top-three header.
        lvHeadVIew2.setVisibility(View.GONE);
        // initView looks up the header views before initData starts the request whose callback
        // writes into them.
        initView();
        initData();
        listView.setXListViewListener(this);
        // Load-more is enabled, but onLoadMore only stops the indicator after 800 ms and requests
        // no further page.
        listView.setPullLoadEnable(true);
        dianjingApp = (DianjingApp) context.getApplicationContext();
        // The header is added here, before the first response sets the adapter, which older
        // ListView versions require.
        listView.addHeaderView(lvHeadVIew2);
    }

    private void initView() {

        toponehead = (CircleImageView) lvHeadVIew2.findViewById(R.id.top_one_head);
        toponelevel = (ImageView) lvHeadVIew2.findViewById(R.id.top_one_level);
        toponename = (TextView) lvHeadVIew2.findViewById(R.id.top_one_name);
        toponevalue = (TextView) lvHeadVIew2.findViewById(R.id.top_one_value);
        toponegender = (ImageView) lvHeadVIew2.findViewById(R.id.top_one_gender);

        toptwohead = (CircleImageView) lvHeadVIew2.findViewById(R.id.top_two_head);
        toptwolevel = (ImageView) lvHeadVIew2.findViewById(R.id.top_two_level);
        toptwoname = (TextView) lvHeadVIew2.findViewById(R.id.top_two_name);
        toptwovalue = (TextView) lvHeadVIew2.findViewById(R.id.top_two_value);
        toptwogender = (ImageView) lvHeadVIew2.findViewById(R.id.top_two_gender);

        topthreehead = (CircleImageView) lvHeadVIew2.findViewById(R.id.top_three_head);
        topthreelevel = (ImageView) lvHeadVIew2.findViewById(R.id.top_three_level);
        topthreename = (TextView) lvHeadVIew2.findViewById(R.id.top_three_name);
        topthreevalue = (TextView) lvHeadVIew2.findViewById(R.id.top_three_value);
        topthreegender = (ImageView) lvHeadVIew2.findViewById(R.id.top_three_gender);

        lltwoContent = (LinearLayout) lvHeadVIew2.findViewById(R.id.top_two_content);
        llthreeContent = (LinearLayout) lvHeadVIew2.findViewById(R.id.top_three_content);
    }

    public View getView() {
        return rootView;
    }

    private void initData() {

        // With aimmid 1024, for example, the query appended to the ranklist base reads
        // action=contribution-rank&anchorid=1024&class=1.
        String url = IpAddressContant.ranklist + "action=contribution-rank&anchorid=" + aimmid + "&class=1";

        VolleyRequest volleyRequest = new VolleyRequest(ctx,url,url);
        volleyRequest.setVolleyListener(new VolleyListenerImp<RankListBean>(ctx,RankListBean.class) {
            @Override
            public void dataOk(RankListBean obj) {
                // The indicators are stopped first, so they end even if the header code below
                // throws.
                onLoad();
                // a refresh reloads the whole ranking, so drop the previous entries
                list.clear();
                // Inserting at 0 into the just-cleared list keeps the response order, so index 0
                // is treated as rank one.
                list.addAll(0, obj.getResultData());
                // The adapter is built once around this same list object. Later responses change
                // the list in place and only notify.
                if (adapter == null) {
                    adapter = new DayListAdapter(ctx, list, getLevelResBean, selfid, strlevel);
                    listView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }

                if (list.size() > 3) {
                }

                if (list.size() == 0) {
                    lvHeadVIew2.setVisibility(View.GONE);
                } else {
                    lvHeadVIew2.setVisibility(View.VISIBLE);
                    //头像，等级，名字，数字, 性别

                    int rich = Integer.parseInt(list.get(0).getRichlevel());
                    // The rich level string is used as an index into getRichLevelData, so a
                    // richlevel of "5" loads the picture at position 5. The avatar load starts
                    // before the lookup, so it still runs when the catch swallows a failed icon
                    // lookup.
                    try {
                        startOtherAct(list, 0, toponehead);
                        Glide.with(ctx).load(getLevelResBean.getRichLevelData().get(rich).getPic())
                                .error(R.drawable.no_icon_tip2x).into(toponelevel);

                    } catch (Exception e) {
                    }
                    toponename.setText(list.get(0).getNickname());
                    toponevalue.setText(list.get(0).getScore());
                    // Gender "0" shows the girl icon, and any other value shows the boy icon.
                    if (list.get(0).getGender().equals("0")) {
                        toponegender.setImageResource(R.drawable.girl);
                    } else {
                        toponegender.setImageResource(R.drawable.boy);
                    }

                    // Rows two and three are hidden first and shown only when the list holds enough
                    // entries.
                    lltwoContent.setVisibility(View.GONE);
                    llthreeContent.setVisibility(View.GONE);
                    // With two entries only row two appears. With three or more, both rows show,
                    // and entries past the third get no header row.
                    if (list.size() >= 2) {
                        lltwoContent.setVisibility(View.VISIBLE);
                        int rich2 = Integer.parseInt(list.get(1).getRichlevel());
                        try {
                            startOtherAct(list, 1, toptwohead);
                            Glide.with(ctx).load(getLevelResBean.getRichLevelData().get(rich2).getPic())
                                    .error(R.drawable.no_icon_tip2x).into(toptwolevel);
                        } catch (Exception e) {
                        }
                        toptwoname.setText(list.get(1).getNickname());
                        toptwovalue.setText(list.get(1).getScore());
                        if (list.get(1).getGender().equals("0")) {
                            toptwogender.setImageResource(R.drawable.girl);
                        } else {
                            toptwogender.setImageResource(R.drawable.boy);
                        }
                    }

                    if (list.size() >= 3) {
                        llthreeContent.setVisibility(View.VISIBLE);
                        int rich3 = Integer.parseInt(list.get(2).getRichlevel());
                        try {
                            startOtherAct(list, 2, topthreehead);
                            Glide.with(ctx).load(getLevelResBean.getRichLevelData().get(rich3).getPic())
                                    .error(R.drawable.no_icon_tip2x).into(topthreelevel);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        topthreename.setText(list.get(2).getNickname());
                        topthreevalue.setText(list.get(2).getScore());
                        if (list.get(2).getGender().equals("0")) {
                            topthreegender.setImageResource(R.drawable.girl);
                        } else {
                            topthreegender.setImageResource(R.drawable.boy);
                        }
                    }
                }
            }

        });
    }

    /**
     * Loads the avatar of the entry at position as a bitmap into topHeadView and attaches the
     * click handler only after the load succeeds or fails. Until then the avatar does not respond
     * to taps. position must lie within list. The handler reads the entry when it is clicked, so a
     * refresh that reorders the list changes which entry the click opens.
     */
    private void startOtherAct(final List<ResultDataBean> list, final int position, final CircleImageView topHeadView) {
        Glide.with(ctx).load(list.get(position).getAvatar()).asBitmap()
                .error(R.drawable.no_icon_tip2x).into(new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                // A SimpleTarget receives the bitmap instead of a view target, so the image is set
                // by hand here.
                topHeadView.setImageBitmap(bitmap);
                topHeadView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DianjingApp.getAppContext(), OtherMessageActivity.class);
                        LogUtils.loge("dayranklist   "+JsonUtil.toString(list.get(position)));
                        intent.putExtra("roommsgFromList", JsonUtil.toString(list.get(position)));
                        // The bitmap travels through the application object, not in the intent
                        // extra.
                        dianjingApp.setBitmap(bitmap);
                        ctx.startActivity(intent);
                    }
                });
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                // On failure the error drawable is shown, and a click still opens the profile,
                // with null stored as the bitmap.
                topHeadView.setImageDrawable(errorDrawable);
                PagerDayRankList.this.list.get(position).getId();
                topHeadView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DianjingApp.getAppContext(), OtherMessageActivity.class);
                        intent.putExtra("roommsgFromList", JsonUtil.toString(list.get(position)));
                        dianjingApp.setBitmap(null);
                        ctx.startActivity(intent);
                    }
                });
            }
        });
    }

    /**
     * One static Handler is shared by every instance and delays both refresh and load-more work by
     * 800 ms.
     */
    static Handler handler = new Handler();
    @Override
    public void onRefresh() {
        // After 800 ms the whole ranking is requested again, and the response callback ends the
        // refresh indicator.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        }, 800);
    }
    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoad();
            }
        }, 800);
    }
    /**
     * Called from the response callback and from load-more to end both XListView indicators.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

}
