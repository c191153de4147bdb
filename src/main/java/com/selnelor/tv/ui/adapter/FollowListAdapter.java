/*
 * Lists the anchors the user follows in a plain BaseAdapter. Each row is built from
 * item_user_list_label, and its views are cached in a Viewholder kept as the row's tag. The
 * constructor parses the level-config JSON once into getLevelResBean and vipmap, which getView
 * reads for the rich and VIP icons. Avatars load asynchronously through Glide. Because rows are
 * reused, each holder records the item it was last bound to, and the callbacks drop results meant
 * for any other item. The follow and cancel buttons call addFocus or cancelFocus, which send a
 * signed request and on success update the item's isfollow and the holder's buttons.
 */
package com.selnelor.tv.ui.adapter;

import android.app.Activity;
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
import com.selnelor.tv.bean.UserFollowListBean;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.ui.activity.LiveRoomActivity;
import com.selnelor.tv.ui.activity.OtherMessageActivity;
import com.selnelor.tv.ui.widget.CustomRoundView;
import com.selnelor.tv.utils.LogUtils;
import com.selnelor.tv.utils.MD5Util;
import com.selnelor.tv.utils.MapUtils;
import com.selnelor.tv.utils.ToastUtils;
import com.selnelor.tv.utils.okhttp.JsonUtil;
import com.selnelor.tv.utils.okhttp.VolleyListenerImp;
import com.selnelor.tv.utils.okhttp.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 *  用户关注的主播
 *
 */
public class FollowListAdapter extends BaseAdapter {
	Context ctx;
	private List<UserFollowListBean.ResultDataBean> followlist;
	private GetLevelResBean getLevelResBean;
	private Activity activity;
	private final DianjingApp dianjingApp;
	private String strlevel;
	private String smallPicUrl;
	private Map<String,String> vipmap;
	String  selfid;

	/**
	 * If strlevel parses to null, vipmap stays an empty map and getLevelResBean stays null. The
	 * rich-icon line in getView then throws into its catch. The Activity is needed for the
	 * DianjingApp cast and for finish() in the load-failure path.
	 */
	public FollowListAdapter(Context ctx,List<UserFollowListBean.ResultDataBean> followlist,String selfid, String strlevel,Activity activity) {
		super();
		this.ctx=ctx;
		this.followlist=followlist;
		this.selfid = selfid;
		getLevelResBean = new Gson().fromJson(strlevel, GetLevelResBean.class);
		this.strlevel = strlevel;
		this.activity = activity;
		dianjingApp = (DianjingApp) activity.getApplication();
		List<GetLevelResBean.VipLevelDataBean> viplist = new ArrayList<>();
		vipmap = new HashMap<>();
		if (getLevelResBean != null) {
			viplist.addAll(getLevelResBean.getVipLevelData());
			vipmap = MapUtils.toVipMap(viplist,getLevelResBean,vipmap);
		}
	}

