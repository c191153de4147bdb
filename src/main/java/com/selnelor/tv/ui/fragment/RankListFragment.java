/*
 * Shows a three-page ranking screen for day, week and month, built from values passed in the
 * launch Intent. onCreateView reads the extras, parses strlevel into a GetLevelResBean and wires
 * the three tab labels to jump the ViewPager. It then installs the adapter and the page listener.
 * The adapter builds each page view once and caches it in map, so a page that is re-added after
 * destroyItem reuses the same View. Page-change callbacks recolour the labels and slide the
 * TabView underline as the user swipes.
 */
package com.selnelor.tv.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnelor.tv.R;
import com.selnelor.tv.bean.GetLevelResBean;
import com.selnelor.tv.ui.view.PagerDayRankList;
import com.selnelor.tv.ui.view.PagerMonthRankList;
import com.selnelor.tv.ui.view.PagerWeekRankList;
import com.selnelor.tv.ui.widget.TabView;

import java.util.HashMap;
import java.util.Map;

public class RankListFragment extends TTBasedFragment {
    /**
     * Values from the launch Intent, passed unchanged to every page constructor.
     */
    private String aimmid;
    private String strlevel;
    private GetLevelResBean getLevelResBean;
    private String selfid;
    private TextView tvDayRank;
    private TextView tvWeekRank;
    private TextView tvMonthRank;
    private ViewPager vpGroup = null;
    private TabView tbDownLine;
    /**
     * The root is kept across onCreateView calls, so the screen is built only once per fragment
     * instance.
     */
    private View curView = null;
    /**
     * Page views are cached by adapter position 0..2. Entries are never removed, so each page
     * keeps its view for the fragment's lifetime.
     */
    private Map<Integer, View> map = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a repeat call the cached root is detached from its old parent first, because adding a
        // View that still has a parent throws IllegalStateException.
        if (null != curView) {
            if (null != curView.getParent()) ((ViewGroup) curView.getParent()).removeView(curView);
            return curView;
        }
        aimmid = getActivity().getIntent().getStringExtra("aimmid");
        strlevel = getActivity().getIntent().getStringExtra("strlevel");
        selfid = getActivity().getIntent().getStringExtra("selfid");
        // strlevel is kept both as raw JSON and as a parsed bean because the page constructors
        // take both.
        getLevelResBean = new Gson().fromJson(strlevel, GetLevelResBean.class);
        // When topContentView is non-null, inflate attaches the layout to it and returns it, so
        // the findViewById calls below search that whole container.
        curView = inflater.inflate(R.layout.fragment_rank_list, topContentView);
        vpGroup = (ViewPager) curView.findViewById(R.id.vp_group_pager);
        tbDownLine=(TabView)curView.findViewById(R.id.tab_rank_list_down_line) ;
        // The underline starts under the first tab with no offset, matching the pager's initial
        // page 0.
        tbDownLine.setScroll(0,0.0f);
        tvDayRank = (TextView) curView.findViewById(R.id.tv_day_rank);
        tvWeekRank = (TextView) curView.findViewById(R.id.tv_week_rank);
        tvMonthRank = (TextView) curView.findViewById(R.id.tv_month_rank);
        // The indexes 0, 1 and 2 must match the adapter positions for day, week and month.
        tvDayRank.setOnClickListener(new RankListOnClickListener(0));
        tvWeekRank.setOnClickListener(new RankListOnClickListener(1));
        tvMonthRank.setOnClickListener(new RankListOnClickListener(2));
        initRes();
        initViewPager();
        initViewPagerTabEvent();
        return curView;
    }

    private void initRes() {
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        tvTopRight.setVisibility(View.GONE);
        tvTopCenter.setText("排行榜");
    }

    private void initViewPager() {
        vpGroup.setAdapter(new RankListPagerAdapter());
    }

    private class RankListPagerAdapter extends PagerAdapter {
        public RankListPagerAdapter() {
        }
        @Override
        public int getCount() {
            // The page count is fixed at three. Any position other than 0 or 1 falls into the
            // month branch of instantiateItem.
            return 3;
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are returned as the View itself, so an identity comparison is enough.
            return view == object;
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if(position==0) {
                // The page is constructed only on its first visit. Later visits re-add the cached
                // View that destroyItem detached.
                if(map.get(position)==null) {
                    PagerDayRankList pagerDayRankList = new PagerDayRankList(getActivity(),aimmid,getLevelResBean,strlevel,selfid);
                    map.put(position, pagerDayRankList.getView());
                }
                container.addView(map.get(position));
                return map.get(position);
            }else if(1==position){
                if(map.get(position)==null) {
                    PagerWeekRankList pagerWeekRankList = new PagerWeekRankList(getActivity(),aimmid,getLevelResBean,strlevel,selfid);
                    map.put(position, pagerWeekRankList.getView());
                }
                container.addView(map.get(position));
                return map.get(position);
            }else {
                if(map.get(position)==null) {
                    PagerMonthRankList pagerMonthRankList = new PagerMonthRankList(getActivity(),aimmid,getLevelResBean,strlevel,selfid);
                    map.put(position, pagerMonthRankList.getView());
                }
                container.addView(map.get(position));
                return map.get(position);
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // This only detaches the View; the instance in map stays, so the next instantiateItem
            // reuses it.
            container.removeView((View) object);
        }
    }
    private class RankListOnClickListener implements View.OnClickListener{
        private int index=0;

        public RankListOnClickListener(int i) {
            index=i;
        }

        @Override
        public void onClick(View v) {
            // Only the page is changed here. The label colours and the underline follow through
            // the page-change listener.
            vpGroup.setCurrentItem(index);
        }
    }
    private void initViewPagerTabEvent() {
        vpGroup.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                // The selected label gets the highlight colour and the other two get the grey one.
                // An index outside 0..2 leaves the colours unchanged.
                switch (index) {
                    case 0:
                        tvDayRank.setTextColor(Color.parseColor("#ff386f"));
                        tvWeekRank.setTextColor(Color.parseColor("#c4c4c4"));
                        tvMonthRank.setTextColor(Color.parseColor("#c4c4c4"));
                        break;
                    case 1:
                        tvDayRank.setTextColor(Color.parseColor("#c4c4c4"));
                        tvWeekRank.setTextColor(Color.parseColor("#ff386f"));
                        tvMonthRank.setTextColor(Color.parseColor("#c4c4c4"));
                        break;
                    case 2:
                        tvDayRank.setTextColor(Color.parseColor("#c4c4c4"));
                        tvWeekRank.setTextColor(Color.parseColor("#c4c4c4"));
                        tvMonthRank.setTextColor(Color.parseColor("#ff386f"));
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The offset is 0 when a page sits exactly in place, so the underline is moved
                // only while the pages are between positions. For example, halfway from day to
                // week gives position 0 and offset 0.5.
                if(positionOffset>0){
                    Log.e("TAG",positionOffset+"");
                    tbDownLine.setScroll(position,positionOffset);
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
