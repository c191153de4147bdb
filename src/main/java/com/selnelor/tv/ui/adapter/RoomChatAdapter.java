/*
 * ListView adapter for live-room chat lines, each a RoomInfoBean. The constructor parses the level
 * JSON once and builds a VIP-number-to-picture map through MapUtils. getView reuses rows through a
 * ViewHolder stored as the view tag and always sets the message text and the VIP background. It
 * then handles NORMAL_TALK rows by calling VisOrGone, which also switches the background to the
 * plain one, and by loading the rich-level and VIP badges.
 */
package com.selnelor.tv.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.selnelor.tv.Interface.ChatListActionCLick;
import com.selnelor.tv.Interface.OnRoomCardClick;
import com.selnelor.tv.R;
import com.selnelor.tv.bean.GetLevelResBean;
import com.selnelor.tv.bean.RoomInfoBean;
import com.selnelor.tv.config.ChatType;
import com.selnelor.tv.socket.Client;
import com.selnelor.tv.utils.MapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomChatAdapter extends BaseAdapter {
	Context ctx;
	List<RoomInfoBean> blist;
	Activity activity;
	Client client;
	String userid;
	OnRoomCardClick onRoomCardClick;
	private ChatListActionCLick actionCLick;
	private String strlevel;
	/**
	 * Parsed once from strlevel and used for every row's rich-level badge lookup.
	 */
	private final GetLevelResBean getLevelResBean;
	private String roomid;

	/**
	 * Maps a VIP number, as a string, to its badge picture; getView looks it up with
	 * String.valueOf(vip).
	 */
	private Map<String, String> vipmap;

	private SpannableStringBuilder builder;
	private boolean ishasFocus = false;

	/**
	 * strlevel must parse to a bean with non-null VIP level data, or the constructor throws before
	 * the map is built.
	 */
	public RoomChatAdapter(Context ctx, List<RoomInfoBean> blist, Activity activity, Client iOSocket, String UserID,
			OnRoomCardClick onRoomCardClick, String strlevel, String roomid, ChatListActionCLick actionCLick) {

		this.ctx = ctx;
		this.blist = blist;
		this.activity = activity;
		this.client = iOSocket;
		this.userid = UserID;
		this.onRoomCardClick = onRoomCardClick;
		this.strlevel = strlevel;
		this.roomid = roomid;
		this.actionCLick = actionCLick;
		Gson gson = new Gson();
		getLevelResBean = gson.fromJson(strlevel, GetLevelResBean.class);
		List<GetLevelResBean.VipLevelDataBean> viplist = new ArrayList<>();
		viplist.addAll(getLevelResBean.getVipLevelData());
		// The empty map is handed to MapUtils and then replaced by its return value, so the map
		// kept here is whatever MapUtils returns.
		vipmap = new HashMap<String, String>();
		vipmap = MapUtils.toVipMap(viplist, getLevelResBean, vipmap);

	}

	@Override
	public int getCount() {
		return blist.size();
	}

	@Override
	public Object getItem(int position) {

		return blist.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The position doubles as the row id, so ids are not stable once the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Finds the views only when a row is first inflated; recycled rows reuse the holder stored
		// in the tag.
		if (convertView == null) {
			convertView = View.inflate(ctx, R.layout.video_chat_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tvcontent = (TextView) convertView.findViewById(R.id.vd_chat_content);
			viewHolder.ivLevel = (ImageView) convertView.findViewById(R.id.chat_user_lv);
			viewHolder.ivHasfocus = (ImageView) convertView.findViewById(R.id.iv_list_hasfocus);
			viewHolder.ivFocus = (ImageView) convertView.findViewById(R.id.iv_list_focus);
			viewHolder.ivSendgift = (ImageView) convertView.findViewById(R.id.iv_list_sendgift);
			viewHolder.ivShare = (ImageView) convertView.findViewById(R.id.iv_list_share);
			viewHolder.llparent = (LinearLayout) convertView.findViewById(R.id.ll_videochat_parent);
			viewHolder.rlLevelParent = (RelativeLayout) convertView.findViewById(R.id.rl_level_parent);
			viewHolder.ivVip = (ImageView) convertView.findViewById(R.id.chat_user_vip);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final RoomInfoBean roomInfoBean = blist.get(position);

		// The rich level is used as a list index at the badge load below, so level 5 picks
		// getRichLevelData().get(5).
		int level = blist.get(position).getRichLevel();
		int vip = blist.get(position).getVip();
		// Bound on every row, so a recycled view never keeps an earlier message.
		viewHolder.tvcontent.setText(roomInfoBean.getContent());

		// Default background set before the switch; NORMAL_TALK rows replace it through VisOrGone,
		// so only other chat types keep this one.
		viewHolder.llparent.setBackgroundResource(R.drawable.bg_video_chat_blank_vip);

		// Only NORMAL_TALK is handled; for every other type the visibilities stay as the view last
		// had them.
		switch (roomInfoBean.getChattype()) {
		case ChatType.NORMAL_TALK:

			// Shows the level area and the text, and hides the has-focus, focus, gift and share
			// icons.
			VisOrGone(viewHolder, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
			// An out-of-range level or any other failure while loading either badge is printed,
			// and the row is still returned.
			try {
				Glide.with(ctx).load(getLevelResBean.getRichLevelData().get(level).getPic()).asBitmap().into(viewHolder.ivLevel);
				Glide.with(ctx).load(vipmap.get(String.valueOf(vip))).asBitmap().into(viewHolder.ivVip);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		return convertView;
	}

	/**
	 * Applies the first six states to the level area, text, has-focus, focus, gift and share views
	 * in that order. It also always sets the plain chat background.
	 */
	private void VisOrGone(ViewHolder viewHolder, int state1, int state2, int state3, int state4, int state5,
			int state6, int state7) {
		viewHolder.rlLevelParent.setVisibility(state1);
		viewHolder.tvcontent.setVisibility(state2);
		viewHolder.ivHasfocus.setVisibility(state3);
		viewHolder.ivFocus.setVisibility(state4);
		viewHolder.ivSendgift.setVisibility(state5);
		viewHolder.ivShare.setVisibility(state6);
		viewHolder.llparent.setBackgroundResource(R.drawable.bg_video_chat_blank);
	}

	class ViewHolder {
		private TextView tvcontent;
		private ImageView ivLevel;
		private ImageView ivVip;
		private LinearLayout llparent;
		private ImageView ivHasfocus;
		private ImageView ivFocus;
		private ImageView ivSendgift;
		private ImageView ivShare;
		private RelativeLayout rlLevelParent;
	}
}
