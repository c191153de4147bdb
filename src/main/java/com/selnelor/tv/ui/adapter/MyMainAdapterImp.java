/*
 * Binds room entries into one of two home-page row layouts chosen at construction. For each row,
 * onBind rewrites the avatar URL to a thumbnail variant and looks up the anchor level badge in
 * level data parsed from JSON. It then loads the images with Glide, and a second bitmap load of
 * the same avatar decides the row's click handler. That handler passes the bitmap to DianjingApp
 * and opens LiveRoomActivity with the room serialised as JSON. The layout id also decides how
 * MyHolder sizes the cover image and how the nickname is written.
 */
package com.selnelor.tv.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.selnelor.tv.ui.widget.DanmuBase.ScreenUtils;

public class MyMainAdapterImp extends MyMainAdapter<RoomFocusLIstBean.ResultDataBean> {
    private Context ctx;

    /**
     * Parsed once in the constructor; Gson yields null for a null or empty string, and then every
     * row keeps the default badge value "0".
     */
    private GetLevelResBean getLevelResBean;

    public MyMainAdapterImp(Context ctx, String strgetLevelResBean, int reslayout) {
        this.ctx = ctx;
        Gson gson = new Gson();
        getLevelResBean = gson.fromJson(strgetLevelResBean, GetLevelResBean.class);
        this.reslayout = reslayout;
    }

