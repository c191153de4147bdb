/*
 * onCreate reads the signed-in id and the cached level JSON from SPUtils. It parses the passed row
 * for the target id and fills the header from that row. getData then fetches the server card and
 * overwrites the header. The follow buttons call focus, which sends a signed request and, on
 * success, flips the buttons and fetches again. A pager holds two fixed pages, and selectTab keeps
 * the two tab labels in step with it. onDestroy clears the avatar bitmap shared through
 * DianjingApp.
 */
package com.selnelor.tv.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.selnelor.tv.DianjingApp;
import com.selnelor.tv.R;
import com.selnelor.tv.bean.GetLevelResBean;
import com.selnelor.tv.bean.LiveRoomFocusApiBean;
import com.selnelor.tv.bean.RoomMsgFromListBean;
import com.selnelor.tv.bean.UserPopCardMsgBean;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.ui.view.SeeOtherViewPagerFans;
import com.selnelor.tv.ui.view.SeeOtherViewPagerFollow;
import com.selnelor.tv.ui.widget.CustomRoundView;
import com.selnelor.tv.utils.MD5Util;
import com.selnelor.tv.utils.SPUtils;
import com.selnelor.tv.utils.StatusBarUtils;
import com.selnelor.tv.utils.okhttp.VolleyListenerImp;
import com.selnelor.tv.utils.okhttp.VolleyRequest;

/**
 * 他人主页: the user of the "roommsgFromList" row (its avatar bitmap comes through
 * DianjingApp.setBitmap), their card from the server, follow/unfollow, and their follows and
 * fans (SeeOtherViewPagerFollow / SeeOtherViewPagerFans) in a pager.
 */
