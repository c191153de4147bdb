/*
 * Shows one contribution ranking page for an anchor: a pull-to-refresh list plus a header card for
 * the top three entries, filled from an HTTP request. The constructor inflates both views, looks
 * up the header widgets, starts the first request and registers itself as the list's listener.
 * Each response replaces the shared entry list, creates the adapter or notifies it, then fills and
 * shows or hides the header slots. Tapping an avatar in the header opens the profile screen,
 * passing the entry as JSON and the avatar bitmap through the application object. Refresh re-runs
 * the request after a delay, and load-more only stops the list's indicators.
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
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.ui.activity.OtherMessageActivity;
import com.selnelor.tv.ui.adapter.MonthListAdapter;
import com.selnelor.tv.ui.widget.CircleImageView;
import com.selnelor.tv.ui.widget.XListView;
import com.selnelor.tv.utils.okhttp.JsonUtil;
import com.selnelor.tv.utils.okhttp.VolleyListenerImp;
import com.selnelor.tv.utils.okhttp.VolleyRequest;

import java.util.ArrayList;
import java.util.List;

public class PagerMonthRankList implements XListView.IXListViewListener {
    /**
     * Static, so every page shares it; it is bound to the looper of the thread that first loads
     * this class, and the delayed refresh and load-more runnables run there.
     */
    static  Handler handler= new Handler();
    private   View rootView;
    private   XListView listView;
    /**
     * Header for the top three entries, inflated apart from the list and kept hidden until a
     * response with at least one entry arrives.
     */
    private   View lvHeadVIew2;
    private MonthListAdapter adapter;

    private Context ctx;
    /**
     * This same list instance is handed to the adapter on the first response and later refilled in
     * place, so each change is followed by notifyDataSetChanged.
     */
    private   List<RankListBean.ResultDataBean> list;
    private String aimmid;
    /**
     * Level table; each entry's rich level, parsed to an int, indexes into its rich level data to
     * pick the badge image.
     */
    private   GetLevelResBean getLevelResBean;
    private String strlevel;
    private   String selfid;

    private CircleImageView toponehead;
    private ImageView toponelevel ;
    private  TextView toponename;
    private TextView toponevalue;
    private ImageView toponegender;
    private CircleImageView toptwohead;
    private ImageView toptwolevel;
    private  TextView toptwoname;
    private TextView toptwovalue;
    private ImageView toptwogender;
    private CircleImageView topthreehead;
    private ImageView topthreelevel;
    private  TextView topthreename;
    private TextView topthreevalue;
    private ImageView topthreegender;
    private LinearLayout llthreeContent;
    private LinearLayout lltwoContent;

    /**
     * Holds the avatar bitmap that a header tap stores just before it starts the profile screen.
     */
    private final DianjingApp dianjingApp;


    /**
     * Widgets must be looked up before initData, because the response callback writes to them;
     * pull-load is enabled, so the load-more gesture reaches onLoadMore.
     */
    public PagerMonthRankList(Context ctx, String aimmid, GetLevelResBean getLevelResBean, String strlevel, String selfid) {
        dianjingApp= (DianjingApp) ctx.getApplicationContext();
        this.ctx = ctx;
        this.aimmid = aimmid;
        this.getLevelResBean = getLevelResBean;
        this.strlevel = strlevel;
        this.selfid = selfid;
        list = new ArrayList<RankListBean.ResultDataBean>();
        rootView = View.inflate(ctx, R.layout.ranklistpage_child_viewpage_view, null);
        listView = (XListView) rootView.findViewById(R.id.lv_rankingpage);
        lvHeadVIew2 = View.inflate(ctx, R.layout.charm_day_lvheadview_aheadthree, null);
        lvHeadVIew2.setVisibility(View.GONE);

        initView();
        initData();

        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);

        listView.addHeaderView(lvHeadVIew2);


    }

    private void initView() {
        toponehead = (CircleImageView) lvHeadVIew2.findViewById(R.id.top_one_head);
        toponelevel = (ImageView) lvHeadVIew2.findViewById(R.id.top_one_level);
        toponename = (TextView) lvHeadVIew2.findViewById(R.id.top_one_name);
        toponename.setSelected(true);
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
        // Containers for slots two and three, toggled as a whole when the ranking has fewer than
        // three entries.
        lltwoContent = (LinearLayout) lvHeadVIew2.findViewById(R.id.top_two_content);
        llthreeContent = (LinearLayout) lvHeadVIew2.findViewById(R.id.top_three_content);
    }

    /**
     * Callers place this root in their own layout; it holds the list, and the header sits inside
     * the list.
     */
    public View getView() {
        return rootView;
    }

    private void initData() {


        // Parameters are appended straight after the base address, with the anchor id inserted as
        // given.
        String url = IpAddressContant.ranklist + "action=contribution-rank&anchorid=" + aimmid + "&class=9";
        VolleyRequest volleyRequest = new VolleyRequest(ctx, url, url);
        volleyRequest.setVolleyListener(new VolleyListenerImp<RankListBean>(ctx, RankListBean.class) {
            @Override
            public void dataOk(RankListBean resultdata) {
                // Indicators stop first, whatever the response holds.
                onLoad();
                // a refresh reloads the whole ranking, so drop the previous entries; the header
                // below reads positions 0, 1 and 2 of the list.
                list.clear();
                // On the just-cleared list, inserting at 0 is the same as appending, so server
                // order is kept and index 0 is the top entry.
                list.addAll(0, resultdata.getResultData());

                // Created only on the first response; later refreshes reuse it.
                if (adapter == null) {
                    adapter = new MonthListAdapter(ctx, list, getLevelResBean, selfid, strlevel);
                    listView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                // With nothing to show, the header is hidden again.
                if (list.size() == 0) {
                    lvHeadVIew2.setVisibility(View.GONE);
                    return;
                }
                lvHeadVIew2.setVisibility(View.VISIBLE);
                // The level arrives as a string; for example "3" selects index 3 of the rich level
                // data. Parsing sits outside the try, so a non-numeric value is not caught here.
                int rich = Integer.parseInt(list.get(0).getRichlevel());
                // Any exception, such as a level past the end of the table, skips the rest of this
                // block; name, score and gender below are still set.
                try {
                    startOtherAct(list, 0, toponehead);
                    Glide.with(ctx).load(getLevelResBean.getRichLevelData().get(rich).getPic()).error(R.drawable.no_icon_tip2x).into(toponelevel);
                } catch (Exception e) {

                }

                toponename.setText(list.get(0).getNickname());
                toponevalue.setText(list.get(0).getScore());
                // Only "0" gives the girl icon; any other value, such as "1", gives the boy icon.
                if (list.get(0).getGender().equals("0")) {
                    toponegender.setImageResource(R.drawable.girl);
                } else {
                    toponegender.setImageResource(R.drawable.boy);
                }

                // Both slots are hidden first, so a refresh that returns fewer entries does not
                // leave stale slots; with two entries, slot two shows and slot three stays hidden.
                lltwoContent.setVisibility(View.GONE);
                llthreeContent.setVisibility(View.GONE);
                if (list.size() >= 2) {
                    lltwoContent.setVisibility(View.VISIBLE);

                    int rich1 = Integer.parseInt(list.get(1).getRichlevel());
                    try {

                        startOtherAct(list, 1, toptwohead);
                        Glide.with(ctx).load(getLevelResBean.getRichLevelData().get(rich1).getPic()).error(R.drawable.no_icon_tip2x).into(toptwolevel);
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

                    int rich2 = Integer.parseInt(list.get(2).getRichlevel());
                    try {

                        startOtherAct(list, 2, topthreehead);
                        Glide.with(ctx).load(getLevelResBean.getRichLevelData().get(rich2).getPic()).error(R.drawable.no_icon_tip2x).into(topthreelevel);
                    } catch (Exception e) {

                    }

                    topthreename.setText(list.get(2).getNickname());
                    topthreevalue.setText(list.get(2).getScore());
                    if (list.get(2).getGender().equals("0")) {
                        topthreegender.setImageResource(R.drawable.girl);
                    } else {
                        topthreegender.setImageResource(R.drawable.boy);
                    }
                }

                return;
            }
        });


    }

    /**
     * The click listener is attached only after the avatar load succeeds or fails, so until then a
     * tap on this head does nothing new; a listener from an earlier response stays until it is
     * replaced.
     */
    private void startOtherAct(List<RankListBean.ResultDataBean> list, final int position,final CircleImageView topHeadView) {


        // asBitmap makes Glide deliver a Bitmap to onResourceReady, which is the value later
        // stored on the application object.
        Glide.with(ctx).load(list.get(position).getAvatar()).asBitmap().error(R.drawable.no_icon_tip2x).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {

                topHeadView.setImageBitmap(bitmap);
                topHeadView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String aimid = list.get(position).getId();
                        Intent intent = new Intent(DianjingApp.getAppContext(), OtherMessageActivity.class);
                        // The entry is read from the list at tap time, so after a refresh it
                        // reflects the current ranking at that position, not the one loaded with
                        // the image.
                        intent.putExtra("roommsgFromList", JsonUtil.toString(list.get(position)));
                        dianjingApp.setBitmap(bitmap);
                        ctx.startActivity(intent);
                    }
                });
            }

            // On failure the error drawable is shown instead, and a tap still opens the profile.
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                topHeadView.setImageDrawable(errorDrawable);
                // A tap opens the profile screen, with the shared bitmap cleared.
                final String aimid = list.get(position).getId();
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
     * The request restarts after 800 ms; its response calls onLoad, which stops the refresh
     * indicator.
     */
    @Override
    public void onRefresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 加载后台数据
                initData();
            }
        }, 800);
    }

    /**
     * No further page is requested; after 800 ms the indicator stops and the list stays the same
     * size.
     */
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
     * Stops both indicators, whichever gesture started one, so either callback can call it.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();

    }
}
