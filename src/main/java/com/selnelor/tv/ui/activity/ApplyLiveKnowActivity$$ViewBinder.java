/*
 * Binds the four views of ApplyLiveKnowActivity's layout into that activity's fields and sends
 * clicks on the back button and the have-read text to its onClick. unbind later clears those same
 * fields.
 */
package com.selnelor.tv.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selnelor.tv.R;

public class ApplyLiveKnowActivity$$ViewBinder<T extends ApplyLiveKnowActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the id is missing from the inflated
    // layout, so every id bound here must exist in activity_apply_liveknow.
    view = finder.findRequiredView(source, R.id.base_back, "field 'baseBack' and method 'onClick'");
    target.baseBack = finder.castView(view, R.id.base_back, "field 'baseBack'");
    // A debouncing listener drops further clicks until the current one is handled, so a quick
    // double tap cannot run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_top_center, "field 'tvTopCenter'");
    target.tvTopCenter = finder.castView(view, R.id.tv_top_center, "field 'tvTopCenter'");
    view = finder.findRequiredView(source, R.id.check_agree_clause, "field 'checkBox'");
    target.checkBox = finder.castView(view, R.id.check_agree_clause, "field 'checkBox'");
    view = finder.findRequiredView(source, R.id.tv_hadRead, "field 'tv_hadRead' and method 'onClick'");
    target.tv_hadRead = finder.castView(view, R.id.tv_hadRead, "field 'tv_hadRead'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.baseBack = null;
    target.tvTopCenter = null;
    target.checkBox = null;
    target.tv_hadRead = null;
  }
}
