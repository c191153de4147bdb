/*
 * Fills a ranking list starting from the fourth entry, so row 0 shows list entry 3 as "No.4". Each
 * row shows the nickname, score, gender icon, a wealth-level icon picked by the entry's richlevel,
 * and the avatar. The avatar is loaded as a bitmap into a callback. If the holder is still bound
 * to the same row, the callback sets the image and installs a click that opens
 * OtherMessageActivity with the entry as JSON and leaves the bitmap on the application object.
 */
package com.selnelor.tv.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.selnelor.tv.DianjingApp;
import com.selnelor.tv.R;
import com.selnelor.tv.bean.GetLevelResBean;
import com.selnelor.tv.bean.RankListBean;
import com.selnelor.tv.ui.activity.OtherMessageActivity;
import com.selnelor.tv.ui.widget.CircleImageView;
import com.selnelor.tv.utils.okhttp.JsonUtil;

import java.util.List;

public class DayListAdapter extends BaseAdapter {

	Context ctx;
	private List<RankListBean.ResultDataBean> list;
	private GetLevelResBean data;
	private String selfid,strlevel;
	/**
	 * Application object used to hand the avatar bitmap to the next screen; it is set just before
	 * each startActivity.
	 */
	private final DianjingApp dianjingApp;

	public DayListAdapter(Context ctx, List<RankListBean.ResultDataBean> list,GetLevelResBean data,String id,String level) {
		this.ctx =ctx;
		this.list = list;
		this.data = data;
		this.selfid = id;
		this.strlevel = level;
		dianjingApp = (DianjingApp) this.ctx.getApplicationContext();
	}

	@Override
	public int getCount() {
		// The first three entries are not listed here, so a list of 5 gives 2 rows and a list of 2
		// or fewer gives 0.
		return list.size()-3 >=0?list.size()-3 : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// The child views are looked up once per new view and reused afterwards through the
			// tag.
			convertView = View.inflate(ctx, R.layout.lv_item_rankingpager,null);
			viewHolder.tvCode = (TextView) convertView.findViewById(R.id.user_top_num);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.user_name);
			viewHolder.tvLevel = (ImageView) convertView.findViewById(R.id.user_level);
			viewHolder.tvValue = (TextView) convertView.findViewById(R.id.user_value);
			viewHolder.ivHead = (CircleImageView) convertView.findViewById(R.id.user_head);
			viewHolder.ivgender = (ImageView) convertView.findViewById(R.id.user_gender);
			viewHolder.llparent = (LinearLayout) convertView.findViewById(R.id.ll_ranking_item_parent);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Rows start at the fourth entry, so position 0 gives 0+1+3 = 4 and position 5 gives 9.
		int truerank = position+1+3;
		// Recorded before the loads start so their callbacks can tell whether this view has since
		// been rebound.
		viewHolder.boundPosition = position;
		// Drops the click left from the row this view last showed, so a recycled view cannot open
		// the wrong user before its own avatar arrives.
		viewHolder.llparent.setOnClickListener(null);
		viewHolder.tvCode.setText("No."+truerank);
		viewHolder.tvName.setText(list.get(position+3).getNickname());
		//财富等级
		int rich = Integer.parseInt(list.get(position+3).getRichlevel());
		viewHolder.tvValue.setText(list.get(position+3).getScore());
		try {
			Glide.with(ctx).load(data.getRichLevelData().get(rich).getPic())
			.error(R.drawable.no_icon_tip2x)
			.into(viewHolder.tvLevel);
			
			// The row click is set only once the avatar loads or fails; until then a tap does
			// nothing, and a late load for an earlier position is ignored.
			Glide.with(ctx)
			.load(list.get(position+3).getAvatar())
			.asBitmap().into(new SimpleTarget<Bitmap>() {
				@Override
				public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
					if (viewHolder.boundPosition != position) {
						return;
					}
					viewHolder.ivHead.setImageBitmap(bitmap);
					viewHolder.llparent.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							String id=list.get(position+3).getId();
							Intent intent=new Intent(DianjingApp.getAppContext(),OtherMessageActivity.class);
							intent.putExtra("roommsgFromList", JsonUtil.toString(list.get(position+3)));
							// The avatar goes through the application object rather than the
							// Intent, and is stored just before the activity starts.
							dianjingApp.setBitmap(bitmap);
							ctx.startActivity(intent);
						}
					});
				}
				@Override
				public void onLoadFailed(Exception e, Drawable errorDrawable) {
					super.onLoadFailed(e, errorDrawable);
					if (viewHolder.boundPosition != position) {
						return;
					}
					viewHolder.ivHead.setImageDrawable(errorDrawable);
					viewHolder.llparent.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							String id=list.get(position+3).getId();
							Intent intent=new Intent(DianjingApp.getAppContext(),OtherMessageActivity.class);
							intent.putExtra("roommsgFromList", JsonUtil.toString(list.get(position+3)));
							// On a failed load the application object is given null instead of an
							// avatar.
							dianjingApp.setBitmap(null);
							ctx.startActivity(intent);
						}
					});
				}
			});
        } catch (Exception ex) {
        	
        }
		// Gender "0" shows the girl icon; any other value shows the boy icon.
		if (list.get(position+3).getGender().equals("0")) {
			viewHolder.ivgender.setImageResource(R.drawable.girl);
		} else {
			viewHolder.ivgender.setImageResource(R.drawable.boy);
		}
		return convertView;
	}
	
	class ViewHolder{
	    TextView tvCode;
		TextView tvName;
		ImageView tvLevel;
		TextView tvValue;
		CircleImageView ivHead;
		ImageView ivgender;
		LinearLayout llparent;
		/**
		 * The row this view was last bound to. For example, a view bound to row 2 and then rebound
		 * to row 7 ignores the row 2 avatar when it arrives.
		 */
		int boundPosition;
	}
}
