/*
 * Connects LiveMasterQiNiuActivity's @Bind fields and its single onClick handler to the views of
 * the activity's inflated layout. bind resolves each id through the ButterKnife Finder and casts
 * it to the field's declared widget type. For clickable ids it also installs a
 * DebouncingOnClickListener that forwards to target.onClick, which then dispatches on the view id.
 * unbind must follow bind and only clears the fields; the click listeners stay attached to their
 * views.
 */
package com.selnelor.tv.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selnelor.tv.R;

/**
 * The type parameter lets a subclass of the activity reuse this binder, since every access goes
 * through fields and the onClick method declared on LiveMasterQiNiuActivity.
 */
public class LiveMasterQiNiuActivity$$ViewBinder<T extends LiveMasterQiNiuActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so a layout missing any of these ids makes binding fail at
   * once rather than leaving a field null. The quoted description text only feeds that failure
   * message.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.surface_group, "field 'surfaceGroup'");
    target.surfaceGroup = (RelativeLayout) finder.castView(view, R.id.surface_group, "field 'surfaceGroup'");
    view = finder.findRequiredView(source, R.id.tv_location, "field 'tvLocation'");
    target.tvLocation = (TextView) finder.castView(view, R.id.tv_location, "field 'tvLocation'");
    view = finder.findRequiredView(source, R.id.et_title, "field 'etTitle' and method 'onClick'");
    target.etTitle = (EditText) finder.castView(view, R.id.et_title, "field 'etTitle'");
    // DebouncingOnClickListener drops a click that arrives while the previous one is still being
    // handled, so one tap on the title field produces a single onClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_ensure_notify, "field 'tvEnsureNotify' and method 'onClick'");
    target.tvEnsureNotify = (TextView) finder.castView(view, R.id.tv_ensure_notify, "field 'tvEnsureNotify'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_notify, "field 'llNotify'");
    target.llNotify = (LinearLayout) finder.castView(view, R.id.ll_notify, "field 'llNotify'");
    view = finder.findRequiredView(source, R.id.tv_startLive, "field 'tvStartLive' and method 'onClick'");
    target.tvStartLive = (TextView) finder.castView(view, R.id.tv_startLive, "field 'tvStartLive'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_circle, "field 'ivCircle' and method 'onClick'");
    target.ivCircle = (ImageView) finder.castView(view, R.id.iv_circle, "field 'ivCircle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_weixin, "field 'ivWeixin' and method 'onClick'");
    target.ivWeixin = (ImageView) finder.castView(view, R.id.iv_weixin, "field 'ivWeixin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_weiBo, "field 'ivWeiBo' and method 'onClick'");
    target.ivWeiBo = (ImageView) finder.castView(view, R.id.iv_weiBo, "field 'ivWeiBo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_switch, "field 'btnSwitch' and method 'onClick'");
    target.btnSwitch = (Button) finder.castView(view, R.id.btn_switch, "field 'btnSwitch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.function_btn_group, "field 'functionBtnGroup'");
    target.functionBtnGroup = (LinearLayout) finder.castView(view, R.id.function_btn_group, "field 'functionBtnGroup'");
    view = finder.findRequiredView(source, R.id.btn_setting, "field 'btn_setting' and method 'onClick'");
    target.btn_setting = (Button) finder.castView(view, R.id.btn_setting, "field 'btn_setting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_close, "field 'btnClose' and method 'onClick'");
    target.btnClose = (Button) finder.castView(view, R.id.btn_close, "field 'btnClose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.view_group, "field 'viewGroup'");
    target.viewGroup = (RelativeLayout) finder.castView(view, R.id.view_group, "field 'viewGroup'");
    view = finder.findRequiredView(source, R.id.rel_front, "field 'rel_front'");
    target.rel_front = (RelativeLayout) finder.castView(view, R.id.rel_front, "field 'rel_front'");
    view = finder.findRequiredView(source, R.id.iv_frontClose, "field 'iv_frontClose' and method 'onClick'");
    target.iv_frontClose = (ImageView) finder.castView(view, R.id.iv_frontClose, "field 'iv_frontClose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The ViewPager is only bound here. The activity gives it an adapter later, once its socket
    // connect step posts back to the main thread.
    view = finder.findRequiredView(source, R.id.vp_liveroom, "field 'vpLiveroom'");
    target.vpLiveroom = (ViewPager) finder.castView(view, R.id.vp_liveroom, "field 'vpLiveroom'");
    view = finder.findRequiredView(source, R.id.tv_speed, "field 'tv_speed'");
    target.tv_speed = (TextView) finder.castView(view, R.id.tv_speed, "field 'tv_speed'");
    // The three quality radio buttons get no listener. Their checked state is only read when the
    // start-live response arrives.
    view = finder.findRequiredView(source, R.id.rb_putong, "field 'rb_putong'");
    target.rb_putong = (RadioButton) finder.castView(view, R.id.rb_putong, "field 'rb_putong'");
    view = finder.findRequiredView(source, R.id.rb_biaoqing, "field 'rb_biaoqing'");
    target.rb_biaoqing = (RadioButton) finder.castView(view, R.id.rb_biaoqing, "field 'rb_biaoqing'");
    view = finder.findRequiredView(source, R.id.rb_gaoqing, "field 'rb_gaoqing'");
    target.rb_gaoqing = (RadioButton) finder.castView(view, R.id.rb_gaoqing, "field 'rb_gaoqing'");
    view = finder.findRequiredView(source, R.id.showll, "field 'showll' and method 'onClick'");
    target.showll = (LinearLayout) finder.castView(view, R.id.showll, "field 'showll'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_address, "field 'iv_address'");
    target.iv_address = (ImageView) finder.castView(view, R.id.iv_address, "field 'iv_address'");
    // btn_flash and bt_getRoomInfo get a click listener but no field. onClick has no case for
    // either id, so their clicks fall into its default branch.
    view = finder.findRequiredView(source, R.id.btn_flash, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bt_getRoomInfo, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls every bound field so the activity drops its view references. The two listener-only ids
   * have nothing to clear, and the listeners set in bind are not removed.
   */
  @Override public void unbind(T target) {
    target.surfaceGroup = null;
    target.tvLocation = null;
    target.etTitle = null;
    target.tvEnsureNotify = null;
    target.llNotify = null;
    target.tvStartLive = null;
    target.ivCircle = null;
    target.ivWeixin = null;
    target.ivWeiBo = null;
    target.btnSwitch = null;
    target.functionBtnGroup = null;
    target.btn_setting = null;
    target.btnClose = null;
    target.viewGroup = null;
    target.rel_front = null;
    target.iv_frontClose = null;
    target.vpLiveroom = null;
    target.tv_speed = null;
    target.rb_putong = null;
    target.rb_biaoqing = null;
    target.rb_gaoqing = null;
    target.showll = null;
    target.iv_address = null;
  }
}
