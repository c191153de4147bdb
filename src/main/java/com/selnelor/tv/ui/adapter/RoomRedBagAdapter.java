/*
 * Presents a fixed set of ten items from the room_red_bag_item layout with no backing data.
 * Binding only tags each view with its position, and the adapter itself listens to every item
 * view. A click passes the clicked view and its tagged position to OnItemClickListener.
 */
package com.selnelor.tv.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selnelor.tv.R;
import com.selnelor.tv.ui.widget.CustomRoundView;

public class RoomRedBagAdapter extends RecyclerView.Adapter<RoomRedBagAdapter.ViewHolder> implements View.OnClickListener {
    private Context ctx;
    private LayoutInflater mInflater;
    private OnItemClickListener mOnItemClickListener = null;

    public RoomRedBagAdapter(Context ctx, OnItemClickListener mOnItemClickListener) {
        this.ctx = ctx;
        this.mOnItemClickListener = mOnItemClickListener;
        mInflater = LayoutInflater.from(ctx);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View userView = mInflater.inflate(R.layout.room_red_bag_item, null);
        ViewHolder viewHolder = new ViewHolder(userView);
        // A single listener, the adapter, is shared by every item view and tells them apart only
        // by tag.
        userView.setOnClickListener(this);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // onClick unboxes this tag, so each bound view gets its position here before it can be
        // clicked.
        holder.itemView.setTag(position);

    }

    @Override
    public int getItemCount() {
        // The count is constant, so the list never grows or shrinks whatever the caller holds.
        return 10;
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private  ImageView  richlv ;
        private  ImageView  viplv ;
        private  CustomRoundView   head ;

        public ViewHolder(View userView) {
            super(userView);


        }


    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
