/*
 * RecyclerView adapter that lists the friends of a red-pack task, each with an avatar, nickname
 * and rich-level badge. At bind time each row stores its position in the item view tag. The
 * adapter is registered as the click listener of every row, reads the tag back and forwards it to
 * the OnItemClickListener from the constructor. The friend list is kept by reference, so its
 * current size drives getItemCount.
 */
package com.selnelor.tv.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selnelor.tv.R;
import com.selnelor.tv.bean.GetLevelResBean;
import com.selnelor.tv.bean.RoomRedPackBean;
import com.selnelor.tv.ui.widget.CustomRoundView;

import java.util.List;

public class RedBagFriendAdapter extends RecyclerView.Adapter<RedBagFriendAdapter.ViewHolder> implements View.OnClickListener {


    /**
     * 点击事件
     */
    private OnItemClickListener mOnItemClickListener = null;

    private Context ctx;
    private List<RoomRedPackBean.ResultDataBean.TaskDetailBean> friendlist;
    private GetLevelResBean getLevelResBean;
    private LayoutInflater mInflater;

    /**
     * The level data is passed in already parsed; if it is null, only the badge of each row is
     * skipped.
     */
    public RedBagFriendAdapter(Context ctx,OnItemClickListener mOnItemClickListener,List<RoomRedPackBean.ResultDataBean.TaskDetailBean> friendList,GetLevelResBean getLevelResBean){
        this.ctx = ctx;
        this.mOnItemClickListener = mOnItemClickListener;
        friendlist = friendList;
        this.getLevelResBean = getLevelResBean;
        mInflater = LayoutInflater.from(ctx);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root, so the parent does not apply the layout params of the row
        // XML's root view.
        View userView = mInflater.inflate(R.layout.my_friend_item, null);
        ViewHolder viewHolder = new ViewHolder(userView);
        // The same adapter instance handles clicks for every row, and the position comes from the
        // view tag.
        userView.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The tag is set before the try, so clicks keep working even when the image loads throw.
        holder.itemView.setTag(position);
        try {
            // A failed avatar load shows no_icon_tip2x instead.
            Glide.with(ctx).load(friendlist.get(position).getAvatar()).error(R.drawable.no_icon_tip2x).into(holder.head);
            holder.nickname.setText(friendlist.get(position).getNickname());
            // The rich level string is parsed and used as an index into the rich level data; a bad
            // value throws and is caught, after the nickname is set.
            Glide.with(ctx).load(getLevelResBean.getRichLevelData().get(Integer.parseInt(friendlist.get(position).getRich_level())).getPic()).into(holder.level);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return friendlist.size();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag holds the Integer position from onBindViewHolder, and it is unboxed here.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Looks up the badge, avatar and name views once per inflated row, so rebinding does not
     * search the view tree again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView level;
        private CustomRoundView head;
        private TextView nickname;

        public ViewHolder(View userView) {
            super(userView);
            level = (ImageView) userView.findViewById(R.id.iv_friendlevel);
            head = (CustomRoundView) userView.findViewById(R.id.crv_friendhead);
            nickname = (TextView) userView.findViewById(R.id.tv_friendname);
        }
    }
}
