/*
 * Binds a list of live-room users to rows that each show a round avatar, a rich-level badge and a
 * border coloured by VIP tier. One of two constructors keeps the caller's user list by reference,
 * parses the level configuration JSON into a GetLevelResBean, and stores the activity, socket
 * client, click callback and room id. getView reuses or inflates a row, works out a smaller avatar
 * URL, starts the Glide loads and then sets the border. Because the list is not copied, the row
 * count and row contents follow whatever the caller's list holds each time the view asks.
 */
package com.selnelor.tv.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.selnelor.tv.DianjingApp;
import com.selnelor.tv.Interface.OnRoomCardClick;
import com.selnelor.tv.R;
import com.selnelor.tv.bean.GetLevelResBean;
import com.selnelor.tv.bean.LiveRoomUserListBean;
import com.selnelor.tv.socket.Client;
import com.selnelor.tv.ui.activity.LiveMasterActivity;
import com.selnelor.tv.ui.activity.LiveRoomActivity;
import com.selnelor.tv.ui.widget.CustomRoundView;

import java.util.ArrayList;
import java.util.List;

public class HorizontalListViewAdapter extends BaseAdapter {
    private final BitmapUtils bitmapUtils;
    private final DianjingApp dianjingApp;
    private LayoutInflater mInflater;
    /**
     * Parsed once in the constructor from strlevel. If it is null, the badge load in getView
     * throws inside its try, so no badge load is started for that row.
     */
    private GetLevelResBean getLevelResBean;

    //网络图片地址
    private String smallPicUrl;

    Context ctx;
    private String strlevel;
    List<LiveRoomUserListBean.UserListBean> userList = new ArrayList<LiveRoomUserListBean.UserListBean>();
    private String selfid;
    private LiveMasterActivity mactivity;
    private LiveRoomActivity activity;
    private Client client;
    private OnRoomCardClick onRoomCardClick;
    private String roomid;

    /**
     * Constructor for use from a LiveRoomActivity. The inflater comes from the activity rather
     * than from mcontext. A parse error in strlevel is swallowed, which leaves getLevelResBean
     * null.
     */
    public HorizontalListViewAdapter(Context mcontext,
                                     List<LiveRoomUserListBean.UserListBean> mlist, String mstrlevel,
                                     LiveRoomActivity mactivity, String mselfid,
                                     Client client2, OnRoomCardClick onRoomCardClick, String roomId) {
        this.ctx = mcontext;
        mInflater = LayoutInflater.from(mactivity);
        this.userList = mlist;
        this.strlevel = mstrlevel;
        this.selfid = mselfid;
        this.activity = mactivity;
        this.client = client2;
        this.onRoomCardClick = onRoomCardClick;
        this.roomid = roomId;
        bitmapUtils = new BitmapUtils(mcontext);
        try {
            getLevelResBean = new Gson().fromJson(strlevel,
                    GetLevelResBean.class);
        } catch (Exception e) {
        }
        // The application object must be a DianjingApp, or this cast throws ClassCastException and
        // the adapter is never built.
        dianjingApp = (DianjingApp) mcontext
                .getApplicationContext();
    }

    /**
     * Constructor for use from a LiveMasterActivity. Here a Gson parse failure of strlevel is not
     * caught, so it propagates out of the constructor.
     */
    public HorizontalListViewAdapter(Context mcontext,
                                     List<LiveRoomUserListBean.UserListBean> mlist, String mstrlevel,
                                     LiveMasterActivity mactivity2, String mselfid, Client client2,
                                     OnRoomCardClick onRoomCardClick, String roomId) {
        this.ctx = mcontext;
        mInflater = LayoutInflater.from(ctx);
        this.userList = mlist;
        this.strlevel = mstrlevel;
        this.selfid = mselfid;
        this.mactivity = mactivity2;
        this.client = client2;
        this.onRoomCardClick = onRoomCardClick;
        this.roomid = roomId;
        bitmapUtils = new BitmapUtils(mcontext);
        getLevelResBean = new Gson().fromJson(strlevel,
                GetLevelResBean.class);
        dianjingApp = (DianjingApp) mcontext
                .getApplicationContext();
    }

