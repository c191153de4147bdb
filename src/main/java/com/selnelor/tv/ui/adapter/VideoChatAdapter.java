/*
 * Binds a list of RoomInfoBean chat entries to rows of video_chat_list_item for a ListView. Each
 * row is either a coloured text message or one of three image prompts: focus, send gift or share.
 * The constructor parses the level JSON once into getLevelResBean and a VIP image map, and getView
 * reads both for every row. getView reuses views through ViewHolder tags, picks a layout case from
 * the entry's rich level and vip values, and colours name ranges with spans. Clicks go either to a
 * user card popup or to the ChatListActionCLick callbacks. The focus state lives in ishasFocus on
 * the adapter, so it applies to every row bound after the first focus click.
 */
package com.selnelor.tv.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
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
import com.selnelor.tv.socket.Client;
import com.selnelor.tv.ui.helper.ShowRoomMsgCard;
import com.selnelor.tv.utils.MapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoChatAdapter extends BaseAdapter {
    Activity activity;
    /**
     * VIP badge image sources, looked up in getView by the VIP number as a string and filled once
     * in the constructor.
     */
    private Map<String, String> vipmap;
    private final GetLevelResBean getLevelResBean;
    /**
     * Set by a click on any row's focus prompt and not cleared anywhere in this class. From then
     * on every bound row shows the followed image, and its focus icon is not clickable.
     */
    private boolean ishasFocus = false;
    Context ctx;
    List<RoomInfoBean> blist;
    Client client;//socket对象
    String userid;
    OnRoomCardClick onRoomCardClick;
    private String strlevel;
    private String roomid;
    private ChatListActionCLick actionCLick;
    /**
     * Rebuilt from the entry's content at the start of every getView call, so no span state
     * carries over between rows.
     */
    private SpannableStringBuilder builder;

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
        // Ids are the positions, so they shift whenever entries are inserted or removed before a
        // row.
        return position;
    }

    public VideoChatAdapter(Context ctx, List<RoomInfoBean> blist, Activity liveWatchActivity, Client client, String userid, OnRoomCardClick onRoomCardClick, String strlevel, String roomid, ChatListActionCLick actionCLick) {
        this.ctx = ctx;
        this.blist = blist;
        this.activity = liveWatchActivity;
        this.client = client;
        this.userid = userid;
        this.onRoomCardClick = onRoomCardClick;
        this.strlevel = strlevel;
        this.roomid = roomid;
        this.actionCLick = actionCLick;
        // strlevel must be parseable JSON that holds VIP level data, because that list is read on
        // the next lines. A null or malformed string makes construction fail.
        getLevelResBean = new Gson().fromJson(strlevel, GetLevelResBean.class);
        List<GetLevelResBean.VipLevelDataBean> viplist = new ArrayList<>();
        viplist.addAll(getLevelResBean.getVipLevelData());
        vipmap = new HashMap<>();
        // The map returned by MapUtils replaces the empty HashMap, so whatever toVipMap returns is
        // what getView reads.
        vipmap = MapUtils.toVipMap(viplist, getLevelResBean, vipmap);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // First use of a slot: inflate once and cache the child views in a ViewHolder tag, so
        // later binds of the recycled view skip findViewById.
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
        int level = blist.get(position).getRichLevel();
        int vip = blist.get(position).getVip();
        // Every row starts from the VIP background, and only the 235, 236 and 237 cases below
        // switch it to the blank one. This way a recycled view never keeps the previous row's
        // background.
        viewHolder.llparent.setBackgroundResource(R.drawable.bg_video_chat_blank_vip);
        builder=new SpannableStringBuilder(roomInfoBean.getContent());
        // Branches are checked in order: rich levels 233 to 237 choose a layout first, and vip 112
        // is considered only for other levels. Each branch sets the visibility of every part of
        // the row, since a recycled view may carry any earlier state.
        if (level == 233) {
            viewHolder.tvcontent.setVisibility(View.VISIBLE);
            viewHolder.rlLevelParent.setVisibility(View.GONE);
            viewHolder.ivHasfocus.setVisibility(View.GONE);
            viewHolder.ivFocus.setVisibility(View.GONE);
            viewHolder.ivSendgift.setVisibility(View.GONE);
            viewHolder.ivShare.setVisibility(View.GONE);
            // Colours the text after the nickname. For nickname "Tom" and content "Tom: hi"
            // (length 7), characters 3 to 7 are coloured.
            if (vip == 110) {
                ForegroundColorSpan redSpan=new ForegroundColorSpan(Color.parseColor("#39e4ab"));
                builder.setSpan(redSpan,roomInfoBean.getNickname().length(),roomInfoBean.getContent().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.tvcontent.setText(builder);
            } else if (vip == 111) {
                ForegroundColorSpan redSpan=new ForegroundColorSpan(Color.rgb(255,0,0));
                builder.setSpan(redSpan,roomInfoBean.getNickname().length(),roomInfoBean.getContent().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.tvcontent.setText(builder);
            } else if (vip == 98) {
                ForegroundColorSpan banSpan=new ForegroundColorSpan(Color.parseColor("#ff8888"));
                ForegroundColorSpan banedSpan=new ForegroundColorSpan(Color.parseColor("#ff8888"));
                builder.setSpan(banSpan,0,roomInfoBean.getNickname().length()-1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(banedSpan,roomInfoBean.getNickname().length()+2,roomInfoBean.getNickname().length()+2+roomInfoBean.getDnickname().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.tvcontent.setText(builder);
            } else {
                viewHolder.tvcontent.setText(roomInfoBean.getContent());
            }
        } else if (level == 234) {
            // Levels 234 to 237 each show a single image prompt and hide the text, so the content
            // is not set on these rows.
            viewHolder.ivHasfocus.setVisibility(View.VISIBLE);
            viewHolder.rlLevelParent.setVisibility(View.GONE);
            viewHolder.tvcontent.setVisibility(View.GONE);
            viewHolder.ivFocus.setVisibility(View.GONE);
            viewHolder.ivSendgift.setVisibility(View.GONE);
            viewHolder.ivShare.setVisibility(View.GONE);
        } else if (level == 235) {
            viewHolder.ivFocus.setVisibility(View.VISIBLE);
            viewHolder.rlLevelParent.setVisibility(View.GONE);
            viewHolder.tvcontent.setVisibility(View.GONE);
            viewHolder.ivHasfocus.setVisibility(View.GONE);
            viewHolder.ivSendgift.setVisibility(View.GONE);
            viewHolder.ivShare.setVisibility(View.GONE);
            viewHolder.llparent.setBackgroundResource(R.drawable.bg_video_chat_blank);
        } else if (level == 236) {
            viewHolder.ivSendgift.setVisibility(View.VISIBLE);
            viewHolder.rlLevelParent.setVisibility(View.GONE);
            viewHolder.tvcontent.setVisibility(View.GONE);
            viewHolder.ivHasfocus.setVisibility(View.GONE);
            viewHolder.ivFocus.setVisibility(View.GONE);
            viewHolder.ivShare.setVisibility(View.GONE);
            viewHolder.llparent.setBackgroundResource(R.drawable.bg_video_chat_blank);
        } else if (level == 237) {
            viewHolder.ivShare.setVisibility(View.VISIBLE);
            viewHolder.rlLevelParent.setVisibility(View.GONE);
            viewHolder.tvcontent.setVisibility(View.GONE);
            viewHolder.ivHasfocus.setVisibility(View.GONE);
            viewHolder.ivFocus.setVisibility(View.GONE);
            viewHolder.ivSendgift.setVisibility(View.GONE);
            viewHolder.llparent.setBackgroundResource(R.drawable.bg_video_chat_blank);
        } else if (vip == 112) {
            viewHolder.tvcontent.setVisibility(View.VISIBLE);
            viewHolder.rlLevelParent.setVisibility(View.GONE);
            viewHolder.ivHasfocus.setVisibility(View.GONE);
            viewHolder.ivFocus.setVisibility(View.GONE);
            viewHolder.ivSendgift.setVisibility(View.GONE);
            viewHolder.ivShare.setVisibility(View.GONE);
            try {
                ForegroundColorSpan redSpan=new ForegroundColorSpan(getTextColorFromLevel(level));
                builder.setSpan(redSpan,3,roomInfoBean.getNickname().length()+3,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                ForegroundColorSpan redSpan1=new ForegroundColorSpan(getTextColorFromLevel(level));
                builder.setSpan(redSpan1,roomInfoBean.getNickname().length()+11,roomInfoBean.getDnickname().length()+11+roomInfoBean.getNickname().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.tvcontent.setText(builder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            viewHolder.rlLevelParent.setVisibility(View.VISIBLE);
            viewHolder.tvcontent.setVisibility(View.VISIBLE);
            viewHolder.ivHasfocus.setVisibility(View.GONE);
            viewHolder.ivFocus.setVisibility(View.GONE);
            viewHolder.ivSendgift.setVisibility(View.GONE);
            viewHolder.ivShare.setVisibility(View.GONE);
            try {
                // VIP values 1–9, 301–309 and 901–999 show the VIP badge and use the level's pic_r
                // image; other values hide the badge and use pic. The rich level is used as an
                // index into getRichLevelData, so an out-of-range level ends in the catch below.
                if ((vip > 0 && vip < 10) || (vip - 300 > 0 && vip - 300 < 10)|| (vip > 900 && vip < 1000) ) {
                    viewHolder.ivVip.setVisibility(View.VISIBLE);
                    Glide.with(ctx).load(getLevelResBean.getRichLevelData().get(level).getPic_r()).asBitmap().into(viewHolder.ivLevel);
                    // Values 301–309 map back to 1–9, so vip 305 looks up key "5". Values 901–999
                    // fall to the else and are looked up unchanged.
                    if(vip>300 && vip< 900){
                        Glide.with(ctx).load(vipmap.get(String.valueOf(vip - 300))).asBitmap().into(viewHolder.ivVip);
                    }else {
                        Glide.with(ctx).load(vipmap.get(String.valueOf(vip))).asBitmap().into(viewHolder.ivVip);
                    }

                } else {
                    viewHolder.ivVip.setVisibility(View.GONE);
                    // Values above 1200 are lowered by 300 before the lookup, so 1205 looks up
                    // "905". The badge image is still loaded even though the view is hidden.
                    if(vip>1200){
                        vip-=300;
                    }
                    Glide.with(ctx).load(getLevelResBean.getRichLevelData().get(level).getPic()).asBitmap().into(viewHolder.ivLevel);
                    Glide.with(ctx).load(vipmap.get(String.valueOf(vip))).asBitmap().into(viewHolder.ivVip);
                }
                // The nickname range gets the level colour. The content is set here, before the
                // dnickname span, so the text already shows if that second span throws.
                ForegroundColorSpan redSpan=new ForegroundColorSpan(getTextColorFromLevel(level));
                builder.setSpan(redSpan,0,roomInfoBean.getNickname().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.tvcontent.setText(builder);
                if (roomInfoBean.getDnickname() != null && roomInfoBean.getDnickname().length() > 0) {
                    ForegroundColorSpan redSpan1=new ForegroundColorSpan(Color.rgb(255,97,0));
                    // Orange span starting at the end of the nickname and covering the dnickname
                    // length plus one character. For "Tom" and "Ann", characters 3–7 are coloured.
                    builder.setSpan(redSpan1,roomInfoBean.getNickname().length(),roomInfoBean.getDnickname().length()+roomInfoBean.getNickname().length()+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.tvcontent.setText(builder);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        viewHolder.tvcontent.setOnClickListener(new View.OnClickListener        () {
            @Override
            public void onClick(View v) {
                // Reads the entry at click time using the position captured at bind. It opens a
                // message card popup anchored at the tapped view, passing the entry's user id and
                // robot flag.
                int aimid = blist.get(position).getUserId();
                int isRobot = blist.get(position).getIsRobot();
                ShowRoomMsgCard showRoomMsgCard = new ShowRoomMsgCard(ctx, userid, aimid, activity, v, client, onRoomCardClick, strlevel, roomid, isRobot, null);
                showRoomMsgCard.showPop();
            }
        });

        // Effectively final copy, so the anonymous listener can update this row's focus icon.
        final ViewHolder finalViewHolder=viewHolder;
        viewHolder.ivFocus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionCLick.onFocusCLick("");
                // Sets adapter-wide state rather than per-entry state, then updates this icon at
                // once without waiting for a rebind.
                ishasFocus=true;
                finalViewHolder.ivFocus.setImageResource(R.drawable.list_hasfocus);
            }
        });
        viewHolder.ivSendgift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionCLick.onSendgiftClick();
            }
        });
        viewHolder.ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionCLick.onSHareClick();
            }
        });
        // This check runs after setOnClickListener, which makes the view clickable again, so
        // calling setClickable(false) afterwards is what leaves the followed icon inert. In the
        // else case the listener stays active.
        if (ishasFocus) {
            finalViewHolder.ivFocus.setImageResource(R.drawable.list_hasfocus);
            finalViewHolder.ivFocus.setClickable(false);
        } else {
            finalViewHolder.ivFocus.setImageResource(R.drawable.list_focus);
        }
        return convertView;
    }

    class ViewHolder {
        private TextView tvcontent;
        private ImageView ivLevel;
        private ImageView ivFocus;
        private ImageView ivHasfocus;
        private ImageView ivSendgift;
        private ImageView ivShare;
        private LinearLayout llparent;
        private RelativeLayout rlLevelParent;
        private ImageView ivVip;
    }

    /**
     * Returns the same colour for every level; the parameter is not read.
     */
    private int getTextColorFromLevel(int level) {

        return Color.parseColor("#ffd88c");
    }



}
