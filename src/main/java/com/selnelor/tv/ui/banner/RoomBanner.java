package com.selnelor.tv.ui.banner;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.List;

/**
 * The live room's activity banner: a small {@link Banner} that opens at a chosen page (the room red-bag
 * activity) and shows the room's red-bag money over that page.
 */
public class RoomBanner extends Banner {

    private int showPosition = 0;
    private final TextView tvMoney;

    public RoomBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        tvMoney = new TextView(context);
        tvMoney.setTextColor(Color.WHITE);
        tvMoney.setTextSize(10);
        addView(tvMoney, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tvMoney.setVisibility(position == showPosition ? VISIBLE : GONE);
            }
        });
    }

    public RoomBanner setImages(List<String> imageUrls, int showPosition) {
        setImages(imageUrls);
        this.showPosition = showPosition;
        return this;
    }

    public RoomBanner setMoney(String money) {
        tvMoney.setText(money);
        return this;
    }

    public void setTextMoney(String money) {
        tvMoney.setText(money);
    }

    @Override
    protected int firstPosition() {
        return showPosition < imageUrls.size() ? showPosition : 0;
    }
}
