/*
 * Shows game icons in a RecyclerView and reports taps back through the OnItemClickListener given
 * to the constructor. Every item view shares the adapter itself as its click handler.
 * onBindViewHolder stores the row position in the view's tag, and onClick reads it back to tell
 * the listener which row was tapped.
 */
package com.selnelor.tv.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selnelor.tv.R;
import com.selnelor.tv.bean.RoomGameListBean;
import com.selnelor.tv.socket.Client;

import java.util.ArrayList;
import java.util.List;

public class GameListGVAdapter extends RecyclerView.Adapter<GameListGVAdapter.ViewHolder> implements View.OnClickListener{
    private List<RoomGameListBean.ResultDataBean> gamelist;
    private LayoutInflater mInflater;
    private Client client;
    private Context ctx;
    private RoomGameListBean gameListBean;

    /**
     * The list is kept by reference, so getItemCount follows whatever the caller later adds or
     * removes; the caller must still notify the adapter of such changes.
     */
    public GameListGVAdapter(Context ctx, List<RoomGameListBean.ResultDataBean> roomgamelist, Client client, OnItemClickListener mOnItemClickListener){
    	this.client = client;
    	this.ctx = ctx;
    	this.mOnItemClickListener = mOnItemClickListener;
        mInflater = LayoutInflater.from(ctx);
        gamelist = new ArrayList<RoomGameListBean.ResultDataBean>();
        gamelist = roomgamelist;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the layout_ attributes on the item root in the XML are not applied.
        View userView = mInflater.inflate(R.layout.video_gift_list_item, null);
        ViewHolder viewHolder = new ViewHolder(userView);
        userView.setOnClickListener(this);//设置监听器
        return viewHolder;
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Rebinding overwrites the tag, so a recycled view reports the position it currently
        // shows.
        holder.itemView.setTag(position);
        try {
            String url= gamelist.get(position).getGame_icon();
            Glide.with(ctx).load(url).placeholder(R.drawable.room_game_error_icon).dontAnimate().error(R.drawable.room_game_error_icon).into(holder.ivg);
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
    
    @Override
    public int getItemCount() {
        return gamelist.size();
    }
    class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView ivg;
        public ViewHolder(View userView) {
            super(userView);
            ivg = (ImageView) userView.findViewById(R.id.iv_gamelist_item);
        }
    }
    /**
     * May be null, in which case taps are ignored.
     */
    private OnItemClickListener mOnItemClickListener = null;
    
    //define interface
    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag set in onBindViewHolder is an Integer, unboxed here to the row index.
            mOnItemClickListener.onItemClick(v,(int)v.getTag());
        }
    }
}
