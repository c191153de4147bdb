/*
 * Binds each fan entry to a row of item_user_list_label through the CommAdapter base, which calls
 * convert once per row with a reused ViewHolder. The constructor parses a level-config JSON string
 * once into getLevelResBean and vipmap, and convert reads both for every row. Tapping a row opens
 * OtherMessageActivity, and tapping the open-state label opens LiveRoomActivity when the fan is
 * live. The two follow buttons call addFocus or cancelFocus, which send a signed request. On
 * success they flip the item's isfollow flag and swap the button visibility on the same holder.
 */
package com.selnelor.tv.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnelor.tv.DianjingApp;
import com.selnelor.tv.R;
import com.selnelor.tv.bean.GetLevelResBean;
import com.selnelor.tv.bean.LiveRoomFocusApiBean;
import com.selnelor.tv.bean.RoomMsgFromListBean;
import com.selnelor.tv.bean.UserFansListBean;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.ui.activity.LiveRoomActivity;
import com.selnelor.tv.ui.activity.OtherMessageActivity;
import com.selnelor.tv.ui.widget.CustomRoundView;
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

public class FansListAdapter extends CommAdapter<UserFansListBean.ResultDataBean> {

	Context ctx;
	List<UserFansListBean.ResultDataBean> fanslist;
	private String selfid;
	private GetLevelResBean getLevelResBean;
	private Activity activity;
	private final DianjingApp dianjingApp;
	private String strlevel;
	private String smallPicUrl;
	private Map<String,String> vipmap;

	/**
	 * If strlevel parses to null, viplist stays empty and vipmap stays an empty map, so later VIP
	 * lookups find nothing instead of failing. The Activity is needed because its Application is
	 * cast to DianjingApp.
	 */
	public FansListAdapter(Context ctx,List<UserFansListBean.ResultDataBean> fanslist,String selfid, String strlevel, Activity activity){
		super(ctx,fanslist, R.layout.item_user_list_label);
		this.ctx=ctx;
		this.fanslist=fanslist;
		this.selfid=selfid;
		getLevelResBean = new Gson().fromJson(strlevel, GetLevelResBean.class);
		this.activity = activity;
		this.strlevel = strlevel;
		dianjingApp = (DianjingApp) activity.getApplication();
		List<GetLevelResBean.VipLevelDataBean> viplist = new ArrayList<>();
		vipmap = new HashMap<>();
		if (getLevelResBean != null) {
			viplist.addAll(getLevelResBean.getVipLevelData());
			vipmap = MapUtils.toVipMap(viplist,getLevelResBean,vipmap);
		}
	}

