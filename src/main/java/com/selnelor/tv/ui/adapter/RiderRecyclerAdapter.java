/*
 * Shows one strip of badge images: VIP entries first, then ride entries, both from one result bean
 * and resolved to pictures through level tables in a second bean. Adapter positions below the VIP
 * count map into the VIP list, and the rest map into the ride list shifted by that count. Glide
 * loads the resolved picture into the item's image view. Each item view carries its position as a
 * tag, and the adapter itself is the click listener that reads that tag back and forwards it.
 */
package com.selnelor.tv.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.selnelor.tv.R;
import com.selnelor.tv.bean.GetLevelResBean;
import com.selnelor.tv.bean.UserPopCardMsgBean;

import java.util.List;

public class RiderRecyclerAdapter extends RecyclerView.Adapter<RiderRecyclerAdapter.ViewHolder> implements View.OnClickListener {
    private Context ctx;
    private List riderList;
    private LayoutInflater mInflater;
    public OnItemClickListener mOnItemClickListener = null;
    //显示铭骑盒vip
    private UserPopCardMsgBean.ResultDataBean resultDataBean;
    //显示铭骑盒vip
    private GetLevelResBean getLevelResBean;

    /**
     * Both counts are read once in the constructor, so later changes to the bean's lists don't
     * change getItemCount. resultDataBean must be non-null and hold both lists.
     */
    private int vipListSize;
    private int riderListSize;


    public RiderRecyclerAdapter(Context ctx,OnItemClickListener mOnItemClickListener, List ridervipList, UserPopCardMsgBean.ResultDataBean resultDataBean, GetLevelResBean getLevelResBean) {
        this.mOnItemClickListener = mOnItemClickListener;
        this.ctx = ctx;
        this.riderList = ridervipList;
        this.resultDataBean = resultDataBean;
        this.getLevelResBean = getLevelResBean;
        vipListSize = resultDataBean.getVipList().size();
        riderListSize = resultDataBean.getRideList().size();

        mInflater = LayoutInflater.from(ctx);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View userView = mInflater.inflate(R.layout.rider_hrolist_item, null);
        ViewHolder viewHolder = new ViewHolder(userView);
        userView.setOnClickListener(this);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // onClick reads this tag back as an Integer, so it must be set before any click. The
        // listener set in onCreateViewHolder is set again here.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);

        try {
            // With 2 VIP entries and 3 ride entries there are 5 items: position 1 reads VIP index
            // 1, and position 3 reads ride index 3 - 2 = 1.
            if (position < vipListSize) {
                // The level string is parsed and turned back into a string before comparing, so
                // "07" matches a table level of "7". The first matching row wins and the method
                // returns. With no match, the image is left as it was.
                int viplevel = Integer.parseInt((String) resultDataBean.getVipList().get(position));
                List<GetLevelResBean.VipLevelDataBean> vipLevelData = getLevelResBean.getVipLevelData();
                for (int i = 0; i < vipLevelData.size(); i++) {
                    if (vipLevelData.get(i).getViplevel().equals("" + viplevel)) {
                        Glide.with(ctx).load(vipLevelData.get(i).getPic()).into(holder.viplv);
                        return;
                    }
                }
            } else {
                int riderlevel = Integer.parseInt((String) resultDataBean.getRideList().get(position - vipListSize));
                // Ride levels are 1-based: level 1 loads the pic_sta of row 0.
                Glide.with(ctx).load(getLevelResBean.getRideLevelData().get(riderlevel -1).getPic_sta()).into(holder.viplv);

            }
        } catch (Exception e) {
            // Parse, cast and out-of-range failures all land here, and the item keeps whatever
            // image it already had.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return vipListSize + riderListSize;
    }

    /**
     * Relies on the tag set in onBindViewHolder, since the value is unboxed from the view's tag.
     */
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView viplv;
        private RelativeLayout rlcontent;

        public ViewHolder(View userView) {
            super(userView);
            viplv = (ImageView) userView.findViewById(R.id.iv_mypager_vip);
            rlcontent = (RelativeLayout) userView.findViewById(R.id.rl_mypager_vip);

        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
