/*
 * Fills a ranking list with every entry after the top three: adapter row i shows list element i+3
 * under the rank number i+4. Each bind sets the rank, name, score, rich-level badge and gender
 * icon, then starts a Glide bitmap load for the avatar. That load's target is kept in the row's
 * holder so the next bind of the same view can cancel it. Only when the load succeeds or fails
 * does the row get a click listener. The listener opens OtherMessageActivity with the entry
 * serialised as JSON and hands the avatar bitmap over through the DianjingApp application object.
 */
package com.selnelor.tv.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.selnelor.tv.ui.activity.OtherMessageActivity;
import com.selnelor.tv.ui.widget.CircleImageView;
import com.selnelor.tv.utils.okhttp.JsonUtil;

import java.util.List;

public class MonthListAdapter extends BaseAdapter {
    Context ctx;
    private List<RankListBean.ResultDataBean> list;
    /**
     * Received already parsed from the caller. It is not built from strlevel here.
     */
    private GetLevelResBean getLevelResBean;
    private String strlevel;
    private String selfid;

    /**
     * Caches the row's views. headTarget is the avatar request still in flight for this view, if
     * any.
     */
    class ViewHolder {
        TextView tvCode;//名次
        TextView tvName;//用户名称
        ImageView tvLevel;//用户等级
        TextView tvValue;//用户分数
        CircleImageView ivHead;//用户头像
        ImageView ivgender;//用户性别
        LinearLayout llparent;//内容整体线性布局
        SimpleTarget<Bitmap> headTarget;
    }

    private final DianjingApp dianjingApp;

    public MonthListAdapter(Context ctx, List<RankListBean.ResultDataBean> list, GetLevelResBean getLevelResBean, String selfid, String strlevel) {
        this.ctx = ctx;
        this.list = list;
        this.getLevelResBean = getLevelResBean;
        this.strlevel = strlevel;
        this.selfid = selfid;
        dianjingApp = (DianjingApp) ctx.getApplicationContext();
    }

    @Override
    public int getCount() {
        //防止用户数量少于3人出现异常(因为是从第四个用户开始显示出来在本布局中故需得到用户的总数减去3个[前三名将会在其他布局中显示出来],用户数量少于等于三人的话就当做没有数据显示)
        return list.size() - 3 >= 0 ? list.size() - 3 : 0;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null){
            viewHolder = new ViewHolder();
            // Inflated with a null root, so the parent does not apply the layout params of the row
            // XML's root view.
            convertView = View.inflate(ctx, R.layout.lv_item_rankingpager, null);
            viewHolder.tvCode = (TextView) convertView.findViewById(R.id.user_top_num);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.user_name);
            viewHolder.tvLevel = (ImageView) convertView.findViewById(R.id.user_level);
            viewHolder.tvValue = (TextView) convertView.findViewById(R.id.user_value);
            viewHolder.ivHead = (CircleImageView) convertView.findViewById(R.id.user_head);
            viewHolder.ivgender = (ImageView) convertView.findViewById(R.id.user_gender);
            viewHolder.llparent = (LinearLayout) convertView.findViewById(R.id.ll_ranking_item_parent);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // Worked example: position 0 reads list element 3 and is labelled "No.4".
        int truerank = position + 1 + 3;//真正的排名
        viewHolder.tvCode.setText("No."+ truerank);
        viewHolder.tvName.setText(list.get(position+3).getNickname());
        // Cancels the avatar request from this view's previous bind. Otherwise a slow earlier load
        // could finish here and attach a listener that opens the earlier entry.
        if (viewHolder.headTarget != null) {
            Glide.clear(viewHolder.headTarget);
            viewHolder.headTarget = null;
        }
        // Clears the old listener and image, so the recycled row neither shows nor opens the
        // previous entry before the new load ends.
        viewHolder.llparent.setOnClickListener(null);
        viewHolder.ivHead.setImageDrawable(null);
        // Parsed outside the try, so a non-numeric rich level throws NumberFormatException out of
        // getView.
        int rich = Integer.parseInt(list.get(position+3).getRichlevel());

        try {
            if (getLevelResBean.getLeadLevelData() == null) {
                // Loading an empty URL makes Glide show the error drawable as the badge.
                Glide.with(ctx).load("").error(R.drawable.no_icon_tip2x).into(viewHolder.tvLevel);
            } else {
                // rich is used as a list index, so rich level 2 selects the third entry.
                Glide.with(ctx).load(getLevelResBean.getRichLevelData().get(rich).getPic()).error(R.drawable.no_icon_tip2x).into(viewHolder.tvLevel);
            }
            // Inside the try: if the badge line throws, for example when getLevelResBean is null,
            // this row gets no score and no avatar load, and so no click listener.
            viewHolder.tvValue.setText(list.get(position+3).getScore());

            // A final copy so the anonymous Glide target can reach the holder.
            final ViewHolder finalViewHolder1 = viewHolder;
            // The row click listener is only attached once the avatar load finishes or fails, so
            // until then a tap does nothing.
            viewHolder.headTarget = Glide.with(ctx)
                    .load(list.get(position+3).getAvatar())
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            finalViewHolder1.ivHead.setImageBitmap(bitmap);

                            finalViewHolder1.llparent.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    list.get(position + 3).getId();
                                    Intent intent = new Intent(DianjingApp.getAppContext(),OtherMessageActivity.class);
                                    // The whole ranking entry goes to the next screen as a JSON
                                    // string under the key "roommsgFromList".
                                    intent.putExtra("roommsgFromList", JsonUtil.toString(list.get(position+3)));
                                    // The loaded avatar is stored on the application object before
                                    // the activity starts. The failure path stores null instead.
                                    dianjingApp.setBitmap(bitmap);
                                    ctx.startActivity(intent);
                                }
                            });
                        }
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            finalViewHolder1.ivHead.setImageDrawable(errorDrawable);
                            finalViewHolder1.llparent.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    list.get(position + 3).getId();
                                    Intent intent = new Intent(DianjingApp.getAppContext(),OtherMessageActivity.class);
                                    intent.putExtra("roommsgFromList", JsonUtil.toString(list.get(position+3)));
                                    dianjingApp.setBitmap(null);
                                    ctx.startActivity(intent);
                                }
                            });
                        }
                    });
        } catch (Exception e) {
        }
        // Gender "0" shows the girl icon and any other value shows the boy icon. A null gender
        // throws out of getView.
        if (list.get(position+3).getGender().equals("0")) {
            viewHolder.ivgender.setImageResource(R.drawable.girl);
        } else {
            viewHolder.ivgender.setImageResource(R.drawable.boy);
        }
        return convertView;
    }
}