	@Override
	public int getCount() {
		// The count reads followlist directly, so items added to or removed from that list count
		// on the next refresh.
		return followlist.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem always returns null and getItemId always returns 0. getView and the focus
		// methods read followlist themselves and use neither.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Viewholder viewholder;
		// Child views are inflated and looked up only for a new row. A reused convertView returns
		// the Viewholder stored in its tag.
		if(convertView == null) {
			convertView = View.inflate(ctx, R.layout.item_user_list_label, null);
			viewholder = new Viewholder();
			viewholder.ivGender = (ImageView) convertView.findViewById(R.id.gender);
			viewholder.head = (CustomRoundView) convertView.findViewById(R.id.head);
			viewholder.tvid = (TextView) convertView.findViewById(R.id.tv_userfollewlist_item_id);
			viewholder.nickname = (TextView) convertView.findViewById(R.id.name);
			viewholder.btFocus = (Button) convertView.findViewById(R.id.bt_userfollowlist_item_focus);
			viewholder.btCancelFocus = (Button) convertView.findViewById(R.id.bt_userfollowlist_item_cancel_focus);
			viewholder.ivVip = (ImageView)convertView.findViewById(R.id.icon_ready1);
			viewholder.ivRich = (ImageView)convertView.findViewById(R.id.icon_ready2);
			viewholder.llParent = (LinearLayout)convertView.findViewById(R.id.ll_userlist_parent);
			viewholder.tv_openstate = (TextView) convertView.findViewById(R.id.tv_openstate);//关注页面显示直播状态
			convertView.setTag(viewholder);
		}else{
			viewholder = (Viewholder) convertView.getTag();
		}

		final UserFollowListBean.ResultDataBean resultDataBean = followlist.get(position);
		// Records which item the holder now shows. The Glide callbacks compare against this
		// reference to ignore loads started for an item the row no longer displays.
		viewholder.boundItem = resultDataBean;
		// This is parsed outside the try block, so a missing or non-numeric vip_level throws out
		// of getView.
		int vip = Integer.parseInt(resultDataBean.getVip_level());
		String bigPicUrl = resultDataBean.getAvatar();
		try {
			// An avatar with a size suffix is used as is. A known image extension gets _small
			// before its last dot, so .../a.png becomes .../a_small.png. Any other URL is used
			// unchanged.
			if (bigPicUrl.contains("_thum")||bigPicUrl.contains("_middle")||bigPicUrl.contains("_small")) {
				smallPicUrl = bigPicUrl;
			} else {
				if (bigPicUrl.contains(".jpg")||bigPicUrl.contains(".png")||bigPicUrl.contains(".gif")||bigPicUrl.contains(".jpeg")) {
					smallPicUrl = bigPicUrl.substring(0, bigPicUrl.lastIndexOf(".")) + "_small" + bigPicUrl.substring(bigPicUrl.lastIndexOf("."), bigPicUrl.length());
				} else {
					smallPicUrl = bigPicUrl;
				}
			}
			final Viewholder finalViewholder1 = viewholder;
			// Loads the avatar as a Bitmap into a SimpleTarget instead of straight into the view.
			// The row's click handler is installed only when a callback runs, so it can pass the
			// bitmap on. Until then a newly inflated row has no click handler.
			Glide.with(ctx)
					.load(smallPicUrl)
					.asBitmap()
					.error(R.drawable.no_icon_tip2x)
					.into(new SimpleTarget<Bitmap>() {
						@Override
						public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
							// The holder has been rebound to another item since this load started,
							// so this bitmap and its listener are discarded.
							if (finalViewholder1.boundItem != resultDataBean) {
								return;
							}
							finalViewholder1.head.setImageBitmap(resource);
							finalViewholder1.llParent.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(ctx,OtherMessageActivity.class);
										resultDataBean.setIsopen(resultDataBean.getIs_open());   //关注人页面给另一个详情页面传播
										LogUtils.loge("adapter   "+JsonUtil.toString(resultDataBean));
										intent.putExtra("roommsgFromList", JsonUtil.toString(resultDataBean));
										// The bitmap is handed to OtherMessageActivity through the
										// application object, not through the intent.
										dianjingApp.setBitmap(resource);
										ctx.startActivity(intent);
								}
							});
						}

