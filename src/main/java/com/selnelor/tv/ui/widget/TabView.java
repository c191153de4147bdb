/*
 * Draws a sliding underline in a fixed color beneath a row of equal-width tabs labelled from the
 * three-entry tab name array. init measures each label once at 18dp text size. onMeasure fixes the
 * view size and the per-tab slot width. Each setScroll call derives the bar's width and left edge
 * from a page index and swipe fraction, remembers the offset for the next call's direction test,
 * and invalidates so onDraw repaints.
 */
package com.selnelor.tv.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.selnelor.tv.R;
import com.selnelor.tv.utils.Dp2PxUtils;

import java.util.ArrayList;
import java.util.List;

public class TabView extends View {
    private int default_width, default_height;
    /**
     * Left edge of the bar, set by onMeasure and replaced on each setScroll call.
     */
    private float start;
    /**
     * tabWidth is 0 until the first setScroll, so the bar has no width before then.
     */
    private float tabHeight, tabWidth, tabXPadding;
    private float tempOffset;
    private Paint tabPaint;
    private float single;
    private String[] names;
    /**
     * Measured label widths in names order, indexed by setScroll's position argument.
     */
    private List<Float> tabWidths;

    public TabView(Context context) {
        super(context);
        init(context);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        tabHeight = Dp2PxUtils.dp2px(context, 3);
        Resources resource = context.getResources();
        names = resource.getStringArray(R.array.threeTabName);
        tabWidths = new ArrayList<Float>();
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(Dp2PxUtils.dp2px(context, 18));
        for (String name : names) {
            float textWidth = textPaint.measureText(name);
            tabWidths.add(textWidth);
        }
        tabPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The bar keeps this one color for the view's life.
        tabPaint.setColor(Color.parseColor("#ff636e"));
        tabPaint.setStyle(Paint.Style.FILL);
        default_width = Dp2PxUtils.getScreenWidth(context);
        default_height = (int) tabHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = measureLength(widthMeasureSpec, default_width);
        int height = measureLength(heightMeasureSpec, default_height);
        setMeasuredDimension(width, height);
        // With 1080 px and three labels each slot is 360 px; a 90 px first label starts the bar at
        // (360 - 90) / 2 = 135.
        tabXPadding = (getMeasuredWidth() / (float) names.length - tabWidths.get(0)) / 2;
        start = tabXPadding;
        // Integer division: 1000 px over three labels gives 333, so 999 px are covered by slots.
        single = getMeasuredWidth() / names.length;
    }

    /**
     * MeasureSpec.AT_MOST：子View可以是组件想要的任意尺寸，值为父View的大小，wrap_content
     * MeasureSpec.UNSPECIFIED:未指定尺寸
     * MeasureSpec.EXACTLY:精确尺寸
     */
    private int measureLength(int measureSpec, int defaultLength) {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int measure = MeasureSpec.getSize(measureSpec);
        switch (mode) {
            case MeasureSpec.AT_MOST:
                result = Math.min(measure, defaultLength);
                break;
            case MeasureSpec.UNSPECIFIED:
                result = defaultLength;
                break;
            case MeasureSpec.EXACTLY:
                result = measure;
                break;
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTab(canvas);
    }

    private void drawTab(Canvas canvas) {
        // The bar runs from the top of the view down to tabHeight.
        canvas.drawRect(start, 0, start + tabWidth, tabHeight, tabPaint);
    }

    public void setScroll(int position, float positionOffset) {
        boolean plus = false; // 正在向后滑动
        // A nonzero offset and a position before the last are required, which keeps the position +
        // 1 reads in range.
        if (tempOffset < positionOffset && positionOffset != 0
                && position != names.length - 1) {
            plus = true;
        }
        boolean reduce = false; // 正在向前滑动
        if (tempOffset > positionOffset && positionOffset != 0
                && position != names.length - 1) {
            reduce = true;
        }

        float currTextWidth = tabWidths.get(position);
        if (plus) {
            float nextTextWidth = tabWidths.get(position + 1);
            tabWidth = currTextWidth
                    + (nextTextWidth - currTextWidth) * positionOffset;
        } else if (reduce) {
            float currTextWidth1 = tabWidths.get(position);
            float nextTextWidth = tabWidths.get(position + 1);
            // Algebraically the same as the plus branch, curr + (next - curr) * offset.
            tabWidth = nextTextWidth + (currTextWidth1 - nextTextWidth)
                    * (1 - positionOffset);
        } else {
            // With no direction detected the last width is kept; a zero width means no call has
            // set it yet, so the current label's width is used.
            tabWidth = tabWidth == 0 ? currTextWidth : tabWidth;
        }
        tabXPadding = (single - tabWidth) / 2;
        // Example: slot 360, width 108 at position 1 and 72 at position 2, offset 0.8 moving back:
        // width 79.2, padding 140.4, start 140.4 + 288 + 360 = 788.4.
        start = tabXPadding + single * positionOffset + position * single;
        // Stored so the next call can compare offsets.
        tempOffset = positionOffset;
        invalidate();
    }
}
