/*
 * Binds a list of response entries into cards that show either a count or a countdown, depending
 * on each entry's status string. onBindViewHolder picks the look for each entry and wires the
 * card's click to the listener with the bound position. It also records the card's timer view, and
 * destroyAdapter later walks those recorded timers and tears each one down. The owner should
 * therefore call destroyAdapter when the list is no longer shown.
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
import com.selnelor.tv.okhttpbean.response.MyIncomingResp;
import com.selnelor.tv.ui.widget.TimeTextView;
import com.selnelor.tv.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class RedBagListAdapter extends RecyclerView.Adapter<RedBagListAdapter.ViewHolder> {
    private Context ctx;
    private List<MyIncomingResp.TomorrowListBean> tomorrowListBeanList;
    private LayoutInflater mInflater;
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * Holds every timer view that has been bound, so destroyAdapter can still reach them after
     * their holders scroll away or are recycled.
     */
    private List<TimeTextView> timeTextViewList = new ArrayList<>();
    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }
    /**
     * The list is stored as passed, and getItemCount and binding read it directly.
     */
    public RedBagListAdapter(Context ctx,OnItemClickListener   mOnItemClickListener,  List<MyIncomingResp.TomorrowListBean> tomorrowListBeanList) {
        this.ctx = ctx;
        this.mOnItemClickListener =  mOnItemClickListener;
        this.tomorrowListBeanList  =  tomorrowListBeanList;

        mInflater = LayoutInflater.from(ctx);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View userView = mInflater.inflate(R.layout.red_bag_item, null);

        ViewHolder viewHolder = new ViewHolder(userView);
        return viewHolder;
    }
     @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

         MyIncomingResp.TomorrowListBean tomorrowListBean = tomorrowListBeanList.get(position);
         // Status "2" hides the timer and shows the count as "X" plus the number on the hb_cai
         // background, so a num of 3 reads "X3". Status "4" shows the countdown instead. Any other
         // status is only logged and leaves the recycled views as they were.
         if (tomorrowListBean.getStatus().equals("2")) {
             holder.tv_time.setVisibility(View.GONE);
             holder.rel_hb.setBackgroundResource(R.mipmap.hb_cai);
             holder.tv_num.setVisibility(View.VISIBLE);
             holder.tv_num.setText("X"+tomorrowListBean.getNum());
         } else if (tomorrowListBean.getStatus().equals("4")) {
             holder.tv_time.setVisibility(View.VISIBLE);
             holder.rel_hb.setBackgroundResource(R.drawable.red_bag);
             holder.tv_num.setVisibility(View.GONE);
             // The add time is treated as seconds and scaled to milliseconds before the current
             // time is subtracted, and the 1000L literal keeps the product in long arithmetic. An
             // add time 90 seconds ahead of now gives 90000, and a past add time gives a negative
             // span.
             holder.tv_time.setTimes((tomorrowListBean.getAdd_Time()*1000L - (long)System.currentTimeMillis()));
             holder.tv_time.run();
         }else{
             LogUtils.loge("loge "+tomorrowListBean.getStatus());
         }
        // position is captured at bind time, so the listener reports the index the entry had when
        // this card was bound.
        holder.rel_hb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v,position);
                }
            }
        });
        // Appended on every bind, including status "2" where the timer is hidden.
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
        public ViewHolder(View view) {
            super(view);
            tv_time = (TimeTextView) view.findViewById(R.id.tv_time);
            tv_num = (TextView) view.findViewById(R.id.tv_num);
            rel_hb = (RelativeLayout) view.findViewById(R.id.rel_hb);
        }
    }
    /**
     * Calls destoryView on each collected timer and then empties the list, so later binds start
     * collecting again.
     */
    public void   destroyAdapter(){
        int i;
        for (  i = 0 ; i< timeTextViewList.size() ; i++){
            timeTextViewList.get(i).destoryView();
        }
        timeTextViewList.clear();
    }
}
