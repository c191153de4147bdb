/*
 * Connects the dialog's annotated view fields and its click handler to views in an inflated
 * layout, and clears those fields again. bind looks up each id in source through the finder, which
 * fails when a required view is absent. It casts the view into the matching field on target and,
 * for the four clickable ids, installs a debouncing listener that forwards to target.onClick.
 * unbind nulls every field that bind assigned. ll_actiongrab gets only a listener and no field, so
 * unbind has nothing to clear for it.
 */
package com.selnelor.tv.ui.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selnelor.tv.R;

public class GrabRedBagDialog$$ViewBinder<T extends GrabRedBagDialog>
    implements ButterKnife.ViewBinder<T> {
  /**
   * The description string passed with each id is what the finder puts in its error when the view
   * is missing or has the wrong type, so it names the field and, where there is one, the onClick
   * method.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The local view is reused for every lookup, so each listener below must be attached straight
    // after its own lookup, before view is overwritten by the next one.
    view = finder.findRequiredView(source, R.id.tv_userid, "field 'tvUserid'");
    target.tvUserid = finder.castView(view, R.id.tv_userid, "field 'tvUserid'");
    view = finder.findRequiredView(source, R.id.tv_countdown, "field 'tvCountdown'");
    target.tvCountdown = finder.castView(view, R.id.tv_countdown, "field 'tvCountdown'");
    view = finder.findRequiredView(source, R.id.rl_grabred1, "field 'rlGrabred1'");
    target.rlGrabred1 = finder.castView(view, R.id.rl_grabred1, "field 'rlGrabred1'");
    view = finder.findRequiredView(source, R.id.tv_userid2, "field 'tvUserid2'");
    target.tvUserid2 = finder.castView(view, R.id.tv_userid2, "field 'tvUserid2'");
    view = finder.findRequiredView(source, R.id.tv_getgrab, "field 'tvGetgrab'");
    target.tvGetgrab = finder.castView(view, R.id.tv_getgrab, "field 'tvGetgrab'");
    view = finder.findRequiredView(source, R.id.tv_grabnum, "field 'tvGrabnum'");
    target.tvGrabnum = finder.castView(view, R.id.tv_grabnum, "field 'tvGrabnum'");
    // tv_showothergrab is both a field and a click source, so the same found view is cast into the
    // field and then given a listener.
    view = finder.findRequiredView(source, R.id.tv_showothergrab, "field 'tvShowothergrab' and method 'onClick'");
    target.tvShowothergrab = finder.castView(view, R.id.tv_showothergrab, "field 'tvShowothergrab'");
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_grabred2, "field 'rlGrabred2'");
    target.rlGrabred2 = finder.castView(view, R.id.rl_grabred2, "field 'rlGrabred2'");
    view = finder.findRequiredView(source, R.id.tv_userid3, "field 'tvUserid3'");
    target.tvUserid3 = finder.castView(view, R.id.tv_userid3, "field 'tvUserid3'");
    view = finder.findRequiredView(source, R.id.tv_showothergrab3, "field 'tvShowothergrab3' and method 'onClick'");
    target.tvShowothergrab3 = finder.castView(view, R.id.tv_showothergrab3, "field 'tvShowothergrab3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_grabred3, "field 'rlGrabred3'");
    target.rlGrabred3 = finder.castView(view, R.id.rl_grabred3, "field 'rlGrabred3'");
    view = finder.findRequiredView(source, R.id.tv_userid4, "field 'tvUserid4'");
    target.tvUserid4 = finder.castView(view, R.id.tv_userid4, "field 'tvUserid4'");
    view = finder.findRequiredView(source, R.id.rv_getreduser, "field 'rvGetreduser'");
    target.rvGetreduser = finder.castView(view, R.id.rv_getreduser, "field 'rvGetreduser'");
    view = finder.findRequiredView(source, R.id.rl_grabred4, "field 'rlGrabred4'");
    target.rlGrabred4 = finder.castView(view, R.id.rl_grabred4, "field 'rlGrabred4'");
    view = finder.findRequiredView(source, R.id.iv_grabclose, "field 'ivGrabclose' and method 'onClick'");
    target.ivGrabclose = finder.castView(view, R.id.iv_grabclose, "field 'ivGrabclose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The layout id is spelled ll_grabloding while the field is llGrabLoading; each spelling has
    // to match its own side, the layout or the dialog class.
    view = finder.findRequiredView(source, R.id.ll_grabloding, "field 'llGrabLoading'");
    target.llGrabLoading = finder.castView(view, R.id.ll_grabloding, "field 'llGrabLoading'");
    view = finder.findRequiredView(source, R.id.tv_haveget, "field 'tvHaveget'");
    target.tvHaveget = finder.castView(view, R.id.tv_haveget, "field 'tvHaveget'");
    view = finder.findRequiredView(source, R.id.tv_sumaccount, "field 'tvSunAccont'");
    target.tvSunAccont = finder.castView(view, R.id.tv_sumaccount, "field 'tvSunAccont'");
    view = finder.findRequiredView(source, R.id.tv_dismiss_countdown, "field 'tvDisMIss'");
    target.tvDisMIss = finder.castView(view, R.id.tv_dismiss_countdown, "field 'tvDisMIss'");
    view = finder.findRequiredView(source, R.id.page_getlist_refresh, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.page_getlist_refresh, "field 'refreshLayout'");
    // ll_actiongrab is bound only as a click source; the dialog keeps no field for it.
    view = finder.findRequiredView(source, R.id.ll_actiongrab, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are cleared here; the listeners set in bind are not removed from the views.
   */
  @Override public void unbind(T target) {
    target.tvUserid = null;
    target.tvCountdown = null;
    target.rlGrabred1 = null;
    target.tvUserid2 = null;
    target.tvGetgrab = null;
    target.tvGrabnum = null;
    target.tvShowothergrab = null;
    target.rlGrabred2 = null;
    target.tvUserid3 = null;
    target.tvShowothergrab3 = null;
    target.rlGrabred3 = null;
    target.tvUserid4 = null;
    target.rvGetreduser = null;
    target.rlGrabred4 = null;
    target.ivGrabclose = null;
    target.llGrabLoading = null;
    target.tvHaveget = null;
    target.tvSunAccont = null;
    target.tvDisMIss = null;
    target.refreshLayout = null;
  }
}
