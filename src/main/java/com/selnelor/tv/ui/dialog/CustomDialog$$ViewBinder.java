/*
 * Binds CustomDialog's views and click handling for ButterKnife: bind looks up each required view
 * in source by id, casts it into the matching field and, for the four clickable ids, installs a
 * listener that forwards to target.onClick. unbind clears the same fields, so the dialog holds no
 * views afterwards. Because every lookup is required, a layout lacking any of these ids fails at
 * bind time rather than leaving a null field.
 */
package com.selnelor.tv.ui.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selnelor.tv.R;

public class CustomDialog$$ViewBinder<T extends com.selnelor.tv.ui.dialog.CustomDialog> implements ButterKnife.ViewBinder<T> {
  /**
   * The descriptive strings are used only in ButterKnife's error message when a view is missing.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onClick'");
    target.ivClose = finder.castView(view, R.id.iv_close, "field 'ivClose'");
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the next
    // main-thread pass, so a double tap reaches onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tv_content, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.tv_ensure, "field 'tvEnsure' and method 'onClick'");
    target.tvEnsure = finder.castView(view, R.id.tv_ensure, "field 'tvEnsure'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_ensure2, "field 'tvEnsure2' and method 'onClick'");
    target.tvEnsure2 = finder.castView(view, R.id.tv_ensure2, "field 'tvEnsure2'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onClick'");
    target.tvCancel = finder.castView(view, R.id.tv_cancel, "field 'tvCancel'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    // relCopy gets no listener, matching its absence from CustomDialog's @OnClick ids.
    view = finder.findRequiredView(source, R.id.rel_copy, "field 'relCopy'");
    target.relCopy = finder.castView(view, R.id.rel_copy, "field 'relCopy'");
  }

  /**
   * Nulls exactly the fields bind set; the click listeners remain attached to the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.ivClose = null;
    target.tvContent = null;
    target.tvEnsure = null;
    target.tvEnsure2 = null;
    target.tvCancel = null;
    target.relCopy = null;
  }
}
