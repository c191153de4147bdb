/*
 * RecyclerView adapter listing who grabbed a red envelope, showing each entry's nickname and
 * amount. onBindViewHolder stores each row's position as its view tag. The single adapter-wide
 * click handler reads that tag back and reports the position to the OnItemClickListener passed to
 * the constructor; a null listener means clicks do nothing.
 */
package com.selnelor.tv.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnelor.tv.R;
import com.selnelor.tv.bean.GrabRedListBean;

import java.util.List;

/**
 * Describe：抢红包名单适配器
 */

public class GrabRVAdapter extends RecyclerView.Adapter<GrabRVAdapter.ViewHolder> implements View.OnClickListener {

    private Context ctx;
    /**
     * Holds the caller's list reference, so the row count and contents follow whatever that list
     * holds at bind time.
     */
    private List<GrabRedListBean.ResultDataBean.ListBean> userList;
    private LayoutInflater mInflater;
    private OnItemClickListener mOnItemClickListener = null;

    public GrabRVAdapter(Context ctx, List<GrabRedListBean.ResultDataBean.ListBean> userList, OnItemClickListener mOnItemClickListener) {
        this.ctx = ctx;
        this.userList = userList;
        this.mOnItemClickListener = mOnItemClickListener;
        mInflater = LayoutInflater.from(ctx);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View userView = mInflater.inflate(R.layout.video_grab_item, null);
        ViewHolder viewHolder = new ViewHolder(userView);
        // The adapter itself is the click listener for every row view; rows are told apart only by
        // the tag set in onBindViewHolder.
        userView.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Set on every bind, not only on creation, so a recycled view reports its new position
        // rather than the one it was first bound to.
        holder.itemView.setTag(position);
        // Any exception while filling either TextView is printed, and the row keeps whatever text
        // it had from an earlier bind.
        try {
            holder.tvNick.setText(userList.get(position).getNickname());
            holder.tvBean.setText(userList.get(position).getAmount());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return userList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvNick;
        private TextView tvBean;


        public ViewHolder(View userView) {
            super(userView);
            tvNick = (TextView) userView.findViewById(R.id.tv_grab_item_nick);
            tvBean = (TextView) userView.findViewById(R.id.tv_grab_item_bean);

        }
    }

    /**
     * The cast to int depends on onBindViewHolder having already stored an Integer tag on this
     * view.
     */
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }


    /**
     * item的点击事件接口
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }
}
