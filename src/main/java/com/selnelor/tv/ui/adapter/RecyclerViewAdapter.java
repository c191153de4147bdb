/*
 * RecyclerView adapter that shows live-room users with an avatar, a rich-level badge and a VIP
 * badge. The constructor parses the level JSON and builds a map, through MapUtils.toVipMap, that
 * is read by the VIP number as a string. Each bind stores the row's position in its item view tag.
 * The adapter is the click listener of every row and reads that tag back to call
 * OnItemClickListener. changeSoneLevel updates users' levels in place in the caller's list and
 * then rebinds everything.
 */
package com.selnelor.tv.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.selnelor.tv.R;
import com.selnelor.tv.bean.GetLevelResBean;
import com.selnelor.tv.bean.LiveRoomUserListBean;
import com.selnelor.tv.ui.widget.CustomRoundView;
import com.selnelor.tv.utils.MapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * 点击事件
     */
    private OnItemClickListener mOnItemClickListener = null;

    /**
     * 网络图片地址
     */
    private String smallPicUrl;
    private Context ctx;
    private List<LiveRoomUserListBean.UserListBean> userList;
    private GetLevelResBean getLevelResBean;
    private Map<String, String> vipmap;
    private LayoutInflater mInflater;

    /**
     * Any failure while parsing or mapping is swallowed. It leaves getLevelResBean or vipmap null,
     * and a later bind then shows the avatar but throws inside its try before setting the badges.
     */
    public RecyclerViewAdapter(Context ctx, List<LiveRoomUserListBean.UserListBean> mList, String strlevel, OnItemClickListener mOnItemClickListener){
        this.ctx = ctx;
        this.userList = mList;
        this.mOnItemClickListener = mOnItemClickListener;
        try {
            getLevelResBean = new Gson().fromJson(strlevel,
                    GetLevelResBean.class);
            // The VIP level data is copied into a fresh list before mapping. If that data is null,
            // addAll throws and vipmap is never created.
            List<GetLevelResBean.VipLevelDataBean> viplist = new ArrayList<>();
            viplist.addAll(getLevelResBean.getVipLevelData());
            // This empty map is passed in, and the field is then replaced by whatever toVipMap
            // returns.
            vipmap = new HashMap<String, String>();
            vipmap = MapUtils.toVipMap(viplist, getLevelResBean, vipmap);

        } catch (Exception e) {

        }
        mInflater = LayoutInflater.from(ctx);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root, so the parent does not apply the layout params of the row
        // XML's root view.
        View userView = mInflater.inflate(R.layout.video_hrolist_item, null);
        ViewHolder viewHolder = new ViewHolder(userView);
        // The same adapter instance handles clicks for every row, and the position comes from the
        // view tag.
        userView.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The tag is set before the try, so a click still reports the position even when image
        // loading throws.
        holder.itemView.setTag(position);
        try {
            int richLevel = userList.get(position).getRichLevel();
            String photourl = userList.get(position).getPhoto();
            if (1 == userList.get(position).getIsRobot()) {
                smallPicUrl = photourl;
            } else {
                if (photourl.contains("_thum") || photourl.contains("_middle") || photourl.contains("_small")) {
                    smallPicUrl = photourl;
                } else {
                    if (photourl.contains(".png") || photourl.contains(".jpg") || photourl.contains(".gif") || photourl.contains(".jpeg")) {
                        // Inserts "_small" before the last dot, for example ".../u/7.png" becomes
                        // ".../u/7_small.png".
                        smallPicUrl = photourl.substring(0, photourl.lastIndexOf(".")) + "_small" + photourl.substring(photourl.lastIndexOf("."), photourl.length());
                    } else {
                        smallPicUrl = photourl;
                    }
                }
            }

            if (1 == userList.get(position).getIsRobot()) {
                // The placeholder shows while the image loads, and dontAnimate skips the fade when
                // the image appears.
                Glide.with(ctx).load(photourl).placeholder(R.drawable.no_icon_tip2x).dontAnimate().error(R.drawable.no_icon_tip2x).into(holder.head);
            } else {
                Glide.with(ctx).load(smallPicUrl).placeholder(R.drawable.no_icon_tip2x).dontAnimate().error(R.drawable.no_icon_tip2x).into(holder.head);
            }
            int vip = userList.get(position).getVip();
            // VIP users get the getPic_r variant of the rich badge plus a VIP badge from vipmap.
            // Otherwise the plain badge loads, and transdot replaces any VIP badge left over from
            // a recycled row.
            if (vip > 0) {
                Glide.with(ctx).load(getLevelResBean.getRichLevelData().get(richLevel).getPic_r()).into(holder.richlv);
                Glide.with(ctx).load(vipmap.get(String.valueOf(vip))).into(holder.viplv);
            } else {
                Glide.with(ctx).load(getLevelResBean.getRichLevelData().get(richLevel).getPic()).into(holder.richlv);
                holder.viplv.setImageResource(R.drawable.transdot);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return userList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView viplv;
        private CustomRoundView head;
        private ImageView richlv;

        public ViewHolder(View userView) {
            super(userView);
            viplv = (ImageView) userView.findViewById(R.id.iv_userlist_item_viplv);
            head = (CustomRoundView) userView.findViewById(R.id.iv_userList_item__headview);
            richlv = (ImageView) userView.findViewById(R.id.iv_userlist_item_richlv);
        }
    }

    /**
     * The tag is the Integer position stored in onBindViewHolder, and it is unboxed here.
     */
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    /**
     * 改变某个人的等级
     * @param sUserID
     * @param sRichlevel
     * @param sVIp
     */
    public void changeSoneLevel(int sUserID, int sRichlevel, int sVIp) {
        // The loop scans the whole list, so every entry with a matching id is updated, not just
        // the first one.
        for (int i = 0; i < userList.size(); i++) {
            if (userList.get(i).getUserId() == sUserID) {

                // When both levels already match, the entry is left as it is.
                if(userList.get(i).getRichLevel() == sRichlevel &&
                        userList.get(i).getVip() == sVIp){

                }else{

                    userList.get(i).setRichLevel(sRichlevel);
                    userList.get(i).setVip(sVIp);
                }
            }
        }
        // Called even when no user matched or nothing changed, so every call rebinds all rows.
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
