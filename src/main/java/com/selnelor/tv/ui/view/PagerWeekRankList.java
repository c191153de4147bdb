/*
 * Builds one page of a ranking list: a pull-to-refresh XListView with a header that shows the top
 * three entries, filled from a contribution-ranking request for the anchor id passed in. The
 * constructor inflates the views, looks up the header widgets, starts the first request and wires
 * the list listener. Each response refills the one shared list in place, creates the adapter on
 * the first response or notifies it afterwards, and redraws the header. Header avatars open
 * OtherMessageActivity with the tapped entry as JSON and its bitmap stored on the application
 * object; pulling down repeats the request after a delay.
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
import com.selnelor.tv.ui.adapter.WeekListAdapter;
import com.selnelor.tv.ui.widget.CircleImageView;
import com.selnelor.tv.ui.widget.XListView;
import com.selnelor.tv.utils.okhttp.JsonUtil;
import com.selnelor.tv.utils.okhttp.VolleyListenerImp;
import com.selnelor.tv.utils.okhttp.VolleyRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the list's own refresh and load-more listener, so both gestures end up in this class.
 */
public class PagerWeekRankList implements XListView.IXListViewListener {

    Context ctx;
    private View rootView;
    private String aimmid;
    /**
     * Used only when the adapter is created, as are getLevelResBean and selfid.
     */
    private String strlevel;
    private String selfid;
    private GetLevelResBean getLevelResBean;
    private XListView listView;
    private WeekListAdapter adapter;
    private View lvHeadVIew2;
    /**
     * The single instance handed to the adapter on the first response; later responses clear and
     * refill it rather than replace it.
     */
    private List<RankListBean.ResultDataBean> list;

    private CircleImageView toponehead;
    private ImageView toponelevel;
    private TextView toponename;
    private TextView toponevalue;
    private ImageView toponegender;
    private CircleImageView toptwohead;
    private ImageView toptwolevel;
    private TextView toptwoname;
    private TextView toptwovalue;
    private ImageView toptwogender;
    private CircleImageView topthreehead;
    private ImageView topthreelevel;
    private TextView topthreename;
    private TextView topthreevalue;
    private ImageView topthreegender;
    private LinearLayout lltwoContent;
    private LinearLayout llthreeContent;
    private final DianjingApp dianjingApp;
    /**
     * Static, so it is shared by every instance; the delayed refresh and load-more runnables are
     * posted here.
     */
    static Handler handler = new Handler();


