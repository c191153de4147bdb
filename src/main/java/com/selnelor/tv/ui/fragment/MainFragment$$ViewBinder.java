/*
 * Binds MainFragment's views: bind looks up each required view by id in source, casts it and
 * assigns it to the matching field, and wires the back-to-hall and search images to
 * target.onClick. findRequiredView throws with the given description if an id is missing, and
 * unbind nulls the fields so the fragment stops holding views after its view is destroyed.
 */
package com.selnelor.tv.ui.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selnelor.tv.R;

public class MainFragment$$ViewBinder<T extends MainFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.iv_backtohall, "field 'ivBacktohall' and method 'onClick'");
    target.ivBacktohall = finder.castView(view, R.id.iv_backtohall, "field 'ivBacktohall'");
    // DebouncingOnClickListener drops rapid repeat clicks before forwarding to target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tabLayout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tabLayout, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.iv_search, "field 'ivSearch' and method 'onClick'");
    target.ivSearch = finder.castView(view, R.id.iv_search, "field 'ivSearch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.main_activity_tab_top_layout, "field 'mainActivityTabTopLayout'");
    target.mainActivityTabTopLayout = finder.castView(view, R.id.main_activity_tab_top_layout, "field 'mainActivityTabTopLayout'");
  }

  /**
   * Called from ButterKnife.unbind in MainFragment.onDestroyView.
   */
  @Override public void unbind(T target) {
    target.viewPager = null;
    target.ivBacktohall = null;
    target.tabLayout = null;
    target.ivSearch = null;
    target.mainActivityTabTopLayout = null;
  }
}
