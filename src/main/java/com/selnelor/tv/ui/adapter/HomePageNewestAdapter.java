/*
 * Shows a list of game banners as images as wide as the screen, with a height that keeps a 750 by
 * 400 ratio. The row size is set once, when a row is inflated. getView then only loads each
 * entry's game icon with Glide.
 */
package com.selnelor.tv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.selnelor.tv.DianjingApp;
import com.selnelor.tv.R;
import com.selnelor.tv.bean.GetLevelResBean;
import com.selnelor.tv.bean.RoomGameListBean;
import com.selnelor.tv.ui.activity.MainActivity;

import java.util.List;

public class HomePageNewestAdapter extends BaseAdapter {

    private Context ctx;
    private List<RoomGameListBean.ResultDataBean> list;
    private String jsonFromLogin;
    private String roommsgFromList;
    private String selfid;
    private String strgetLevelResBean;
    private GetLevelResBean getLevelResBean;
    private LayoutInflater mInflater;
    private OnItemClickListener mOnItemClickListener = null;
    private final double screenwidth;
    private final int ivheight;
    private DianjingApp dianjingApp;

    public HomePageNewestAdapter(Context ctx, List<RoomGameListBean.ResultDataBean> list, GetLevelResBean getLevelResBean,
                                 String strgetLevelResBean, String selfid, MainActivity activity) {
        this.list = list;
        this.ctx = ctx;
        this.getLevelResBean = getLevelResBean;
        this.jsonFromLogin = jsonFromLogin;
        this.roommsgFromList = roommsgFromList;
        this.selfid = selfid;
        this.strgetLevelResBean = strgetLevelResBean;
        this.mOnItemClickListener = mOnItemClickListener;
        mInflater = LayoutInflater.from(ctx);
        WindowManager wm = activity.getWindowManager();
        // The default display's width in pixels is stored as a double so the division below keeps
        // its fraction.
        screenwidth = wm.getDefaultDisplay().getWidth();
        // For example, a 1080-pixel screen gives 1080 / 750 * 400 = 576.
        ivheight = (int) (screenwidth / 750 * 400);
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

        // When a row is recycled, the tagged holder replaces the one built here.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {

            convertView = View.inflate(ctx, R.layout.newest_grid_item_label, null);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);
            // The cast requires the image's parent in the item layout to be a LinearLayout. Sizing
            // happens only on inflation because recycled rows already carry these params.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.iv.getLayoutParams();
            params.width = (int) screenwidth;
            params.height = ivheight;
            holder.iv.setLayoutParams(params);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            // The placeholder shows while loading, and the same drawable shows on error.
            // dontAnimate drops the fade, so a recycled row switches images at once. Exceptions
            // are ignored and the row is returned as is.
            Glide.with(ctx).load(list.get(position).getGame_icon()).placeholder(R.drawable.host_game_error_icon).dontAnimate().error(R.drawable.host_game_error_icon).into(holder.iv);
        } catch (Exception e) {
        }
        return convertView;
    }

    class ViewHolder {
        ImageView iv;
    }

    //define interface
    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
