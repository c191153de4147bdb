/*
 * Binds search results into list rows that show the avatar, gender, id, nickname, VIP and
 * rich-level badges, a follow/unfollow pair of buttons and a live-status label. The constructor
 * reads the current user's id and the cached level JSON from SPUtils and builds vipmap, which
 * getView uses to load badge images. Every listener and async callback in a row captures the bean
 * it was bound with and compares it by identity with the holder's bound field, so a recycled row
 * ignores results meant for an earlier item. Follow actions write the new state into the bean
 * itself, so a later rebind shows it even if the row was recycled meanwhile.
 */
package com.selnelor.tv.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.selnelor.tv.bean.LiveRoomFocusApiBean;
import com.selnelor.tv.bean.RoomMsgFromListBean;
import com.selnelor.tv.bean.SearchBean;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.ui.activity.LiveRoomActivity;
import com.selnelor.tv.ui.activity.OtherMessageActivity;
import com.selnelor.tv.ui.widget.CustomRoundView;
import com.selnelor.tv.utils.MD5Util;
import com.selnelor.tv.utils.MapUtils;
import com.selnelor.tv.utils.SPUtils;
import com.selnelor.tv.utils.ToastUtils;
import com.selnelor.tv.utils.okhttp.JsonUtil;
import com.selnelor.tv.utils.okhttp.VolleyListenerImp;
import com.selnelor.tv.utils.okhttp.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchListAdapter extends BaseAdapter
{
	private Context ctx;
	private List<SearchBean.ResultDataBean> list;
	/**
	 * Parsed from the cached "strlevel" JSON and may be null when nothing was cached; the
	 * constructor builds vipmap only when it is not null.
	 */
	private final GetLevelResBean getLevelResBean;
	private String selfid;
	private final DianjingApp dianjingApp;
	/**
	 * Keyed by VIP level as a decimal string, because getView looks it up with
	 * String.valueOf(vip); it stays empty when getLevelResBean is null.
	 */
	private Map<String, String> vipmap;

	public SearchListAdapter(Context ctx, List<SearchBean.ResultDataBean> list)
	{
		this.ctx = ctx;
		this.list = list;
		// Read once here, so every follow request this adapter signs uses the id that was stored
		// when the adapter was built.
		selfid = (String) SPUtils.getParam(ctx, "id", "");
		String strlevel = (String) SPUtils.getParam(ctx, "strlevel", "");
		getLevelResBean = new Gson().fromJson(strlevel,
				GetLevelResBean.class);
		dianjingApp = (DianjingApp) ctx.getApplicationContext();
		List<GetLevelResBean.VipLevelDataBean> viplist = new ArrayList<GetLevelResBean.VipLevelDataBean>();
		vipmap = new HashMap<String, String>();
		if (getLevelResBean != null)
		{
			viplist.addAll(getLevelResBean.getVipLevelData());
			// vipmap is replaced by toVipMap's return value, not only filled in place.
			vipmap = MapUtils.toVipMap(viplist,getLevelResBean,vipmap);
		}

	}

	@Override
	public int getCount()
	{
		// The list is held by reference, so the caller's later changes to it show here once the
		// list is redrawn.
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	/**
	 * Caches the row's child views so findViewById runs once per inflated row, not on every bind.
	 */
	class Viewholder
	{
		ImageView ivGender;// 性别
		CustomRoundView head;// 头像
		TextView tvid;
		TextView nickname;// 名称
		ImageView viplevel;
		ImageView richlevel;
		Button btFocus;
		Button btCancelFocus;
		LinearLayout llparent;
		TextView tv_openstate; // 开播状态
		/**
		 * Set on every getView; callbacks compare it with their captured bean to drop work for a
		 * row that now shows another item.
		 */
		SearchBean.ResultDataBean bound;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Viewholder viewholder = null;
		if (convertView == null)
		{
			convertView = View.inflate(ctx,
					R.layout.item_user_list_label, null);
			viewholder = new Viewholder();
			viewholder.ivGender = (ImageView) convertView
					.findViewById(R.id.gender);
			viewholder.head = (CustomRoundView) convertView
					.findViewById(R.id.head);
			viewholder.tvid = (TextView) convertView
					.findViewById(R.id.tv_userfollewlist_item_id);
			viewholder.nickname = (TextView) convertView
					.findViewById(R.id.name);
			viewholder.btFocus = (Button) convertView
					.findViewById(R.id.bt_userfollowlist_item_focus);
			viewholder.btCancelFocus = (Button) convertView
					.findViewById(R.id.bt_userfollowlist_item_cancel_focus);
			viewholder.viplevel = (ImageView) convertView
					.findViewById(R.id.icon_ready1);
			viewholder.richlevel = (ImageView) convertView
					.findViewById(R.id.icon_ready2);
			viewholder.llparent = (LinearLayout) convertView
					.findViewById(R.id.ll_userlist_parent);
			viewholder.tv_openstate = (TextView) convertView.findViewById(R.id.tv_openstate);
			convertView.setTag(viewholder);

		}
		else
		{
			viewholder = (Viewholder) convertView.getTag();
		}

		final SearchBean.ResultDataBean resultDataBean = list.get(position);
		// Both levels arrive as strings; vip is the vipmap key and the border-color case, and rich
		// is an index into the rich level list.
		int vip = Integer.parseInt(resultDataBean.getVip_level());
		int rich = Integer.parseInt(resultDataBean.getRich_level());
		final Viewholder finalViewholder = viewholder;
		finalViewholder.bound = resultDataBean;
		// Default row click, used until the avatar bitmap is ready; it sets the app-wide bitmap to
		// null rather than leaving one from an earlier click.
		final View.OnClickListener openProfile = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DianjingApp.getAppContext(),OtherMessageActivity.class);
				intent.putExtra("roommsgFromList", JsonUtil.toString(resultDataBean));
				dianjingApp.setBitmap(null);
				ctx.startActivity(intent);
			}
		};
		// Set before the image load so the row is clickable even if the load never completes or
		// the try block throws.
		finalViewholder.llparent.setOnClickListener(openProfile);
		try {
			// Loads into a SimpleTarget instead of the view so the bitmap is also available to
			// hand to dianjingApp when the row is clicked.
			Glide.with(ctx).load(resultDataBean.getAvatar()).asBitmap().error(R.drawable.no_icon_tip2x).into(new SimpleTarget<Bitmap>() {
				@Override
				public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
					if (finalViewholder.bound != resultDataBean) return;
					finalViewholder.head.setImageBitmap(resource);
					// Swaps in a listener that carries this row's loaded avatar bitmap to the
					// profile screen.
					finalViewholder.llparent.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(DianjingApp.getAppContext(),OtherMessageActivity.class);
							intent.putExtra("roommsgFromList", JsonUtil.toString(resultDataBean));
							dianjingApp.setBitmap(resource);
							ctx.startActivity(intent);
						}
					});
				}
				@Override
				public void onLoadFailed(Exception e, Drawable errorDrawable) {
					super.onLoadFailed(e, errorDrawable);
					if (finalViewholder.bound != resultDataBean) return;
					finalViewholder.head.setImageDrawable(errorDrawable);
					// On failure the row keeps the click that passes no bitmap.
					finalViewholder.llparent.setOnClickListener(openProfile);
				}
			});
			Glide.with(ctx).load(vipmap.get(String.valueOf(vip))).asBitmap().into(viewholder.viplevel);
			// rich picks the badge by position, so a rich level of 3 loads
			// getRichLevelData().get(3).getPic(); any exception in these three loads is caught so
			// the rest of the row still binds.
			Glide.with(ctx).load(getLevelResBean.getRichLevelData().get(rich).getPic()).asBitmap().into(viewholder.richlevel);
		}catch (Exception e){
		}

			// VIP levels 1, 2 and 3 each get their own border color; every other value resets it
			// to transparent so a recycled row does not keep an earlier border.
			switch (vip) {
				case 1:
					viewholder.head.setBorderColor(Color.parseColor("#ff2a2a"));
					break;
				case 2:
					viewholder.head.setBorderColor(Color.parseColor("#1e73ff"));
					break;
				case 3:
					viewholder.head.setBorderColor(Color.parseColor("#fffd5c"));
					break;
				default:
					viewholder.head.setBorderColor(Color.TRANSPARENT);
					break;
			}

		// Only "0" shows the girl icon; any other value, including null, shows the boy icon.
		if ("0".equals(resultDataBean.getGender()))
		{
			viewholder.ivGender.setImageResource(R.drawable.girl);
		}
		else
		{
			viewholder.ivGender.setImageResource(R.drawable.boy);
		}
		viewholder.tvid.setText(resultDataBean.getId());
		viewholder.nickname.setText(resultDataBean.getNickname());
		// "0" means not yet followed and shows the follow button; any other value shows the cancel
		// button.
		if (resultDataBean.getIsfollow().equals("0"))
		{
			viewholder.btFocus.setVisibility(View.VISIBLE);
			viewholder.btCancelFocus.setVisibility(View.GONE);
		}
		else
		{
			viewholder.btFocus.setVisibility(View.GONE);
			viewholder.btCancelFocus.setVisibility(View.VISIBLE);
		}
		viewholder.btFocus.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				ToastUtils.showTaost(SearchListAdapter.this.ctx,"关注");
				String aimid = resultDataBean.getId();
				long time = System.currentTimeMillis();
				// The signature is the MD5 of "add", selfid, the target id, the millisecond time
				// and publicKey concatenated in that order; the query sends the same selfid,
				// otherid and time so the values can be checked against it.
				String sign = MD5Util.md5Hex("add"+ selfid + aimid +  time + IpAddressContant.publicKey);
				String url = IpAddressContant.memberFocusApi + "action=follow&type=add&selfid="+ selfid +"&otherid="+aimid+"&time="+time+"&sign="+sign;
				VolleyRequest volleyRequest = new VolleyRequest(ctx, url, url);
				volleyRequest.setVolleyListener(new VolleyListenerImp<LiveRoomFocusApiBean>(ctx,LiveRoomFocusApiBean.class) {
					@Override
					public void dataOk(LiveRoomFocusApiBean obj) {
						// The bean is updated even when the row was recycled, so the next getView
						// for this item shows the cancel button.
						resultDataBean.setIsfollow("1");
						if (finalViewholder.bound == resultDataBean) {
							finalViewholder.btCancelFocus.setVisibility(View.VISIBLE);
							finalViewholder.btFocus.setVisibility(View.GONE);
						}
					}
				});
			}
		});
		viewholder.btCancelFocus.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ToastUtils.showTaost(SearchListAdapter.this.ctx,"取消关注");
				String aimid = resultDataBean.getId();
				long time = System.currentTimeMillis();
				// Same scheme as following, but with "cancel" as the leading part of the signed
				// string and as the type parameter.
				String sign = MD5Util.md5Hex("cancel"+ selfid + aimid +  time + IpAddressContant.publicKey);
				String url = IpAddressContant.memberFocusApi + "action=follow&type=cancel&selfid="+ selfid +"&otherid="+aimid+"&time="+time+"&sign="+sign;
				VolleyRequest volleyRequest = new VolleyRequest(ctx, url, url);
				volleyRequest.setVolleyListener(new VolleyListenerImp<LiveRoomFocusApiBean>(ctx,LiveRoomFocusApiBean.class) {
					@Override
					public void dataOk(LiveRoomFocusApiBean obj) {
						// The bean is updated first; the buttons swap only if the row still shows
						// this item.
						resultDataBean.setIsfollow("0");
						if (finalViewholder.bound == resultDataBean) {
							finalViewholder.btFocus.setVisibility(View.VISIBLE);
							finalViewholder.btCancelFocus.setVisibility(View.GONE);
						}
					}
				});
			}
		});

		// "1" shows a live label, "0" a gray not-live label, and any other value hides the label.
		if ("1".equals(resultDataBean.getIsopen()))
		{
			viewholder.tv_openstate.setVisibility(View.VISIBLE);
			viewholder.tv_openstate.setText("已开播");
			viewholder.tv_openstate.setTextColor(ctx.getResources().getColor(R.color._fc8989));
		}
		else if ("0".equals(resultDataBean.getIsopen()))
		{
			viewholder.tv_openstate.setVisibility(View.VISIBLE);
			viewholder.tv_openstate.setText("未开播");
			viewholder.tv_openstate.setTextColor(ctx.getResources().getColor(R.color.textGray));
		}
		else
		{
			viewholder.tv_openstate.setVisibility(View.GONE);
		}
		viewholder.tv_openstate.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Clicking a not-live label does nothing.
				if ("1".equals(resultDataBean.getIsopen()))
				{
					Intent intent = new Intent(DianjingApp.getAppContext(),LiveRoomActivity.class);
					// Converts the search bean through JSON so the fields with matching names
					// carry over into a RoomMsgFromListBean.
					RoomMsgFromListBean roomMsgFromListBean = new Gson().fromJson(JsonUtil.toString(resultDataBean),
							RoomMsgFromListBean.class);
					// Copies room_id into roomid, so the live room extra has the room id under
					// both names.
					roomMsgFromListBean.setRoomid(roomMsgFromListBean.getRoom_id());
					intent.putExtra("roommsgFromList", JsonUtil.toString(roomMsgFromListBean));
					ctx.startActivity(intent);
				}
			}
		});
		return convertView;
	}
}
