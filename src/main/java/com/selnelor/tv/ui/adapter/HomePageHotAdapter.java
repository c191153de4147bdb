/*
 * Binds room entries into ListView rows that show a level badge, a cover thumbnail, the viewer
 * count and a live animation. A row has no click handler until its cover bitmap load ends. The
 * holder's boundPosition marks which position the row shows, and each Glide callback checks it
 * before installing a handler that opens LiveRoomActivity with the room as JSON. That handler
 * stores the bitmap on DianjingApp, or null if the load failed, before the activity starts.
 */
package com.selnelor.tv.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.selnelor.tv.ui.activity.MainActivity;

import java.util.List;

public class HomePageHotAdapter extends BaseAdapter {
	private Context ctx;
	List<RoomFocusLIstBean.ResultDataBean> list;
	private ViewHolder finalViewHolder;
	private String smallPicUrl;
	private AnimationDrawable animationDrawable;
	private GetLevelResBean getLevelResBean;
	private final DianjingApp dianjingApp;

	public HomePageHotAdapter(Context ctx, List<RoomFocusLIstBean.ResultDataBean> list,
			String strgetLevelResBean, MainActivity activity) {
		this.ctx = ctx;
		this.list = list;
		// Gson returns null for null JSON; getView then skips the level lookup.
		getLevelResBean = new Gson().fromJson(strgetLevelResBean, GetLevelResBean.class);

		// The activity's Application must be a DianjingApp, or this cast throws.
		dianjingApp = (DianjingApp) activity.getApplication();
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
	public View getView(final int position, View convertView, ViewGroup parentarent) {
		final ViewHolder  viewHolder;
		if (convertView == null) {
			convertView = View.inflate(ctx, R.layout.lv_item_homepager, null);
			viewHolder = new ViewHolder();
			viewHolder.nickname = (TextView) convertView.findViewById(R.id.tv_homepage_usernick);
			viewHolder.roomtitle = (TextView) convertView.findViewById(R.id.room_list_room_title);
			viewHolder.local = (TextView) convertView.findViewById(R.id.tv_homepage_local);
			viewHolder.watchnum = (TextView) convertView.findViewById(R.id.tv_homepage_watchnum);
			viewHolder.main = (ImageView) convertView.findViewById(R.id.iv_homepage_item_main);
			viewHolder.level = (ImageView) convertView.findViewById(R.id.iv_zhubo_level);
			viewHolder.llParent = (LinearLayout) convertView.findViewById(R.id.ll_lv_focus_parent);
			viewHolder.liveAnim = (ImageView) convertView.findViewById(R.id.iv_live_anim);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Restarted on every bind; the visibility set below decides whether it shows.
		viewHolder.liveAnim.setImageResource(R.drawable.live_anmi);
		animationDrawable = (AnimationDrawable) viewHolder.liveAnim.getDrawable();
		animationDrawable.start();
		
		String bigstrhead = list.get(position).getAvatar();
		
        // An existing size suffix keeps the URL, an image extension gets "_thum" before the last
        // dot ("a/b.jpg" becomes "a/b_thum.jpg"), and anything else is unchanged. A null avatar
        // throws out of getView, since this part has no try.
        if (bigstrhead.contains("_thum") || bigstrhead.contains("_middle") || bigstrhead.contains("_small")) {
            smallPicUrl = bigstrhead;
           
        } else {
            if (bigstrhead.contains(".jpg") || bigstrhead.contains(".png") || bigstrhead.contains(".gif") || bigstrhead.contains(".jpeg")) {
                smallPicUrl = bigstrhead.substring(0, bigstrhead.lastIndexOf(".")) + "_thum" + bigstrhead.substring(bigstrhead.lastIndexOf("."), bigstrhead.length());
                
            } else {
                smallPicUrl = bigstrhead;
            
            }
        }
        Log.i("smallPicUrl",smallPicUrl);
		String roomid = list.get(position).getRoomid();
		String userid = list.get(position).getId();
		String watchnum = list.get(position).getOnlinenum();
		String nickname = list.get(position).getNickname();
		String strlocal = list.get(position).getLocation();
		String roomtitle = list.get(position).getRoom_name();
		String gametype = list.get(position).getGameclass();
		String gameid = list.get(position).getGameid();
		// Without level data the badge URL stays "0", which Glide is asked to load like any other
		// string.
		String level = "0";
		if(getLevelResBean != null){
			// This lookup is outside the try, so a non-numeric or out-of-range anchor_level throws
			// out of getView.
			int levelno = Integer.parseInt(list.get(position).getAnchor_level());
			GetLevelResBean.AnchorLevelDataBean anchorLevelDataBean = getLevelResBean.getAnchorLevelData().get(levelno);
			level = anchorLevelDataBean.getPic();
		}
		try {
			// Glide cancels any earlier request into the same ImageView, so a recycled row does
			// not receive a stale badge.
			Glide.with(ctx)
					.load(level)
					.asBitmap()
					.into(viewHolder.level);
			final ViewHolder finalViewHolder1 = viewHolder;
			Glide.with(ctx)
					.load(smallPicUrl).error(R.drawable.no_icon_tip2x).into(viewHolder.main);
	
			// The click handler is set only once this bitmap load finishes; until then a tap on
			// the row does nothing, and a late load for an earlier position is ignored.
			finalViewHolder1.boundPosition = position;
			// Clearing first keeps a recycled row from opening the room it showed before.
			finalViewHolder1.llParent.setOnClickListener(null);
			Glide.with(ctx)
				.load(smallPicUrl)
				.asBitmap()
				.error(R.drawable.no_icon_tip2x)
				.into(new SimpleTarget<Bitmap>() {
						@Override
					public void onResourceReady(final Bitmap bitmap,
							GlideAnimation<? super Bitmap> arg1) {
					// boundPosition is rewritten on every bind, so only the latest request for
					// this holder may install a handler.
					if (finalViewHolder1.boundPosition != position) return;
					finalViewHolder1.llParent.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A handler left from a longer list does nothing once its position is gone.
							if (position >= list.size()) return;
							dianjingApp.setBitmap(bitmap);
							// The room is serialized with Gson at tap time, from the list as it is
							// then.
							Intent intent = new Intent(ctx, LiveRoomActivity.class);
							intent.putExtra("roommsgFromList",new Gson().toJson(list.get(position)));
							intent.putExtra("preview", list.get(position).getAvatar());
							ctx.startActivity(intent);
						}
					});
					}
				
				@Override
				public void onLoadFailed(Exception e,
						Drawable errorDrawable) {
					if (finalViewHolder1.boundPosition != position) return;
					// Shows the error drawable passed by Glide, which is the one set with error()
					// above.
					finalViewHolder1.main.setImageDrawable(errorDrawable);
					finalViewHolder1.llParent.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A handler left from a longer list does nothing once its position is gone.
							if (position >= list.size()) return;
							// Passes null because no bitmap was loaded.
							dianjingApp.setBitmap(null);
							Intent intent = new Intent(ctx, LiveRoomActivity.class);
							intent.putExtra("roommsgFromList",new Gson().toJson(list.get(position)));
							intent.putExtra("preview", list.get(position).getAvatar());
							ctx.startActivity(intent);
						}
					});
				}
			
				});
		} catch (Exception e) {

		}

		finalViewHolder = viewHolder;

		// Reached even if a Glide call threw, since that exception is discarded.
		viewHolder.nickname.setText(nickname+"("+userid+")");
		// Only "1" counts as live; a null isopen throws here.
		if(list.get(position).getIsopen().equals("1")){
			viewHolder.liveAnim.setVisibility(View.VISIBLE);
			viewHolder.watchnum.setText(watchnum+"人");
		}else{
			viewHolder.watchnum.setText("未开播");
			viewHolder.liveAnim.setVisibility(View.GONE);
		}
		viewHolder.local.setText(strlocal);
		viewHolder.roomtitle.setText(roomtitle);
		return convertView;
		
	}
	class ViewHolder {
		TextView nickname;
		TextView roomtitle;
		TextView local;
		ImageView main;
		TextView watchnum;
		ImageView level;
		LinearLayout llParent;
		ImageView liveAnim;
		int boundPosition;
	}
	

}
