/*
 * Shows the weekly ranking from the fourth entry onward: row p binds list entry p + 3 and is
 * labelled No. p + 4. Each row shows the nickname, score, rich level image, gender icon and
 * avatar, with images loaded by Glide. The row's click handler is installed only from the avatar
 * load callbacks. Those callbacks hand the loaded bitmap (or null on failure) to DianjingApp
 * before opening OtherMessageActivity with the entry as JSON. ViewHolder.boundPosition lets these
 * asynchronous callbacks detect that a recycled row now shows another entry.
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

/**
 * 周排行页面
 */
public class WeekListAdapter extends BaseAdapter {
    Context ctx;
    private List<RankListBean.ResultDataBean> list;
    private GetLevelResBean getLevelResBean;
    private String selfid;
    private String strlevel;
    /**
     * Application instance taken from ctx, used to pass the avatar bitmap to the activity opened
     * on click.
     */
    private final DianjingApp dianjingApp;

    public WeekListAdapter(Context ctx, List<RankListBean.ResultDataBean> list, GetLevelResBean getLevelResBean, String selfid, String strlevel) {
        this.ctx = ctx;
        this.list = list;
        this.getLevelResBean = getLevelResBean;
        this.selfid = selfid;
        this.strlevel = strlevel;
        dianjingApp = (DianjingApp) ctx.getApplicationContext();
    }

    @Override
    public int getCount() {
        // The first three entries get no row. For example, 10 entries give 7 rows, and fewer than
        // 3 give 0 instead of a negative count.
        return list.size() - 3 >= 0 ? list.size() - 3 : 0;
    }

    @Override
    public Object getItem(int position) {
        // No item objects or stable ids are provided; getView reads entries from list directly at
        // position + 3.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(ctx, R.layout.lv_item_rankingpager, null);
            viewHolder.tvCode = (TextView) convertView.findViewById(R.id.user_top_num);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.user_name);
            viewHolder.tvLevel = (ImageView) convertView.findViewById(R.id.user_level);
            viewHolder.tvValue = (TextView) convertView.findViewById(R.id.user_value);
            viewHolder.ivHead = (CircleImageView) convertView.findViewById(R.id.user_head);
            viewHolder.ivgender = (ImageView) convertView.findViewById(R.id.user_gender);
            viewHolder.llparent = (LinearLayout) convertView.findViewById(R.id.ll_ranking_item_parent);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //从第四行开始
        final int truerank = position + 1 + 3;
        // Position 0 shows "No.4" and binds list index 3.
        viewHolder.tvCode.setText("No." + truerank);
        viewHolder.tvName.setText(list.get(position + 3).getNickname());

        // richlevel must be a numeric string, and it is parsed outside the try, so a non-number
        // throws out of getView. The parsed value is used as an index into getRichLevelData.
        int rich = Integer.parseInt(list.get(position + 3).getRichlevel());
        viewHolder.tvValue.setText(list.get(position + 3).getScore());
        try {
            // An out-of-range level or any other failure in this block is swallowed by the empty
            // catch. That also skips the avatar load and click setup for this row, leaving it
            // without a listener.
            Glide.with(ctx).load(getLevelResBean.getRichLevelData().get(rich).getPic()).error(R.drawable.no_icon_tip2x).into(viewHolder.tvLevel);
            final ViewHolder finalViewHolder = viewHolder;
            // Records which position this holder now shows; the next bind of the recycled view
            // overwrites it.
            finalViewHolder.boundPosition = position;
            finalViewHolder.llparent.setOnClickListener(null);
            // The click listener is attached only once the avatar load finishes, whether it
            // succeeds or fails, so a row is not clickable while the load is pending. A callback
            // that reaches a row since recycled for another position is ignored.
            Glide.with(ctx).load(list.get(position + 3).getAvatar()).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    if (finalViewHolder.boundPosition != position) {
                        return;
                    }
                    finalViewHolder.ivHead.setImageBitmap(bitmap);
                    finalViewHolder.llparent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            list.get(position + 3).getId();
                            Intent intent = new Intent(DianjingApp.getAppContext(), OtherMessageActivity.class);
                            intent.putExtra("roommsgFromList", JsonUtil.toString(list.get(position + 3)));
                            // The bitmap is stored on the application before the activity starts,
                            // so it is in place when OtherMessageActivity runs. The entry itself
                            // travels as JSON under "roommsgFromList".
                            dianjingApp.setBitmap(bitmap);
                            ctx.startActivity(intent);
                        }
                    });
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    if (finalViewHolder.boundPosition != position) {
                        return;
                    }
                    // On failure the head shows Glide's error drawable, and a click passes a null
                    // bitmap.
                    finalViewHolder.ivHead.setImageDrawable(errorDrawable);
                    finalViewHolder.llparent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            list.get(position + 3).getId();
                            Intent intent = new Intent(DianjingApp.getAppContext(), OtherMessageActivity.class);
                            intent.putExtra("roommsgFromList", JsonUtil.toString(list.get(position + 3)));
                            dianjingApp.setBitmap(null);
                            ctx.startActivity(intent);
                        }
                    });
                }
            });
        } catch (Exception e) {
        }
        // getGender must be non-null. "0" picks the girl icon and any other value picks the boy
        // icon.
        if (list.get(position + 3).getGender().equals("0")) {
            viewHolder.ivgender.setImageResource(R.drawable.girl);
        } else {
            viewHolder.ivgender.setImageResource(R.drawable.boy);
        }

        return convertView;
    }

    class ViewHolder {
        TextView tvCode;
        CircleImageView ivHead;
        TextView tvName;
        ImageView tvLevel;
        TextView tvValue;
        ImageView ivgender;
        LinearLayout llparent;
        /**
         * Position last bound to this holder. The avatar callbacks compare it with their captured
         * position and drop results meant for an older position.
         */
        int boundPosition;
    }


}
