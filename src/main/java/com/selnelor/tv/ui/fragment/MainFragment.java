/*
 * Home screen that puts three tabs in a ViewPager: two AnchorListFragment instances, told apart by
 * their "action" argument, plus a GameFragment. The back-to-hall button is shown only when
 * MainActivity reports the user came from the hall, and the search button opens SearchActivity.
 * onAttach must run before onCreateView because init reads mainActivity. Views are bound by
 * ButterKnife in onCreateView and released in onDestroyView.
 */
package com.selnelor.tv.ui.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selnelor.tv.R;
import com.selnelor.tv.ui.activity.MainActivity;
import com.selnelor.tv.ui.activity.SearchActivity;
import com.selnelor.tv.ui.adapter.MyFragmentPagerAdapter;
import com.selnelor.tv.utils.SPUtils;

import java.util.ArrayList;

public class MainFragment extends Fragment {


    @Bind(R.id.tabLayout)
    TabLayout tabLayout;
    @Bind(R.id.viewPager)
    ViewPager viewPager;
    @Bind(R.id.iv_backtohall)
    ImageView ivBacktohall;
    MainActivity mainActivity;
    private View rootView = null;
    private boolean isfromhall = false;
    private SharedPreferences sp;
    String selfid;
    String strtLevelResBean;
    @Bind(R.id.main_activity_tab_top_layout)
    RelativeLayout mainActivityTabTopLayout;
    @Bind(R.id.iv_search)
    ImageView ivSearch;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params from the XML are not applied
        // until a parent adds it.
        rootView = inflater.inflate(R.layout.fragment_main, null);
        ButterKnife.bind(this, rootView);
        init();
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if this fragment is hosted by any activity other than
        // MainActivity.
        mainActivity = (MainActivity) activity;
    }

    private void init() {
        // SPUtils.getParam is given "" as the default, and the result is cast to String.
        selfid = (String) SPUtils.getParam(getActivity(), "id", "");
        strtLevelResBean= (String) SPUtils.getParam(getActivity(), "strlevel", "");
        isfromhall = mainActivity.getisFromHall();
        sp = mainActivity.getSharedPreferences("loginmsg", Context.MODE_PRIVATE);
        initView();
    }

    private void initView() {
        if (isfromhall) {
            ivBacktohall.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space, so the top bar layout does not
            // shift.
            ivBacktohall.setVisibility(View.INVISIBLE);
        }

        ArrayList<Fragment> fragments = new ArrayList<>();
        AnchorListFragment hotFragment = new AnchorListFragment();
        hotFragment = new AnchorListFragment();
        // Each fragment gets its own Bundle; reusing one would give both tabs the same "action".
        Bundle args = new Bundle();
        args.putString("action", "room-list");
        hotFragment.setArguments(args);
        fragments.add(hotFragment);

        AnchorListFragment signFagment = new AnchorListFragment();
        args = new Bundle();
        args.putString("action", "sign-list");
        signFagment.setArguments(args);
        fragments.add(signFagment);

        fragments.add(new GameFragment());

        // Titles are index-aligned with fragments: position 0 gets the first title, and so on.
        ArrayList<String> titles = new ArrayList<>();
        titles.add("热门");
        titles.add("签约");
        titles.add("游戏");


        // A limit of 4 is above the three pages, so every tab stays alive once created instead of
        // being rebuilt when swiped away.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragments, titles));
        tabLayout.setupWithViewPager(viewPager);

        viewPager.setCurrentItem(0);
    }

    public ViewGroup getTopView() {
        return mainActivityTabTopLayout;
    }

    @OnClick({R.id.iv_backtohall, R.id.iv_search})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_backtohall:
                try {
                    // Launches another app's activity by explicit component; any exception, for
                    // example when that app is not installed, is printed and the click does
                    // nothing.
                    String packagename = "com.lixxix.hall";
                    String ClassName = "org.cocos2dx.lua.AppActivity";
                    ComponentName cn = new ComponentName(packagename, ClassName);

                    Intent intent = new Intent();
                    intent.setComponent(cn);
                    // Stored username and password come from the "loginmsg" preferences, with ""
                    // when absent.
                    intent.putExtra("accounts", sp.getString("uname", ""));
                    intent.putExtra("password", sp.getString("upwd", ""));
                    intent.putExtra("open", true);
                    mainActivity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_search:
                Intent intentSearch=new Intent(mainActivity,SearchActivity.class);
                mainActivity.startActivity(intentSearch);
                break;
        }
    }

    /**
     * Returns the cached rootView rather than the framework's view reference.
     */
    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