    /**
     * Read by onCreate, onBind and MyHolder; only lv_item_homepager and lv_item_homepager_2 set
     * the nickname text, and any other id gets the full-width image size.
     */
    private int reslayout;

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching lets the RecyclerView add the view
        // itself while still giving it the parent's layout params.
        View layout = LayoutInflater.from(parent.getContext()).inflate(reslayout, parent, false);
        return new MyHolder(layout);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, final int realPosition, final RoomFocusLIstBean.ResultDataBean data) {
        if (viewHolder instanceof MyHolder) {
            final MyHolder viewHolderNew = (MyHolder) viewHolder;
            String bigstrhead = data.getAvatar();

            // 使用缩略图地址
            if (!bigstrhead.contains("_thum")
                    && !bigstrhead.contains("_middle")
                    && !bigstrhead.contains("_small")) {
                // Only URLs that carry none of the _thum, _middle or _small markers and contain
                // .jpg, .png, .gif or .jpeg anywhere in them are rewritten.
                if (bigstrhead.contains(".jpg")
                        || bigstrhead.contains(".png")
                        || bigstrhead.contains(".gif")
                        || bigstrhead.contains(".jpeg")
                        ) {
                    bigstrhead = bigstrhead.substring(0, bigstrhead.lastIndexOf("."))
                            + "_thum"
                            + bigstrhead.substring(bigstrhead.lastIndexOf("."), bigstrhead.length());

                }
            }
            data.getRoomid();
            String userid = data.getId();
            String watchnum = data.getOnlinenum();
            String nickname = data.getNickname();
            String strlocal = data.getLocation();
            String roomtitle = data.getRoom_name();
            data.getGameclass();
            data.getGameid();

            String level = "0";
            if (getLevelResBean != null) {
                // The level string is used directly as a list index: "3" picks
                // getAnchorLevelData().get(3). A non-numeric or out-of-range value throws here,
                // outside the try below.
                int intlevel = Integer.parseInt(data.getAnchor_level());
                level = getLevelResBean.getAnchorLevelData().get(intlevel).getPic();

            }


            // Tags the row with the item being bound, so the asynchronous Glide callbacks below
            // can tell whether this holder has since been rebound to another item.
            viewHolderNew.rlParent.setTag(data);
            try {
                Glide.with(ctx).load(level).asBitmap().into(viewHolderNew.level);
                Glide.with(ctx).load(bigstrhead).error(R.drawable.no_icon_tip2x).into(viewHolderNew.main);
            // Second load of the same avatar as a Bitmap, used only to install the click handler
            // once the load succeeds or fails; until one of the callbacks runs, the row keeps
            // whatever listener it had before.
            Glide.with(ctx).load(bigstrhead).asBitmap().error(R.drawable.no_icon_tip2x).into(new SimpleTarget<Bitmap>() {

                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    // Identity check: if the holder now shows different data, this stale result is
                    // ignored.
                    if (viewHolderNew.rlParent.getTag() != data) return;
                    viewHolderNew.rlParent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Puts the loaded bitmap on the app singleton before LiveRoomActivity
                            // is started.
                            DianjingApp.getInstance().setBitmap(bitmap);
                            Intent intent = new Intent(ctx, LiveRoomActivity.class);
                            // mDatas is read at click time, so the room JSON extra is added only
                            // while the list still has an item at this position.
                            if (realPosition < mDatas.size()) {
                                intent.putExtra("roommsgFromList", new Gson().toJson(data));
                            }
                            if (mDatas != null)
                                intent.putExtra("preview", data.getAvatar());
                            ctx.startActivity(intent);
                        }
                    });
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    if (viewHolderNew.rlParent.getTag() != data) return;
                    // Shows the error drawable on the main image in place of an avatar.
                    viewHolderNew.main.setImageDrawable(errorDrawable);

                    viewHolderNew.rlParent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Replaces any bitmap stored by an earlier click with null, since
                            // there is none for this row.
                            DianjingApp.getInstance().setBitmap(null);
                            Intent intent = new Intent(ctx, LiveRoomActivity.class);
                            // Unlike the success path, the room JSON extra is added here without a
                            // position check.
                            intent.putExtra("roommsgFromList", new Gson().toJson(data));
                            if (mDatas != null)
                                intent.putExtra("preview", data.getAvatar());
                            ctx.startActivity(intent);
                        }
                    });
                }
            });


            } catch (Exception e) {
            }

            // The full layout shows the nickname followed by the id, so nickname "Tom" with id
            // "88" displays as Tom(88).
            if (reslayout == R.layout.lv_item_homepager) {
                viewHolderNew.nickname.setText(new StringBuilder().append(nickname).append("(").append(userid).append(")").toString());

            } else if (reslayout == R.layout.lv_item_homepager_2) {
                viewHolderNew.nickname.setText(nickname);
            }



            // Only the exact string "1" counts as live; any other value shows the not-started text
            // and hides the indicator.
            if (data.getIsopen().equals("1")) {
                viewHolderNew.liveState.setVisibility(View.VISIBLE);
                // The indicator's background must be an AnimationDrawable, or this cast throws.
                AnimationDrawable animationdraw = (AnimationDrawable) viewHolderNew.liveState.getBackground();
                animationdraw.start();
                // Viewer count followed by 人, so "120" shows as 120人.
                viewHolderNew.watchnum.setText(new StringBuilder().append(watchnum).append("人").toString());
            } else {
                // Stopped explicitly, because a recycled view may still be running the animation
                // from a live room.
                AnimationDrawable animationdraw = (AnimationDrawable) viewHolderNew.liveState.getBackground();
                animationdraw.stop();
                viewHolderNew.liveState.setVisibility(View.GONE);
                viewHolderNew.watchnum.setText("未开播");
            }

            viewHolderNew.local.setText(strlocal);
            // The room title is wrapped in hash marks, so "abc" shows as #abc#.
            viewHolderNew.roomtitle.setText(new StringBuilder().append("#").append(roomtitle).append("#").toString());



            // The divider is shown for even positions only: 0, 2, 4, and so on.
            if (realPosition % 2 == 0) {
                viewHolderNew.viewLine.setVisibility(View.VISIBLE);
            } else {
                viewHolderNew.viewLine.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Inner class, so it can read the adapter's reslayout and ctx when it sizes the image.
     */
    class MyHolder extends Holder {
        public TextView nickname;
        public TextView local;

        public TextView roomtitle;
        public TextView watchnum;
        public ImageView main;
        public ImageView head;
        public ImageView level;
        public RelativeLayout rlParent;
        public ImageView liveState;
        public View viewLine;

        public MyHolder(View convertView) {
            super(convertView);
            nickname = (TextView) convertView.findViewById(R.id.tv_homepage_usernick);
            local = (TextView) convertView.findViewById(R.id.tv_homepage_local);

            roomtitle = (TextView) convertView.findViewById(R.id.room_list_room_title);
            watchnum = (TextView) convertView.findViewById(R.id.room_list_room_watch);
            main = (ImageView) convertView.findViewById(R.id.iv_homepage_item_main);
            if (reslayout == R.layout.lv_item_homepager_2) {
                // For the two-column layout, with a screen width of 1080 this is 1080*107=115560,
                // /93=1242, /2=621. Multiplying first keeps integer precision.
                int height = ScreenUtils.getScreenW(ctx) * 107 / 93 / 2;
                main.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
            } else {
                // For the single-column layout, with a screen width of 1080 this is
                // 1080*624/540=1248, sized against the full screen width.
                int height = ScreenUtils.getScreenW(ctx) * 624 / 540;
                main.setLayoutParams(new RelativeLayout.LayoutParams(ScreenUtils.getScreenW(ctx), height));
            }
            level = (ImageView) convertView.findViewById(R.id.iv_zhubo_level);
            rlParent = (RelativeLayout) convertView.findViewById(R.id.rl_lv_focus_parent);
            liveState = (ImageView) convertView.findViewById(R.id.iv_living_state);
            viewLine = convertView.findViewById(R.id.viewline);
        }
    }
}