	@Override
	public void convert(final ViewHolder holder, final UserFansListBean.ResultDataBean resultDataBean) {

		// This is parsed before the try block, so a missing or non-numeric vip_level throws out of
		// convert instead of being caught below.
		int vip = Integer.parseInt(resultDataBean.getVip_level());
		String bigPicUrl = resultDataBean.getAvatar();
		// Any exception in the avatar, click, rich-level or VIP binding ends this block for the
		// row. The border, gender, text and follow-state steps after it are still bound.
		try {
			// Picks the thumbnail URL. An avatar that already carries a size suffix is used as is.
			// One with a known image extension gets _small inserted before its last dot, so
			// .../a.jpg becomes .../a_small.jpg. Any other URL is used unchanged.
			if (bigPicUrl.contains("_thum")||bigPicUrl.contains("_middle")||bigPicUrl.contains("_small")) {
				smallPicUrl = bigPicUrl;
			} else {
				if (bigPicUrl.contains(".jpg")||bigPicUrl.contains(".png")||bigPicUrl.contains(".gif")||bigPicUrl.contains(".jpeg")) {
					smallPicUrl = bigPicUrl.substring(0, bigPicUrl.lastIndexOf(".")) + "_small" + bigPicUrl.substring(bigPicUrl.lastIndexOf("."), bigPicUrl.length());
				} else {
					smallPicUrl = bigPicUrl;
				}
			}
			holder.setImage(R.id.head,smallPicUrl);
			holder.getView(R.id.ll_userlist_parent).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ctx,OtherMessageActivity.class);
					// Copies is_open into isopen before serializing, so the JSON passed to
					// OtherMessageActivity carries the value in both fields.
					resultDataBean.setIsopen(resultDataBean.getIs_open());
					intent.putExtra("roommsgFromList", JsonUtil.toString(resultDataBean));
					ctx.startActivity(intent);

				}
			});
			// The rich level string is used directly as an index into getRichLevelData, so level 2
			// shows entry 2's picture. An out-of-range level throws into the catch, which also
			// skips the VIP icon line.
			holder.setImage(R.id.icon_ready2, getLevelResBean.getRichLevelData().get(Integer.parseInt(resultDataBean.getRichlevel())).getPic());
			holder.setImage(R.id.icon_ready1, vipmap.get(resultDataBean.getVip_level()));
		} catch (Exception e) {
		}

		// VIP levels 1 to 3 each get a border colour. Any other value, including 0, gets a
		// transparent border, which also clears a colour left on a reused row.
		switch (vip) {
			case 1:
				((CustomRoundView)(holder.getView(R.id.head))).setBorderColor(Color.parseColor("#ff2a2a"));
				break;
			case 2:
				((CustomRoundView)(holder.getView(R.id.head))).setBorderColor(Color.parseColor("#1e73ff"));
				break;
			case 3:
				((CustomRoundView)(holder.getView(R.id.head))).setBorderColor(Color.parseColor("#fffd5c"));
				break;
			default:
				((CustomRoundView)(holder.getView(R.id.head))).setBorderColor(Color.TRANSPARENT);
				break;
		}


		// Only gender "0" shows the girl icon; any other value, including null, shows the boy
		// icon.
		if("0".equals(resultDataBean.getGender())) {
			holder.setImageRes(R.id.gender, R.drawable.girl);
		} else {
			holder.setImageRes(R.id.gender, R.drawable.boy);
		}

		holder.setText(R.id.tv_userfollewlist_item_id,resultDataBean.getId());
		holder.setText(R.id.name,resultDataBean.getNickname());

		// isfollow "0" shows the follow button and any other value shows the cancel button. This
		// call throws on a null isfollow, unlike the gender check above.
		if(resultDataBean.getIsfollow().equals("0")){ //直播间的用户是否关注
			holder.getView(R.id.bt_userfollowlist_item_focus).setVisibility(View.VISIBLE);
			holder.getView(R.id.bt_userfollowlist_item_cancel_focus).setVisibility(View.GONE);

		}else {
			holder.getView(R.id.bt_userfollowlist_item_focus).setVisibility(View.GONE);
			holder.getView(R.id.bt_userfollowlist_item_cancel_focus).setVisibility(View.VISIBLE);
		}


		// The position is read from holder.getmPosition() at click time, not captured at bind
		// time.
		holder.getView(R.id.bt_userfollowlist_item_focus).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addFocus(holder.getmPosition(), holder);
			}
		});
		holder.getView(R.id.bt_userfollowlist_item_cancel_focus).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelFocus(holder.getmPosition(),holder);
			}
		});
		TextView tv_openstate = holder.getView(R.id.tv_openstate);
		// There are three outcomes: "1" shows the live label, "0" shows the not-live label, and
		// anything else hides it.
		if ("1".equals(resultDataBean.getIsopen())) {
			tv_openstate.setVisibility(View.VISIBLE);
			tv_openstate.setText("已开播");
			tv_openstate.setTextColor(ctx.getResources().getColor(R.color._fc8989));
		} else if("0".equals(resultDataBean.getIsopen())) {
			tv_openstate.setVisibility(View.VISIBLE);
			tv_openstate.setText("未开播");
			tv_openstate.setTextColor(ctx.getResources().getColor(R.color.textGray));
		}else{
			tv_openstate.setVisibility(View.GONE);

		}

		/*** 判断直播间用户是否开播 */
		tv_openstate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is set in every case but acts only when the fan is live, so taps on
				// the not-live label do nothing.
				if ("1".equals(resultDataBean.getIsopen())) {
					Intent intent = new Intent(DianjingApp.getAppContext(), LiveRoomActivity.class);
					// Converts the fan bean into a RoomMsgFromListBean by a JSON round trip, then
					// copies room_id into roomid so that field is filled too.
					RoomMsgFromListBean roomMsgFromListBean = new Gson().fromJson(JsonUtil.toString(resultDataBean), RoomMsgFromListBean.class);
					roomMsgFromListBean.setRoomid(roomMsgFromListBean.getRoom_id());
					intent.putExtra("roommsgFromList", JsonUtil.toString(roomMsgFromListBean));
					ctx.startActivity(intent);
				}
			}
		});

	}

	/**
	 * The sign is the MD5 hex of "add" + selfid + target id + millisecond time + publicKey. For
	 * selfid 5, target 9 and time 1000, it hashes "add591000" followed by the key. The same
	 * selfid, target id and time are sent in the query.
	 */
	private void addFocus(int position, final ViewHolder finalViewholder) {
		ToastUtils.showTaost(ctx, "关注");
		final UserFansListBean.ResultDataBean item = fanslist.get(position);
		String aimid = fanslist.get(position).getId();
		long time = System.currentTimeMillis();
		String sign =  MD5Util.md5Hex("add" + selfid + aimid + time + IpAddressContant.publicKey) ;
		String url =  IpAddressContant.memberFocusApi + "action=follow&type=add&selfid=" + selfid + "&otherid=" + aimid + "&time=" + time + "&sign=" + sign;
		VolleyRequest volleyRequest = new VolleyRequest(context, url, IpAddressContant.memberFocusApi);
		volleyRequest.setVolleyListener(new VolleyListenerImp(ctx, LiveRoomFocusApiBean.class) {
			@Override
			public void dataOk(Object obj) {
				// Only a successful response updates the item and the buttons. The flag is stored
				// on the item so a later rebind of this row shows the same state.
				item.setIsfollow("1");
				finalViewholder.getView(R.id.bt_userfollowlist_item_cancel_focus).setVisibility(View.VISIBLE);
				finalViewholder.getView(R.id.bt_userfollowlist_item_focus).setVisibility(View.GONE);
			}
		});

	}

	/**
	 * Mirrors addFocus, with "cancel" as both the type parameter and the sign prefix. On success
	 * isfollow returns to "0" and the follow button shows again.
	 */
	private void cancelFocus(int position,final ViewHolder finalViewholder) {
		ToastUtils.showTaost(ctx, "取消关注");
		final UserFansListBean.ResultDataBean item = fanslist.get(position);
		String aimid = fanslist.get(position).getId();
		final long time = System.currentTimeMillis();
		String sign =  MD5Util.md5Hex("cancel" + selfid + aimid + time + IpAddressContant.publicKey) ;
		String url =  IpAddressContant.memberFocusApi + "action=follow&type=cancel&selfid=" + selfid + "&otherid=" + aimid + "&time=" + time + "&sign=" + sign;
		VolleyRequest volleyRequest = new VolleyRequest(ctx, url,url);
		volleyRequest.setVolleyListener(new VolleyListenerImp<LiveRoomFocusApiBean>(context, LiveRoomFocusApiBean.class) {
			@Override
			public void dataOk(LiveRoomFocusApiBean obj) {
				item.setIsfollow("0");
				finalViewholder.getView(R.id.bt_userfollowlist_item_focus).setVisibility(View.VISIBLE);
				finalViewholder.getView(R.id.bt_userfollowlist_item_cancel_focus).setVisibility(View.GONE);
			}
		});
	}

}
