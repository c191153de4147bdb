/*
 * Builds one page of a gift picker that shows eight grid cells over a shared gift list, where page
 * outposition covers indices outposition*8 to outposition*8+7. The constructor sorts the given
 * list in place and attaches an adapter that draws each cell's image and price. A tap sets the
 * chosen quantity and highlights that cell. It writes isSelected and giftnum back into the list
 * items of this page and clears them on the page's other cells.
 */
package com.selnelor.tv.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.selnelor.tv.R;
import com.selnelor.tv.bean.GiftListBean;
import com.selnelor.tv.socket.Client;
import com.selnelor.tv.utils.SortComparator;
import com.selnelor.tv.utils.ToastDefine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoViewGiftPage {
    private final GridView gvVideo;
    private View rootView;
    private Object data;
    /**
     * Appended to by every getData call and never cleared here.
     */
    private final ArrayList<Map<String, Object>> datasList;
    private SimpleAdapter sim_adapter;
    Context ctx;
    private List<GiftListBean.ResultDataBean> giftlist;
    private int numgift=0;
    Client client;
    /**
     * Page index. Each cell's list index is outposition * 8 + position.
     */
    private int outposition;

    public VideoViewGiftPage(final Context context, final int outposition, LinearLayout llShowGiftView, final Activity liveRoomActivity, final Client client, final List<GiftListBean.ResultDataBean> giftlist) {
        ctx = context;
        this.client = client;
        this.outposition = outposition;
        rootView = View.inflate(ctx, R.layout.layout_video_gift_page, null);
        gvVideo = (GridView) rootView.findViewById(R.id.gv_video);
        datasList = new ArrayList<Map<String, Object>>();
        this.giftlist = giftlist;
        Comparator comp = new SortComparator();
        // Collections.sort reorders the caller's list itself, not a copy.
        Collections.sort(this.giftlist, comp);
        gvVideo.setAdapter(new Myadapter(ctx, this.giftlist));
        gvVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: page 2, cell 3 gives index 2*8+3 = 19.
                int trueposition = position+ outposition * 8;
				if(trueposition<giftlist.size()){
					// Starts from the item's stored count, so repeated taps on one gift step
					// through the cycle. Cells left unselected are reset to 0 below, so the first
					// tap on a different gift gives 1.
					numgift = giftlist.get(trueposition).getGiftnum();
					String giftid = giftlist.get(trueposition).getId();
					// These gift ids always get quantity 1 and never cycle.
					if(giftid.equals("807") || giftid.equals("822")||giftid.equals("823") || giftid.equals("824")||
							giftid.equals("825") || giftid.equals("832")||giftid.equals("833")||giftid.equals("827")){
						numgift=1;
					}else{
						// Cycle is 0→1→19→99→520→1314→3344→1. A stored value outside this cycle is
						// kept unchanged.
						if(numgift == 0){
							numgift =1;
						}else if(numgift == 1){
							numgift =19;
						}else if(numgift == 19){
							numgift =99;
						}else if(numgift == 99){
							numgift =520;
						}else if(numgift == 520){
							numgift =1314;
						}else if(numgift == 1314){
							numgift =3344;
						}else if(numgift == 3344){
							numgift =1;
						}
					}
					// Updates all eight cells of this grid. Cells whose index falls past the end
					// of giftlist are skipped, and items on other pages are not touched.
					for(int j = 0; j < 8; j++){
						View v = parent.getChildAt(j);
						TextView itemgiftNum = (TextView) v.findViewById(R.id.item_gift_num);
						if(outposition * 8 + j<giftlist.size()){
							if (position == j) {
								v.setBackgroundResource(R.drawable.gift_list_select_bg);
								itemgiftNum.setVisibility(View.VISIBLE);
								itemgiftNum.setText(""+numgift);
								giftlist.get(outposition * 8 + j).setIsSelected(true);
								giftlist.get(outposition * 8 + j).setGiftnum(numgift);
								// Shows the selected gift's remarks as a toast.
								ToastDefine.showTaost(context,giftlist.get(outposition * 8 + j).getRemarks());
							} else {
								v.setBackgroundResource(R.color.transparents);
								itemgiftNum.setVisibility(View.GONE);
								giftlist.get(outposition * 8 + j).setIsSelected(false);
								giftlist.get(outposition * 8 + j).setGiftnum(0);
							}
						}

					}
				}
            }


        });


    }



    public View getView() {
        return rootView;
    }
    public List<Map<String, Object>>  getData() {
        // Reads list indices 0–7 whatever the value of outposition, so it needs at least eight
        // gifts.
        for (int i = 0; i < 8; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
			final Bitmap[] bitmap = new Bitmap[1];
			giftlist.get(0).getPic();
			try {

				Glide.with(ctx).load(giftlist.get(i).getPic())
						.asBitmap()
						.into(new SimpleTarget<Bitmap>() {
							@Override
							public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
								bitmap[0] = resource;
							}
						});
			} catch (Exception e) { }

            map.put("image", bitmap[0]);
            map.put("text", giftlist.get(i).getName());
            datasList.add(map);
        }
        return datasList;
    }


    public void setGvPosition() {
        gvVideo.setItemChecked(0, false);
    }

    private class Myadapter extends BaseAdapter {
        List<GiftListBean.ResultDataBean> giftlist;
        Context ctx;
        private LayoutInflater layoutInflater;
        public Myadapter(Context ctx, List<GiftListBean.ResultDataBean> giftlist) {
            this.ctx = ctx;
            this.giftlist = giftlist;
            layoutInflater = LayoutInflater.from(ctx);
        }
        @Override
        public int getCount() {
            // Always eight cells. On the last page, cells beyond the list end are inflated but
            // left without image or price.
            return 8;
        }
        @Override
        public Object getItem(int position) {
            return giftlist.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //使用自定义的布局
            View v = layoutInflater.inflate(R.layout.video_gift_gv_item, null);
            ImageView ivg = (ImageView) v.findViewById(R.id.iv_gift);
            TextView tvp = (TextView) v.findViewById(R.id.tv_gift_price);
            ImageView ivlittlebean = (ImageView) v.findViewById(R.id.iv_gift_littlebean);
			// Example with 20 gifts on page 2: 16 ≤ 20 passes. Cell 3 (index 19) is drawn, and
			// cell 4 (index 20) stays blank.
			if (outposition * 8 <= giftlist.size()) {
				if (outposition * 8 + position <= giftlist.size() - 1) {
					try {
						Glide.with(ctx).load(giftlist.get(outposition * 8 + position).getPic()).asBitmap().into(ivg);
						// Every filled cell also shows the same bean icon next to its price.
						Glide.with(ctx).load(R.drawable.big_bean).asBitmap().into(ivlittlebean);
					} catch (Exception e) { }
					tvp.setText(giftlist.get(outposition * 8 + position).getPrice());
				}
			}

            return v; }

    }



}