						@Override
						public void onLoadFailed(Exception e, Drawable errorDrawable) {
							super.onLoadFailed(e, errorDrawable);
							if (finalViewholder1.boundItem != resultDataBean) {
								return;
							}
							finalViewholder1.head.setImageDrawable(errorDrawable);
							finalViewholder1.llParent.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
										String uid = resultDataBean.getId();
										Intent intent = new Intent(ctx,OtherMessageActivity.class);
										intent.putExtra("roommsgFromList", JsonUtil.toString(resultDataBean));
										dianjingApp.setBitmap(null);
										ctx.startActivity(intent);
									activity.finish();
								}
							});
						}
					});
			// The rich level string indexes getRichLevelData directly. An out-of-range level
			// throws into the catch and skips the VIP load below.
			Glide.with(ctx)
					.load(getLevelResBean.getRichLevelData().get(Integer.parseInt(resultDataBean.getRichlevel())).getPic())
					.asBitmap()
					.error(R.drawable.no_icon_tip2x)
					.into(viewholder.ivRich);
			// The VIP key is rebuilt from the parsed int, so a vip_level of "03" looks up "3".
			Glide.with(ctx)
					.load(vipmap.get(String.valueOf(vip)))
					.asBitmap()
					.into(viewholder.ivVip);
		} catch (Exception e) {
		}

		// Levels 1 to 3 each get a border colour. Any other level gets a transparent border, which
		// clears a colour left on a reused row.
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


		// Null-checked, so a missing gender falls through to the boy icon.
		if (resultDataBean.getGender() != null && resultDataBean.getGender().equals("0")) {
			viewholder.ivGender.setImageResource(R.drawable.girl);
		} else {
			viewholder.ivGender.setImageResource(R.drawable.boy);
		}

		// The id is shown with an ID: prefix, while the nickname is set as is.
		viewholder.tvid.setText("ID:"+resultDataBean.getId());
		viewholder.nickname.setText(resultDataBean.getNickname());

		// A null isfollow counts as followed and shows the cancel button.
		if (resultDataBean.getIsfollow() != null && resultDataBean.getIsfollow().equals("0")) { //直播间的用户是否关注
			viewholder.btFocus.setVisibility(View.VISIBLE);
			viewholder.btCancelFocus.setVisibility(View.GONE);

		} else {
			viewholder.btFocus.setVisibility(View.GONE);
			viewholder.btCancelFocus.setVisibility(View.VISIBLE);
		}
		final Viewholder finalViewholder = viewholder;
		// These listeners capture the position passed to getView. They are replaced on every bind,
		// so a reused row always points at its current position.
		viewholder.btFocus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addFocus(position, finalViewholder);
			}
		});
		viewholder.btCancelFocus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelFocus(position, finalViewholder);
			}
		});
		// There are three outcomes: "1" shows the live label, "0" shows the not-live label, and
		// anything else hides it.
		if ("1".equals(resultDataBean.getIsopen())) {
			viewholder.tv_openstate.setVisibility(View.VISIBLE);
			viewholder.tv_openstate.setText("已开播");
			viewholder.tv_openstate.setTextColor(ctx.getResources().getColor(R.color._fc8989));
		} else if("0".equals(resultDataBean.getIsopen())) {
			viewholder.tv_openstate.setVisibility(View.VISIBLE);
			viewholder.tv_openstate.setText("未开播");
			viewholder.tv_openstate.setTextColor(ctx.getResources().getColor(R.color.textGray));
		}else{
			viewholder.tv_openstate.setVisibility(View.GONE);

		}

		/*** 判断直播间用户是否开播 */
		viewholder.tv_openstate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener acts only when the anchor is live, so taps on the not-live label do
				// nothing.
				if ("1".equals(resultDataBean.getIsopen())) {
					Intent intent = new Intent(DianjingApp.getAppContext(), LiveRoomActivity.class);
					// A JSON round trip turns the follow bean into a RoomMsgFromListBean. room_id
					// is then copied into roomid so that field is filled too.
					RoomMsgFromListBean roomMsgFromListBean = new Gson().fromJson(JsonUtil.toString(resultDataBean), RoomMsgFromListBean.class);
					roomMsgFromListBean.setRoomid(roomMsgFromListBean.getRoom_id());
					intent.putExtra("roommsgFromList", JsonUtil.toString(roomMsgFromListBean));
					ctx.startActivity(intent);
				}
			}
		});



		return convertView;
	}

	/**
	 * The sign is the MD5 hex of "add" + selfid + target id + millisecond time + publicKey. The
	 * same three values go in the query, so a request for target 9 at time 1000 signs "add" +
	 * selfid + "91000" + key.
	 */
	private void addFocus(int position, final Viewholder finalViewholder) {
		ToastUtils.showTaost(ctx, "关注");
		final UserFollowListBean.ResultDataBean item = followlist.get(position);
		String aimid = followlist.get(position).getId();
		long time = System.currentTimeMillis();
		String sign =  MD5Util.md5Hex("add" + selfid + aimid + time + IpAddressContant.publicKey) ;
		String url =  IpAddressContant.memberFocusApi + "action=follow&type=add&selfid=" + selfid + "&otherid=" + aimid + "&time=" + time + "&sign=" + sign;
		VolleyRequest volleyRequest = new VolleyRequest(ctx, url, url);
		volleyRequest.setVolleyListener(new VolleyListenerImp<LiveRoomFocusApiBean>(ctx, LiveRoomFocusApiBean.class) {
			@Override
			public void dataOk(LiveRoomFocusApiBean obj) {
				// Only a successful response changes state. The item flag keeps a later rebind
				// consistent with the buttons switched here.
				item.setIsfollow("1");
				finalViewholder.btCancelFocus.setVisibility(View.VISIBLE);
				finalViewholder.btFocus.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * Mirrors addFocus, with "cancel" as both the type parameter and the sign prefix. On success
	 * isfollow returns to "0" and the follow button reappears.
	 */
	private void cancelFocus(int position,final Viewholder finalViewholder) {
		ToastUtils.showTaost(ctx, "取消关注");
		final UserFollowListBean.ResultDataBean item = followlist.get(position);
		String aimid = followlist.get(position).getId();
		long time = System.currentTimeMillis();
		String sign =  MD5Util.md5Hex("cancel" + selfid + aimid + time + IpAddressContant.publicKey) ;
		String url =  IpAddressContant.memberFocusApi + "action=follow&type=cancel&selfid=" + selfid + "&otherid=" + aimid + "&time=" + time + "&sign=" + sign;
		VolleyRequest volleyRequest = new VolleyRequest(ctx, url,url);
		volleyRequest.setVolleyListener(new VolleyListenerImp<LiveRoomFocusApiBean>(ctx, LiveRoomFocusApiBean.class) {
			@Override
			public void dataOk(LiveRoomFocusApiBean obj) {
				item.setIsfollow("0");
				finalViewholder.btFocus.setVisibility(View.VISIBLE);
				finalViewholder.btCancelFocus.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * A per-row cache of child views, stored as the convertView tag. boundItem is compared by
	 * reference in the Glide callbacks, so it must be reassigned on every bind, as getView does.
	 */
	class Viewholder {
		ImageView ivGender;
		CustomRoundView head;
		TextView  tvid;
		TextView nickname;
		Button btFocus;
		Button btCancelFocus;
		ImageView ivVip;
		ImageView ivRich;
		LinearLayout llParent;
		TextView  tv_openstate;
		Object boundItem;
	}
}
