/*
 * Feeds a RecyclerView of a live room's users, where each item shows the avatar, nickname and
 * rich-level badge, with an avatar border colored by VIP level. Level data is parsed from a JSON
 * string given to the constructor, while the user list arrives later through setUserList and may
 * be null, giving a count of 0. The adapter is the click listener of every item view:
 * onBindViewHolder stores the position in the view's tag and onClick passes it on to the
 * OnItemClickListener.
 */
package com.selnelor.tv.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.selnelor.tv.R;
import com.selnelor.tv.bean.GetLevelResBean;
import com.selnelor.tv.bean.LiveRoomUserListBean;
import com.selnelor.tv.ui.widget.CustomRoundView;

import java.util.List;

public class UserListRecyclerViewAdapter extends RecyclerView.Adapter<UserListRecyclerViewAdapter.ViewHolder>
        implements View.OnClickListener{
    private Context ctx;
    private LayoutInflater mInflater;
    private GetLevelResBean getLevelResBean;
    private OnItemClickListener mOnItemClickListener = null;
    private List<LiveRoomUserListBean.UserListBean> userList = null;
    /**
     * Shared by all binds and recomputed from the photo URL on each one.
     */
    private String smallPicUrl;

    /**
     * No notify call is made here, so the shown items change only after the caller notifies the
     * adapter.
     */
    public void setUserList(List<LiveRoomUserListBean.UserListBean> userList) {
        this.userList = userList;
    }

    public UserListRecyclerViewAdapter(Context ctx, String strlevel, OnItemClickListener mOnItemClickListener) {
        this.ctx = ctx;
        this.mOnItemClickListener = mOnItemClickListener;
        try {
            // On a parse failure getLevelResBean stays null, and badge loading then fails inside
            // onBindViewHolder's try block.
            getLevelResBean = new Gson().fromJson(strlevel, GetLevelResBean.class);
        }catch (Exception e){
        }
        mInflater = LayoutInflater.from(ctx);
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private CustomRoundView head;
        private TextView tvUserName;
        private ImageView lv;

        public ViewHolder(View userView) {
            super(userView);
            lv = (ImageView) userView.findViewById(R.id.iv_userlist_item_lv);
            head = (CustomRoundView) userView.findViewById(R.id.iv_userList_item__headview);
            tvUserName = (TextView) userView.findViewById(R.id.user_name);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View userView = mInflater.inflate(R.layout.room_user_list_item, null);
        ViewHolder viewHolder = new ViewHolder(userView);
        // One listener, the adapter itself, serves every item; the position comes from the tag set
        // in onBindViewHolder.
        userView.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (userList != null) {
            // Rewritten on every bind so a recycled view reports its current position, not the one
            // it was created for.
            holder.itemView.setTag(position);
            try {
                int lv = userList.get(position).getRichLevel();
                String photourl = userList.get(position).getPhoto();
                if(1 == userList.get(position).getIsRobot()){
                    smallPicUrl = photourl;
                }else {
                    // URLs that already name a sized variant are kept as they are; for a known
                    // image extension "_small" goes in before the last dot, so "a/b.jpg" becomes
                    // "a/b_small.jpg"; any other URL is kept unchanged.
                    if (photourl.contains("_thum") || photourl.contains("_middle") || photourl.contains("_small")) {
                        smallPicUrl = photourl;
                    } else if (photourl.contains(".png") || photourl.contains(".jpg") || photourl.contains(".gif") || photourl.contains(".jpeg")) {
                        smallPicUrl = photourl.substring(0, photourl.lastIndexOf(".")) + "_small" + photourl.substring(photourl.lastIndexOf("."), photourl.length());
                    }else {
                        smallPicUrl = photourl;
                    }
                }
                // Robot users load the original photo URL; all others load the derived small one.
                if(1 == userList.get(position).getIsRobot()){
                    Glide.with(ctx).load(photourl).error(R.drawable.no_icon_tip2x).into(holder.head);
                }else {
                    Glide.with(ctx).load(smallPicUrl).error(R.drawable.no_icon_tip2x).into(holder.head);
                }
                // The rich level is used as a list index, so level 2 loads
                // getRichLevelData().get(2).getPic().
                Glide.with(ctx).load(getLevelResBean.getRichLevelData().get(lv)
                        .getPic()).asBitmap().into(holder.lv);
                holder.tvUserName.setText(userList.get(position).getNickname());
            }catch (Exception e){
            }
            // A separate try so the border is still set when the avatar, badge or name binding
            // above threw.
            try {
                int vip = userList.get(position).getVip();
                switch (vip) {
                    case 1:
                        holder.head.setBorderColor(Color.parseColor("#ff2a2a"));
                        break;
                    case 2:
                        holder.head.setBorderColor(Color.parseColor("#1e73ff"));
                        break;
                    case 3:
                        holder.head.setBorderColor(Color.parseColor("#fffd5c"));
                        break;
                    // Any VIP value outside 1 to 3 resets the border to transparent, so a recycled
                    // holder does not keep an earlier color.
                    default:
                        holder.head.setBorderColor(Color.TRANSPARENT);
                        break;
                }
                holder.head.setBorderWidth(2);
            }catch (Exception e){
            }
        }
    }

    @Override
    public int getItemCount() {
        return userList == null ? 0 : userList.size();
    }

    @Override
    public void onClick(View v) {
        if(mOnItemClickListener != null){
            // The tag holds the boxed position set in onBindViewHolder.
            mOnItemClickListener.onItemClick(v, (Integer)v.getTag());
        }
    }
}
