/*
 * Binds room entries into ListView rows. Each row shows the nickname with id, location, title,
 * viewer count or an offline label, an anchor-level badge, a cover thumbnail and a looping live
 * animation. The level badge comes from a GetLevelResBean that the constructor parses once from
 * JSON and that is indexed by each room's anchor level. Tapping a row starts LiveRoomActivity with
 * the room serialized by Gson and stores either the cover bitmap or null on DianjingApp. Because
 * getView runs for recycled rows, each asynchronous Glide callback checks the row's tag before
 * touching the holder.
 */
package com.selnelor.tv.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.selnelor.tv.DianjingApp;
import com.selnelor.tv.R;
import com.selnelor.tv.bean.GetLevelResBean;
import com.selnelor.tv.bean.RoomFocusLIstBean;
import com.selnelor.tv.ui.activity.LiveRoomActivity;
import com.selnelor.tv.utils.LogUtils;

import java.util.List;

public class HomePageFocusAdapter extends BaseAdapter{
	private Context ctx;
	List<RoomFocusLIstBean.ResultDataBean> list;
	private ViewHolder finalViewHolder;
	private String smallPicUrl;
	private AnimationDrawable animationDrawable;
	private final GetLevelResBean getLevelResBean;
	private String roommsgFromList;
	private String selfid;
	private String strtLevelResBean;
	private DianjingApp dianjingApp;
	private Bitmap bitmap;
	
	public HomePageFocusAdapter(Context ctx, List<RoomFocusLIstBean.ResultDataBean> list, String strtLevelResBean, String roommsgFromList, String selfid){
		this.ctx = ctx;
		this.list = list; 
		// Parsed once. If the JSON is null or lacks level data, the lookup in getView throws and
		// is caught there, and that row's later text fields keep whatever a recycled view showed
		// before.
		getLevelResBean = new Gson().fromJson(strtLevelResBean, GetLevelResBean.class);
		this.roommsgFromList  = roommsgFromList;
		this.selfid  = selfid;
		this.strtLevelResBean = strtLevelResBean;
		dianjingApp = DianjingApp.getInstance();
	}
	
