/*
 * Lists the rider entries of a bag response as a selectable list, showing each entry's title,
 * expiry and a level icon taken from the level resource data. The selection is stored in each ride
 * entry's classX field. setChooseIndex writes "1" to one entry and "0" to the rest, and
 * onBindViewHolder styles a row as chosen only from that field. Each bound row carries its
 * position as a view tag, which onClick passes to the listener given at construction.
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

public class BagRiderRecyAdapter extends RecyclerView.Adapter<BagRiderRecyAdapter.ViewHolder> 
	implements View.OnClickListener{
	private LayoutInflater mInflater;
	private GetLevelResBean getLevelResBean;
    private Context ctx;
    private OnItemClickListener mOnItemClickListener = null;
    private GetBagMsgBean getBagMsgBean;
    /**
     * Holds the last index passed to setChooseIndex or found by updateFirstChooseIndex, and is -1
     * until either runs.
     */
    private int nIndexChoose = -1;

    public BagRiderRecyAdapter(Context ctx,GetLevelResBean getLevelResBean,GetBagMsgBean getBagMsgBean,OnItemClickListener mOnItemClickListener){
        this.ctx = ctx;
        this.getLevelResBean = getLevelResBean;
        this.getBagMsgBean = getBagMsgBean;
        this.mOnItemClickListener = mOnItemClickListener;
        mInflater = LayoutInflater.from(ctx);
    }


    @Override
    public BagRiderRecyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View userView = mInflater.inflate(R.layout.riderbag_hrolist_item, null);
        BagRiderRecyAdapter.ViewHolder viewHolder = new BagRiderRecyAdapter.ViewHolder(userView);
        // One adapter-wide listener serves every row; the row is identified later by the tag set
        // in onBindViewHolder, not here.
        userView.setOnClickListener(this);
        return viewHolder;
    }
    
    @Override
    public void onBindViewHolder(BagRiderRecyAdapter.ViewHolder holder, int position) {
    	// Set first so the tag onClick reads is current even if the rest of binding throws.
    	holder.itemView.setTag(position);
    	try {
			String title = getBagMsgBean.getResultData().getRideList().get(position).getTitle();
			holder.tv.setText(title);
			// Only the text before the first space of the expiry string is shown, followed by 到期
			// (expires).
			String time[] = getBagMsgBean.getResultData().getRideList().get(position).getExptime().split(" ");
			holder.tvtime.setText(time[0]+"到期");
			int riderlevel = Integer.parseInt(getBagMsgBean.getResultData().getRideList().get(position).getRide_level());
			// Ride levels count from 1 while the level list is read from index 0, so level 3 reads
			// entry 2; a level of 0 or below is used unchanged.
			if(riderlevel>=1){
				riderlevel-=1;
			}
			String url = getLevelResBean.getRideLevelData().get(riderlevel).getPic_sta();
			Glide.with(ctx).load(url)
			.error(R.drawable.no_icon_tip2x)
			.into(holder.iv);
		} catch (Exception e) {
			// A failure anywhere in this block, such as a non-numeric level or a level past the
			// end of the list, leaves the row's text and icon partly set and is only logged.
			e.printStackTrace();
		}
    	// This sits outside the try, so the chosen styling is applied even when the block above
    	// failed. Both branches set the background and the marker because a recycled row may still
    	// show the other state.
    	if (getBagMsgBean.getResultData().getRideList().get(position).getClassX().equals("1")) {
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
        return getBagMsgBean.getResultData().getRideList().size();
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
     * Writes the choice into the entries themselves, and an index outside the list marks every
     * entry "0". Rows change only after the caller asks the adapter to rebind.
     */
    public void setChooseIndex(int index){
		nIndexChoose = index;
		int size = getBagMsgBean.getResultData().getRideList().size();
		for (int i = 0; i < size; i++) {
			if(i==index){
				getBagMsgBean.getResultData().getRideList().get(i).setClassX("1");
			}else {
				getBagMsgBean.getResultData().getRideList().get(i).setClassX("0");
			}
		}
	}
    
    /**
     * Scans the whole list without stopping, so if several entries are marked "1" the last one
     * wins; if none are, nIndexChoose keeps its previous value.
     */
    public void updateFirstChooseIndex() {
		int size = getBagMsgBean.getResultData().getRideList().size();
		for (int i = 0; i < size; i++) {
			if(getBagMsgBean.getResultData().getRideList().get(i).getClassX().equals("1")){
				nIndexChoose = i;
			}
		}
	}
    
    @Override
	public void onClick(View v) {
    	if (mOnItemClickListener != null) {
			// The tag is the adapter position stored at bind time.
			mOnItemClickListener.onItemClick(v, (int) v.getTag());
		}
	}

	public interface  OnItemClickListener{
        public void onItemClick(View view, int postion);
    }


}