public class OtherMessageActivity extends SwipeBackActivity {
    /**
     * selfid is the stored login id ("" when absent) and aimid is the viewed user; when they are
     * equal this is one's own page. strlevel is passed raw to both page views.
     */
    private String selfid, aimid, strlevel;
    private CustomRoundView head;
    private TextView tvName, tvId, tvSignature, tvFollow, tvFans;
    private ImageView ivGender, ivRich;
    private Button btFocus, btCancelFocus;
    private ViewPager viewPager;
    /**
     * Parsed once from strlevel; the rich-level lookup in getData is wrapped in try, so a missing
     * table only leaves the icon blank.
     */
    private GetLevelResBean getLevelResBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, R.color.color_title_bar);
        setContentView(R.layout.activity_other_message);
        selfid = (String) SPUtils.getParam(this, "id", "");
        strlevel = (String) SPUtils.getParam(this, "strlevel", "");
        getLevelResBean = new Gson().fromJson(strlevel, GetLevelResBean.class);
        // The extra must be present, because user is dereferenced at once for its id.
        RoomMsgFromListBean user = new Gson().fromJson(getIntent().getStringExtra("roommsgFromList"), RoomMsgFromListBean.class);
        aimid = user.getId();
        initView(user);
        // getData runs after initView because its callback writes to the views that initView looks
        // up.
        getData();
    }

    private void initView(RoomMsgFromListBean user) {
        findViewById(R.id.base_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        head = (CustomRoundView) findViewById(R.id.head);
        tvName = (TextView) findViewById(R.id.name);
        tvId = (TextView) findViewById(R.id.tv_id);
        tvSignature = (TextView) findViewById(R.id.tv_signure);
        tvFollow = (TextView) findViewById(R.id.tv_follow);
        tvFans = (TextView) findViewById(R.id.tv_fans);
        ivGender = (ImageView) findViewById(R.id.gender);
        ivRich = (ImageView) findViewById(R.id.iv_rich_level);
        btFocus = (Button) findViewById(R.id.bt_userfollowlist_item_focus);
        btCancelFocus = (Button) findViewById(R.id.bt_userfollowlist_item_cancel_focus);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        ((TextView) findViewById(R.id.tv_top_center)).setText(user.getNickname());
        tvName.setText(user.getNickname());
        tvId.setText("ID:" + aimid);
        // A bitmap left in the application by the opener is shown immediately; otherwise Glide
        // loads the avatar URL with a fallback drawable.
        Bitmap bitmap = ((DianjingApp) getApplication()).getBitmap();
        if (bitmap != null) {
            head.setImageBitmap(bitmap);
        } else {
            Glide.with(this).load(user.getAvatar()).asBitmap().error(R.drawable.no_icon_tip2x).into(head);
        }
        tvFollow.setText("关注");
        tvFans.setText("粉丝");
        // one's own page has no follow button
        if (selfid.equals(aimid)) {
            btFocus.setVisibility(View.GONE);
            btCancelFocus.setVisibility(View.GONE);
        }
        btFocus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                focus("add");
            }
        });
        btCancelFocus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                focus("cancel");
            }
        });

        // Both pages are built once and kept; instantiateItem adds the same instance each time and
        // destroyItem removes it. Index 0 is follows and index 1 is fans, matching tvFollow and
        // tvFans.
        final View[] pages = {
                new SeeOtherViewPagerFollow(this, selfid, aimid, this, strlevel).getView(),
                new SeeOtherViewPagerFans(this, selfid, aimid, this, strlevel).getView()};
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Comparing identity works because instantiateItem returns the page view itself as
                // its key.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages[position]);
                return pages[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Swipes recolor the tabs here; a tab click calls setCurrentItem, which also reaches
        // selectTab through this listener.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        tvFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        tvFans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
        // The starting page is not reported through onPageSelected, so the first coloring is done
        // directly.
        selectTab(0);
    }

    private void selectTab(int position) {
        // The chosen tab gets the accent color and the other turns black; position 1, for example,
        // highlights fans.
        tvFollow.setTextColor(position == 0 ? getResources().getColor(R.color._fc8989) : Color.BLACK);
        tvFans.setTextColor(position == 1 ? getResources().getColor(R.color._fc8989) : Color.BLACK);
    }

    private void getData() {
        // A plain query with the two ids and no sign, unlike focus.
        String url = IpAddressContant.getmembermsgApi + "&selfid=" + selfid + "&otherid=" + aimid;
        VolleyRequest volleyRequest = new VolleyRequest(this, url, url);
        volleyRequest.setVolleyListener(new VolleyListenerImp<UserPopCardMsgBean>(this, UserPopCardMsgBean.class) {
            @Override
            public void dataOk(UserPopCardMsgBean obj) {
                // The response can arrive after the user has left. An empty result keeps the
                // values taken from the passed row.
                if (isFinishing() || obj.getResultData() == null || obj.getResultData().isEmpty()) {
                    return;
                }
                UserPopCardMsgBean.ResultDataBean card = obj.getResultData().get(0);
                ((TextView) findViewById(R.id.tv_top_center)).setText(card.getNickname());
                tvName.setText(card.getNickname());
                tvSignature.setText(card.getSignature());
                // The totals go in brackets, so a follow_total of 12 reads "关注(12)".
                tvFollow.setText("关注(" + card.getFollow_total() + ")");
                tvFans.setText("粉丝(" + card.getFans_total() + ")");
                // Only "0" picks the girl icon; any other value, null included, shows the boy
                // icon.
                ivGender.setImageResource("0".equals(card.getGender()) ? R.drawable.girl : R.drawable.boy);
                // The card avatar is loaded only when no shared bitmap exists, so a passed image
                // is not replaced.
                if (((DianjingApp) getApplication()).getBitmap() == null) {
                    Glide.with(OtherMessageActivity.this).load(card.getAvatar()).asBitmap().error(R.drawable.no_icon_tip2x).into(head);
                }
                try {
                    // richlevel is used as an index into the level table, so "3" reads
                    // getRichLevelData().get(3). A bad number, an index out of range or a null
                    // table is swallowed here.
                    Glide.with(OtherMessageActivity.this).load(getLevelResBean.getRichLevelData().get(Integer.parseInt(card.getRichlevel())).getPic()).asBitmap().into(ivRich);
                } catch (Exception e) {
                }
                // null is mapped to "" because a switch on a null String throws. Only levels 1 to
                // 3 set a border color; other values keep the default.
                switch (card.getVip_level() == null ? "" : card.getVip_level()) {
                    case "1":
                        head.setBorderColor(Color.parseColor("#ff2a2a"));
                        break;
                    case "2":
                        head.setBorderColor(Color.parseColor("#1e73ff"));
                        break;
                    case "3":
                        head.setBorderColor(Color.parseColor("#fffd5c"));
                        break;
                }
                if (!selfid.equals(aimid)) {
                    showFollow("1".equals(card.getIsfollow()));
                }
            }
        });
    }

    private void showFollow(boolean followed) {
        btFocus.setVisibility(followed ? View.GONE : View.VISIBLE);
        btCancelFocus.setVisibility(followed ? View.VISIBLE : View.GONE);
    }

    /**
     * type is "add" or "cancel". The time is in milliseconds, and the sign is the MD5 of type,
     * selfid, aimid, time and publicKey joined with no separators.
     */
    private void focus(final String type) {
        long time = System.currentTimeMillis();
        String sign = MD5Util.md5Hex(type + selfid + aimid + time + IpAddressContant.publicKey);
        String url = IpAddressContant.memberFocusApi + "action=follow&type=" + type + "&selfid=" + selfid + "&otherid=" + aimid + "&time=" + time + "&sign=" + sign;
        VolleyRequest volleyRequest = new VolleyRequest(this, url, url);
        volleyRequest.setVolleyListener(new VolleyListenerImp<LiveRoomFocusApiBean>(this, LiveRoomFocusApiBean.class) {
            @Override
            public void dataOk(LiveRoomFocusApiBean obj) {
                // The buttons follow the requested type rather than the response body; getData
                // then refreshes the counts and the isfollow state.
                showFollow("add".equals(type));
                getData();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clearing the shared bitmap keeps the next profile opened from showing this avatar.
        super.onDestroy();
        ((DianjingApp) getApplication()).setBitmap(null);
    }
}
