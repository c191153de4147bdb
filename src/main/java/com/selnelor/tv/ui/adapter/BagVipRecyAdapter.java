/*
 * Lists the VIP entries of a bag response as a selectable list, showing each entry's title, expiry
 * and a VIP level icon. Icon addresses come from a map that the constructor builds once from the
 * VIP level data. As with the rider list, selection is held in each entry's classX field and drawn
 * only from it. Each row's position is stored as a view tag and handed to the listener on click.
 */
package com.selnelor.tv.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selnelor.tv.R;
import com.selnelor.tv.bean.GetBagMsgBean;
import com.selnelor.tv.bean.GetLevelResBean;
import com.selnelor.tv.utils.MapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BagVipRecyAdapter extends RecyclerView.Adapter<BagVipRecyAdapter.ViewHolder> 
	implements View.OnClickListener{
	private LayoutInflater mInflater;
	/**
	 * Maps a VIP level, written as a decimal string, to its icon address; onBindViewHolder looks
	 * it up by the entry's parsed level.
	 */
	private Map<String, String> vipmap;
	private GetLevelResBean getLevelResBean;
    private Context ctx;
    private OnItemClickListener mOnItemClickListener = null;
    private GetBagMsgBean getBagMsgBean;

    public BagVipRecyAdapter(Context ctx,GetLevelResBean getLevelResBean,GetBagMsgBean getBagMsgBean,OnItemClickListener mOnItemClickListener){
        this.ctx = ctx;
        this.getLevelResBean = getLevelResBean;
        this.getBagMsgBean = getBagMsgBean;
        this.mOnItemClickListener = mOnItemClickListener;
        mInflater = LayoutInflater.from(ctx);
        // The VIP level entries are copied into a fresh list before being handed to
        // MapUtils.toVipMap.
        List<GetLevelResBean.VipLevelDataBean> viplist = new ArrayList<GetLevelResBean.VipLevelDataBean>();
		viplist.addAll(getLevelResBean.getVipLevelData());
		vipmap = new HashMap<String, String>();
		// The map returned by toVipMap replaces the empty one created just above.
		vipmap = MapUtils.toVipMap(viplist, getLevelResBean,vipmap);
    }


    @Override
    public BagVipRecyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View userView = mInflater.inflate(R.layout.riderbag_hrolist_item, null);
        BagVipRecyAdapter.ViewHolder viewHolder = new BagVipRecyAdapter.ViewHolder(userView);
        userView.setOnClickListener(this);
        return viewHolder;
    }
    
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
    	// Set before anything can throw, so onClick always reads this row's position.
    	holder.itemView.setTag(position);
    	try {
			String title = getBagMsgBean.getResultData().getVipList().get(position).getTitle();
			holder.tv.setText(title);
			// Only the text before the first space of the expiry string is shown, followed by 到期
			// (expires).
			String time[] = getBagMsgBean.getResultData().getVipList().get(position).getExptime().split(" ");
			holder.tvtime.setText(time[0]+"到期");
			// The level is parsed and turned back into a string, so "03" and "3" both look up key
			// "3". Unlike the rider list, no one is subtracted here.
			int viplevel = Integer.parseInt(getBagMsgBean.getResultData().getVipList().get(position).getVip_level());
			Glide.with(ctx).load(vipmap.get(String.valueOf(viplevel)))
			.error(R.drawable.no_icon_tip2x)
			.into(holder.iv);
		} catch (Exception e) {
			// A non-numeric level or any other failure in this block is only logged, and the row
			// keeps whatever was set before it.
			e.printStackTrace();
		}
    	// This sits outside the try, so the selection styling still runs when the block above
    	// failed. Both branches reset the background and the marker because a recycled row may
    	// carry the other state.
    	if (getBagMsgBean.getResultData().getVipList().get(position).getClassX().equals("1")) {
			Drawable drawable =ctx.getResources().getDrawable(R.drawable.rider_bag_item_choose_on);
			holder.rlItemBack.setBackground(drawable);
			holder.ivChooseOn.setVisibility(View.VISIBLE);
		} else {
			holder.rlItemBack.setBackground(null);
			holder.ivChooseOn.setVisibility(View.GONE);
		}
    }

    @Override
    public int getItemCount() {
        return getBagMsgBean.getResultData().getVipList().size();
    }
    
    class ViewHolder extends RecyclerView.ViewHolder{
    	public ViewHolder(View userView) {
    		super(userView);
    		iv = (ImageView) userView.findViewById(R.id.iv_bagitem);
    		tv = (TextView) userView.findViewById(R.id.tv_bagitem);
    		tvtime = (TextView) userView.findViewById(R.id.tv_bagitem_time);
    		rlItemBack = (RelativeLayout) userView.findViewById(R.id.item_back);
    		ivChooseOn = (ImageView) userView.findViewById(R.id.choose_on);
    	}
    	private ImageView iv;
    	private TextView tv;
    	private TextView tvtime;
    	private RelativeLayout rlItemBack;
    	private ImageView ivChooseOn;
    	
    }
    
    /**
     * Marks the VIP entry at index as the one in use (classX "1"), the others "0". Does not refresh
     * the view.
     */
    public void setChooseIndex(int index){
		// An index outside the list, such as -1, marks every entry "0".
		int size = getBagMsgBean.getResultData().getVipList().size();
		for (int i = 0; i < size; i++) {
			if(i==index){
				getBagMsgBean.getResultData().getVipList().get(i).setClassX("1");
			}else {
				getBagMsgBean.getResultData().getVipList().get(i).setClassX("0");
			}
		}
	}
    
    @Override
	public void onClick(View v) {
    	if (mOnItemClickListener != null) {
			// The tag is the adapter position stored in onBindViewHolder.
			mOnItemClickListener.onItemClick(v, (int) v.getTag());
		}
	}

	public interface  OnItemClickListener{
        public void onItemClick(View view, int postion);
    }


}