    @Override
    public int getCount() {

        // A null list counts as empty, so the view asks for no rows.
        return userList == null ? 0 : userList.size();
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

            // Inflated with a null root, so the parent does not apply the layout params of the row
            // XML's root view.
            convertView = mInflater.inflate(R.layout.video_hrolist_item, null);
            viewHolder.lv = (ImageView) convertView
                    .findViewById(R.id.iv_userlist_item_lv);
            viewHolder.head = (CustomRoundView) convertView
                    .findViewById(R.id.iv_userList_item__headview);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Read outside the try, so a bad position throws out of getView instead of being
        // swallowed. The value is later used as a list index into the rich level data: level 5
        // selects the sixth entry.
        int lv = userList.get(position).getRichLevel();

        try {
            String photourl = userList
                    .get(position).getPhoto();
            // Robot avatars are used exactly as given, with no size suffix added.
            if (1 == userList
                    .get(position).getIsRobot()) {
                smallPicUrl = photourl;
            } else {
                // A URL that already names a sized variant is kept unchanged. If photourl is null,
                // contains throws, the catch swallows it, and this row gets no new avatar or badge
                // load.
                if (photourl.contains("_thum")
                        || photourl.contains("_middle")
                        || photourl.contains("_small")) {

                    smallPicUrl = photourl;

                } else {
                    if (photourl.contains(".png")
                            || photourl.contains(".jpg")
                            || photourl.contains(".gif")
                            || photourl.contains(".jpeg")) {
                        // Inserts "_small" before the last dot, for example ".../u/42.jpg" becomes
                        // ".../u/42_small.jpg". URLs without one of the four listed extensions
                        // fall through to the else branch and stay unchanged.
                        smallPicUrl = photourl.substring(0,
                                photourl.lastIndexOf("."))
                                + "_small"
                                + photourl.substring(
                                photourl.lastIndexOf("."),
                                photourl.length());
                    } else {
                        smallPicUrl = photourl;
                    }
                }
            }
            if (1 == userList
                    .get(position).getIsRobot()) {
                // Robots load the unmodified photourl. Both branches fall back to no_icon_tip2x
                // when the load fails.
                Glide.with(ctx).load(photourl).error(R.drawable.no_icon_tip2x).into(viewHolder.head);

            } else {
                Glide.with(ctx).load(smallPicUrl).error(R.drawable.no_icon_tip2x).into(viewHolder.head);
            }

            // Loaded as a bitmap into the small level icon. A missing level object or an
            // out-of-range lv throws here and is swallowed.
            Glide.with(ctx).load(getLevelResBean.getRichLevelData().get(lv).getPic()).asBitmap().into(viewHolder.lv);
        } catch (Exception e) {
        }
        // Read outside the try, so the border is still set even when the image loads above threw.
        int vip = userList.get(position).getVip();
        // Only VIP 1 to 3 set a tier colour; other values get a transparent border so a recycled
        // view does not keep a previous tier colour.
        switch (vip) {
            case 1:
                viewHolder.head.setBorderColor(Color.parseColor("#ff2a2a"));
                break;
            case 2:
                viewHolder.head.setBorderColor(Color.parseColor("#1e73ff"));
                break;
            case 3:
                viewHolder.head.setBorderColor(Color.parseColor("#fffd5c"));
                break;
            default:
                viewHolder.head.setBorderColor(Color.TRANSPARENT);
                break;
        }
        // The width is reapplied on every bind, whichever border colour was chosen.
        viewHolder.head.setBorderWidth(2);
        return convertView;
    }

    /**
     * Holds the two views found at inflation, so a recycled row skips findViewById.
     */
    private static class ViewHolder {
        private CustomRoundView head;
        private ImageView lv;//用户等级图片

    }
}
