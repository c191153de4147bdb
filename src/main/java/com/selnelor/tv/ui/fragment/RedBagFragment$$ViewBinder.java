/*
 * Connects nine views in the red-bag fragment's layout to that fragment's single onClick method.
 * bind looks up each id through the Finder and attaches a DebouncingOnClickListener, which hands
 * the tapped view back to t.onClick. Every listener passes the same method its own view, so
 * onClick tells the buttons apart by view id. A new clickable view therefore needs its id added
 * both here and in the fragment's switch. The fragment calls ButterKnife.bind on its inflated
 * view, and that call reaches bind.
 */
package com.selnelor.tv.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selnelor.tv.R;

public class RedBagFragment$$ViewBinder<T extends RedBagFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T t, Object source) {
        // findRequiredView fails with an error instead of returning null when the id is not in
        // source. The third argument is only text for that error message.
        View view = (View) finder.findRequiredView(source, R.id.tv_top_right_text, "method 'onClick'");
        // The debouncing listener drops a second click that arrives before the first has been
        // handled. This stops a double tap from sending two requests.
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View p0) {
                t.onClick(p0);
            }
        });
        View view1 = (View) finder.findRequiredView(source, R.id.exchange_tips, "method 'onClick'");
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                t.onClick(p0);
            }
        });
        View view2 = (View) finder.findRequiredView(source, R.id.to_share, "method 'onClick'");
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                t.onClick(p0);
            }
        });


        // The five rel_hb_ tiles are the exchange options. onClick maps each tile to one entry of
        // the sorted config list.
        View view3 = (View) finder.findRequiredView(source, R.id.rel_hb_1, "method 'onClick'");
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                t.onClick(p0);
            }
        });
        View view4 = (View) finder.findRequiredView(source, R.id.rel_hb_2, "method 'onClick'");
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                t.onClick(p0);
            }
        });
        View view5 = (View) finder.findRequiredView(source, R.id.rel_hb_3, "method 'onClick'");
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                t.onClick(p0);
            }
        });
        View view6 = (View) finder.findRequiredView(source, R.id.rel_hb_4, "method 'onClick'");
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                t.onClick(p0);
            }
        });
        View view7 = (View) finder.findRequiredView(source, R.id.rel_hb_5, "method 'onClick'");
        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                t.onClick(p0);
            }
        });
        View view8 = (View) finder.findRequiredView(source, R.id.tv_ExchangeNotes, "method 'onClick'");
        view8.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                t.onClick(p0);
            }
        });
    }

    /**
     * No fields of t are assigned in bind, so there is nothing to clear here. The listeners stay
     * on the views.
     */
    @Override
    public void unbind(T t) {
    }
}