	@Override
	public int getCount() {
		return list.size();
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
		final ViewHolder  viewHolder;
		if (convertView == null) {
			// A new row has its views looked up once and cached in the holder through the tag;
			// later calls with a recycled row reuse them.
			convertView = View.inflate(ctx, R.layout.lv_item_homepager, null);
			viewHolder = new ViewHolder();
			viewHolder.nickname = (TextView) convertView.findViewById(R.id.tv_homepage_usernick);
			viewHolder.local = (TextView) convertView.findViewById(R.id.tv_homepage_local);
			viewHolder.roomtitle = (TextView) convertView.findViewById(R.id.room_list_room_title);
			viewHolder.watchnum = (TextView) convertView.findViewById(R.id.tv_homepage_watchnum);
			viewHolder.main = (ImageView) convertView.findViewById(R.id.iv_homepage_item_main);
			viewHolder.level = (ImageView)convertView.findViewById(R.id.iv_zhubo_level);
			viewHolder.llParent = (LinearLayout) convertView.findViewById(R.id.ll_lv_focus_parent);
			viewHolder.rlParent = (RelativeLayout) convertView.findViewById(R.id.rl_lv_focus_parent);
			viewHolder.liveAnim = (ImageView) convertView.findViewById(R.id.iv_live_anim);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Until this row's cover loads, a tap opens the room bound now without a bitmap.
		final View.OnClickListener openRoom = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dianjingApp.setBitmap(null);
				Intent intent = new Intent(ctx, LiveRoomActivity.class);
				intent.putExtra("roommsgFromList",new Gson().toJson(list.get(position)));
				intent.putExtra("preview", list.get(position).getAvatar());
				ctx.startActivity(intent);
			}
		};
		viewHolder.rlParent.setOnClickListener(openRoom);
		viewHolder.llParent.setOnClickListener(openRoom);
		// The tag records which position this row is now bound to. The Glide callbacks compare
		// against it to drop results that arrive after the row was recycled for another position.
		viewHolder.rlParent.setTag(position);
		try {
			// The animation is reset and started on every bind, whether or not the room is live;
			// visibility is decided further down.
			viewHolder.liveAnim.setImageResource(R.drawable.live_anmi);
			animationDrawable = (AnimationDrawable) viewHolder.liveAnim.getDrawable();
			animationDrawable.start();
			
			
			String bigstrhead = list.get(position).getAvatar();
			
	        // An avatar that already names a thumbnail or smaller size is used as is. Otherwise,
	        // if it has an image extension, "_thum" is inserted before the last dot, so
	        // "img/abc.png" becomes "img/abc_thum.png". Any other URL is used unchanged.
	        if (bigstrhead.contains("_thum") || bigstrhead.contains("_middle") || bigstrhead.contains("_small")) {
	            smallPicUrl = bigstrhead;
	           
	        } else {
	            if (bigstrhead.contains(".jpg") || bigstrhead.contains(".png") || bigstrhead.contains(".gif") || bigstrhead.contains(".jpeg")) {
	                smallPicUrl = bigstrhead.substring(0, bigstrhead.lastIndexOf(".")) + "_thum" + bigstrhead.substring(bigstrhead.lastIndexOf("."), bigstrhead.length());
	                
	            } else {
	                smallPicUrl = bigstrhead;
	            
	            }
	        }
	        
			String roomid = list.get(position).getRoomid();
			String userid = list.get(position).getId();
			String watchnum = list.get(position).getOnlinenum();
			String nickname = list.get(position).getNickname();
			String strlocal = list.get(position).getLocation();
			String roomtitle = list.get(position).getRoom_name();
			// anchor_level is parsed and then used as a list index, so "3" selects
			// getAnchorLevelData().get(3). A non-numeric or out-of-range value throws and lands in
			// the outer catch.
			int levelno = Integer.parseInt(list.get(position).getAnchor_level());
			GetLevelResBean.AnchorLevelDataBean anchorLevelDataBean = getLevelResBean.getAnchorLevelData().get(levelno);
			String level = anchorLevelDataBean.getPic();
			String gametype = list.get(position).getGameclass();
			String gameid = list.get(position).getGameid();
			try {
				Glide.with(ctx)
						.load(level)
						.asBitmap()
						.into(viewHolder.level);
				final ViewHolder finalViewHolder1 = viewHolder;
				// This load only displays the cover, falling back to no_icon_tip2x.
				Glide.with(ctx)
						.load(smallPicUrl).error(R.drawable.no_icon_tip2x).into(viewHolder.main);
		
				// A second load into a SimpleTarget exists only to capture the bitmap; once it
				// finishes, the click handler is replaced by one that passes the bitmap.
				Glide.with(ctx)
					.load(smallPicUrl)
					.asBitmap()
					.error(R.drawable.no_icon_tip2x)
					.into(new SimpleTarget<Bitmap>() {
							@Override
						public void onResourceReady(final Bitmap bitmap,
								GlideAnimation<? super Bitmap> arg1) {
							// Integer.valueOf boxes the position so that equals compares it with
							// the Integer tag; a mismatch means the view now shows another room.
							if (!Integer.valueOf(position).equals(finalViewHolder1.rlParent.getTag())) {
								return;
							}
							finalViewHolder1.rlParent.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The bitmap travels through the application object rather
									// than the intent, and is set just before startActivity.
									dianjingApp.setBitmap(bitmap);
									Intent intent = new Intent(ctx, LiveRoomActivity.class);
									intent.putExtra("roommsgFromList",new Gson().toJson(list.get(position)));
									if(list != null){
										intent.putExtra("preview", list.get(position).getAvatar());
									}
									ctx.startActivity(intent);
								}
							});
							}
						
					@Override
					public void onLoadFailed(Exception e,
							Drawable errorDrawable) {
						if (!Integer.valueOf(position).equals(finalViewHolder1.rlParent.getTag())) {
							return;
						}
						// errorDrawable is the no_icon_tip2x drawable given to error() above.
						finalViewHolder1.main.setImageDrawable(errorDrawable);
						// On failure the handler on llParent passes no bitmap, while on success
						// rlParent's handler passes the loaded bitmap.
						finalViewHolder1.llParent.setOnClickListener(openRoom);
					}
				
					});
			} catch (Exception e) {
				e.printStackTrace();
				LogUtils.loge("exception  "+e.getMessage());
			}
			finalViewHolder = viewHolder;
			viewHolder.nickname.setText(nickname+"("+userid+")");
			// Only "1" counts as live. A null isopen throws here and is caught below, which leaves
			// the viewer count, title and location unset for this bind.
			if(list.get(position).getIsopen().equals("1")){
				viewHolder.watchnum.setText(watchnum+"人");
				viewHolder.liveAnim.setVisibility(View.VISIBLE);
			}else{
				viewHolder.watchnum.setText("未开播");
				// The animation is hidden here and shown again when the row shows a live room.
				viewHolder.liveAnim.setVisibility(View.GONE);
			}
			viewHolder.roomtitle.setText(roomtitle);
			viewHolder.local.setText(strlocal);
		} catch (Exception e) {
			LogUtils.loge("exception  "+e.getMessage());
		}
			
		return convertView;
		
	}
	class ViewHolder {
		TextView nickname;
		TextView roomtitle;
		TextView local;
		ImageView head;
		ImageView main;
		TextView watchnum;
		ImageView level;
		LinearLayout llParent;
		RelativeLayout rlParent;
		ImageView liveAnim;
	}
	

}
