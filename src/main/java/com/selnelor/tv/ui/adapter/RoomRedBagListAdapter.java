/*
 * Binds room entries into cards by status. Status "2" shows a count plus an optional label chosen
 * by the entry's red type, status "4" shows a countdown, and any other status is only logged. Each
 * card's click hands the listener the view, the bound position and the entry itself, so the caller
 * gets the object without looking it up. Bound timer views are collected so destroyAdapter can
 * tear them all down when the owner is finished.
 */
package com.selnelor.tv.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnelor.tv.R;
import com.selnelor.tv.bean.RoomRedPackBean;
import com.selnelor.tv.ui.widget.TimeTextView;
import com.selnelor.tv.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class RoomRedBagListAdapter extends RecyclerView.Adapter<RoomRedBagListAdapter.ViewHolder> {
    private Context ctx;
    private List<RoomRedPackBean.ResultDataBean.TomorrowListBean> tomorrowListBeanList;
    private LayoutInflater mInflater;
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * Filled by onBindViewHolder and emptied only by destroyAdapter.
     */
    private List<TimeTextView> timeTextViewList = new ArrayList<>();

    public interface OnItemClickListener {
        /**
         * The entry is passed alongside the position, so callers receive the exact object that was
         * bound to the card.
         */
        void onItemClick(View view, int postion, RoomRedPackBean.ResultDataBean.TomorrowListBean  item);
    }

    public RoomRedBagListAdapter(Context ctx, OnItemClickListener mOnItemClickListener, List<RoomRedPackBean.ResultDataBean.TomorrowListBean> tomorrowListBeanList) {
        this.ctx = ctx;
        this.mOnItemClickListener = mOnItemClickListener;
        this.tomorrowListBeanList = tomorrowListBeanList;

        mInflater = LayoutInflater.from(ctx);
    }

    @Override
    public RoomRedBagListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View userView = mInflater.inflate(R.layout.red_bag_item_room, null);

        RoomRedBagListAdapter.ViewHolder viewHolder = new RoomRedBagListAdapter.ViewHolder(userView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RoomRedBagListAdapter.ViewHolder holder, final int position) {

        // Declared final so the click listener below can capture the same entry.
        final RoomRedPackBean.ResultDataBean.TomorrowListBean tomorrowListBean = tomorrowListBeanList.get(position);

        if (tomorrowListBean.getStatus().equals("2")) {
            holder.tv_time.setVisibility(View.GONE);
            holder.rel_hb.setBackgroundResource(R.mipmap.hb_cai);
            holder.tv_num.setVisibility(View.VISIBLE);
            holder.tv_num.setText("X" + tomorrowListBean.getNum());
            LogUtils.loge( "redType   "+tomorrowListBean.getRedType());
            // Types "1" to "3" hide the label, while "4" and "5" show it with fixed text. Type "5"
            // also hides the count that was just made visible. Any other type leaves the label's
            // visibility as the recycled view had it.
            switch (tomorrowListBean.getRedType()){
                case "1":
                case "2":
                case "3":
                    holder.tv_redpack1_invite.setVisibility(View.GONE);

                    break;
                case "4":
                    holder.tv_redpack1_invite.setVisibility(View.VISIBLE);
                    holder.tv_redpack1_invite.setText("邀请红包");
                    break;
                case "5":
                    holder.tv_redpack1_invite.setVisibility(View.VISIBLE);
                    holder.tv_redpack1_invite.setText("新人红包");
                    holder.tv_num.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

        } else if (tomorrowListBean.getStatus().equals("4")) {
            // Hiding the label here keeps a view recycled from a status "2" card from still
            // showing it.
            holder.tv_redpack1_invite.setVisibility(View.GONE);
            holder.tv_time.setVisibility(View.VISIBLE);
            holder.rel_hb.setBackgroundResource(R.drawable.red_bag);
            holder.tv_num.setVisibility(View.GONE);
            // Seconds are scaled to milliseconds in long arithmetic and the current time is
            // subtracted, so an add time 30 seconds ahead of now gives 30000. That span is handed
            // to the timer before run is called.
            holder.tv_time.setTimes((tomorrowListBean.getAdd_Time() * 1000L - (long) System.currentTimeMillis()));
            holder.tv_time.run();
        } else {
            // Unknown statuses change no views, so a recycled card keeps whatever look it had
            // before.
            LogUtils.loge("loge " + tomorrowListBean.getStatus());
        }

        holder.rel_hb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position,tomorrowListBean);
                }
            }
        });
        // Appended on every bind, whichever status branch ran.
        timeTextViewList.add(holder.tv_time);
    }

    @Override
    public int getItemCount() {
        return tomorrowListBeanList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_num;
        TimeTextView tv_time;
        RelativeLayout rel_hb;
        TextView    tv_redpack1_invite;
        public ViewHolder(View view) {
            super(view);
            tv_time = (TimeTextView) view.findViewById(R.id.tv_time);
            tv_num = (TextView) view.findViewById(R.id.tv_num);
            rel_hb = (RelativeLayout) view.findViewById(R.id.rel_hb);
            tv_redpack1_invite = (TextView) view.findViewById(R.id.tv_redpack1_invite);
        }
    }

    /**
     * Calls destoryView on each collected timer, then clears the list so later binds start
     * collecting afresh.
     */
    public void destroyAdapter() {
        int i;
        for (i = 0; i < timeTextViewList.size(); i++) {
            timeTextViewList.get(i).destoryView();
        }
        timeTextViewList.clear();
    }
}