    /**
     * Steps run in order: the header is inflated before initView searches it for widgets, and the
     * request started by initData fills those widgets once its response arrives.
     */
    public PagerWeekRankList(Context ctx, String aimmid, GetLevelResBean getLevelResBean, String str_level, String selfid) {
        this.ctx = ctx;
        this.aimmid = aimmid;
        this.getLevelResBean = getLevelResBean;
        this.strlevel = str_level;
        this.selfid = selfid;
        dianjingApp = (DianjingApp) ctx.getApplicationContext();
        list = new ArrayList<>();
        rootView = View.inflate(ctx, R.layout.ranklistpage_child_viewpage_view, null);
        listView = (XListView) rootView.findViewById(R.id.lv_rankingpage);
        lvHeadVIew2 = View.inflate(this.ctx, R.layout.charm_day_lvheadview_aheadthree, null);
        // Stays hidden until a response holds at least one row.
        lvHeadVIew2.setVisibility(View.GONE);
        initView();
        initData();
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        // The header is added here, while the adapter is only set inside the response callback.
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

    /**
     * The full URL doubles as the request tag, and it is the same for every call, so a refresh
     * asks for the whole ranking again rather than a further page.
     */
    private void initData() {
        String tag = IpAddressContant.ranklist + "action=contribution-rank&anchorid=" + aimmid + "&class=9";
        VolleyRequest volleyRequest = new VolleyRequest(ctx, tag, tag);
        volleyRequest.setVolleyListener(new VolleyListenerImp<RankListBean>(ctx, RankListBean.class) {
            @Override
            public void dataOk(RankListBean rankListBean) {
                // The refresh and load-more indicators stop as soon as any response is handled,
                // before the list is touched.
                onLoad();
                // a refresh reloads the whole ranking, so drop the previous entries
                list.clear();
                // The list was just cleared, so inserting at index 0 gives the same order as a
                // plain append.
                list.addAll(0, rankListBean.getResultData());
                // The adapter is built lazily on the first response; later responses only notify
                // it because it already holds this same list.
                if (adapter == null) {
                    adapter = new WeekListAdapter(ctx, list, getLevelResBean, selfid, strlevel);
                    listView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                if (list.size() != 0) {
                    lvHeadVIew2.setVisibility(View.VISIBLE);
                    // The rich level is used as an index into getRichLevelData(); for example "3"
                    // picks the picture of the fourth entry.
                    int richLevelFirst = Integer.parseInt(list.get(0).getRichlevel());
                    // An exception thrown while loading the avatar or level badge is swallowed
                    // here, so the name, score and gender below are still filled in.
                    try {
                        startOtherAct(list, 0, toponehead);
                        Glide.with(ctx).load(getLevelResBean.getRichLevelData().get(richLevelFirst).getPic()).error(R.drawable.no_icon_tip2x).into(toponelevel);
                    } catch (Exception e) {

                    }
                    toponename.setText(list.get(0).getNickname());
                    toponevalue.setText(list.get(0).getScore());
                    // Only the exact string "0" shows the girl icon; any other value shows the boy
                    // icon.
                    if (list.get(0).getGender().equals("0")) {
                        toponegender.setImageResource(R.drawable.girl);
                    } else {
                        toponegender.setImageResource(R.drawable.boy);
                    }
                    // The second and third slots are hidden first and shown only when the list holds
                    // enough rows.
                    lltwoContent.setVisibility(View.GONE);
                    llthreeContent.setVisibility(View.GONE);
                    // With exactly two rows, slot two becomes visible and slot three keeps the
                    // GONE state set just above.
                    if (list.size() >= 2) {
                        lltwoContent.setVisibility(View.VISIBLE);
                        int richLevelSecond = Integer.parseInt(list.get(1).getRichlevel());
                        try {
                            startOtherAct(list, 1, toptwohead);
                            Glide.with(ctx).load(getLevelResBean.getRichLevelData().get(richLevelSecond).getPic()).error(R.drawable.no_icon_tip2x).into(toptwolevel);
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
                        int richLevelThree = Integer.parseInt(list.get(2).getRichlevel());
                        try {
                            startOtherAct(list, 2, topthreehead);
                            Glide.with(ctx).load(getLevelResBean.getRichLevelData().get(richLevelThree).getPic()).error(R.drawable.no_icon_tip2x).into(topthreelevel);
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
                } else {
                    // An empty response hides the header, including any top three shown by an
                    // earlier load.
                    lvHeadVIew2.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Loads the avatar at position as a bitmap and only then attaches the click listener, so a tap
     * before the load finishes does nothing new on this view.
     */
    private void startOtherAct(final List<RankListBean.ResultDataBean> list, final int position, final CircleImageView topHeadView) {
        Glide.with(ctx).load(list.get(position).getAvatar()).asBitmap().error(R.drawable.no_icon_tip2x).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> arg1) {
                // The successful bitmap is both shown and captured for the click handler below.
                topHeadView.setImageBitmap(bitmap);
                topHeadView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DianjingApp.getAppContext(),
                                OtherMessageActivity.class);
                        // list is the shared field, so the entry is read when the avatar is
                        // tapped; a refresh in between means the entry now at that position is
                        // sent.
                        intent.putExtra("roommsgFromList", JsonUtil.toString(list.get(position)));
                        // The bitmap goes to the application object instead of the intent extras,
                        // for the opened activity to pick up.
                        dianjingApp.setBitmap(bitmap);
                        ctx.startActivity(intent);
                    }
                });
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                // On failure the error drawable is shown and the avatar is still clickable.
                topHeadView.setImageDrawable(errorDrawable);
                topHeadView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                Intent intent = new Intent(DianjingApp.getAppContext(),
                        OtherMessageActivity.class);
                intent.putExtra("roommsgFromList", JsonUtil.toString(list.get(position)));
                // null is stored here, so the opened activity gets no bitmap from this row.
                dianjingApp.setBitmap(null);
                ctx.startActivity(intent);
                    }
                });
            }

        });
    }

    /**
     * Refresh data
     */
    @Override
    public void onRefresh() {
        // The request is restarted after 800 ms; its response clears the list and stops the
        // indicator.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                initData();
            }
        }, 800);

    }

    /**
     * Load more
     */
    @Override
    public void onLoadMore() {
        // Loading more fetches nothing; after 800 ms it only stops the footer indicator, since the
        // single request already returns the whole ranking.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                onLoad();
            }
        }, 800);
    }

    /**
     * Stops both indicators whichever one was running; it is called from each response and from
     * load-more.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

}
