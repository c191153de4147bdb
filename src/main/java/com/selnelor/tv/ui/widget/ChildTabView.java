/*
 * Draws a sliding underline for a row of equal-width tabs labelled from the two-entry tab name
 * array. init measures every label once at 18dp text size. onMeasure sizes the view and splits its
 * width into one slot per label. setScroll turns a page index and swipe fraction into a bar width
 * and left edge, using the cached label widths, and invalidates so onDraw paints the bar.
 */
package com.selnelor.tv.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.selnelor.tv.R;
import com.selnelor.tv.utils.Dp2PxUtils;

import java.util.ArrayList;
import java.util.List;

public class ChildTabView extends View {
    private int default_width, default_height;
    /**
     * Left edge of the bar in pixels, set first by onMeasure and then by every setScroll call.
     */
    private float start;
    /**
     * tabWidth stays 0 until setScroll first runs, so before that the bar is drawn with no width.
     */
    private float tabHeight, tabWidth, tabXPadding;
    /**
     * Offset from the previous setScroll call, compared with the new one to tell the swipe
     * direction; starts at 0.
     */
    private float tempOffset;
    private Paint tabPaint;
    private float single;
    private String[] names;
    /**
     * Label widths in the same order as names; setScroll reads them by its position argument.
     */
    private List<Float> tabWidths;

    public ChildTabView(Context context) {
        super(context);
        init(context);
    }

    public ChildTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChildTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        tabHeight = Dp2PxUtils.dp2px(context, 3);
        Resources resource = context.getResources();
        names = resource.getStringArray(R.array.twoTabName);
        tabWidths = new ArrayList<Float>();
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(Dp2PxUtils.dp2px(context, 18));
        for (String name : names) {
            float textWidth = textPaint.measureText(name);
            tabWidths.add(textWidth);
        }
        tabPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tabPaint.setColor(getResources().getColor(R.color.color_title_bar));
        tabPaint.setStyle(Paint.Style.FILL);
        default_width = Dp2PxUtils.getScreenWidth(context);
        // The bar thickness doubles as the default height, so wrap_content gives a view exactly as
        // tall as the bar.
        default_height = (int) tabHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = measureLength(widthMeasureSpec, default_width);
        int height = measureLength(heightMeasureSpec, default_height);
        setMeasuredDimension(width, height);
        // Centres the bar under the first label: a 1080 px view with two labels and a 72 px first
        // label gives (540 - 72) / 2 = 234.
        tabXPadding = (getMeasuredWidth() / (float) names.length - tabWidths.get(0)) / 2;
        start = tabXPadding;
        // The division is on ints, so the remainder is dropped before the float store: 1081 px
        // over two labels gives 540.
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
                // A wrap_content width with a 600 px limit and the 1080 px default gives 600.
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
        canvas.drawRect(start, 0, start + tabWidth, tabHeight, tabPaint);
    }



    public void setScroll(int position, float positionOffset) {
        boolean plus = false; // 正在向后滑动
        // Excluding offset 0 and the last position keeps the position + 1 lookups below inside
        // tabWidths.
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
            // Expands to curr + (next - curr) * offset, the same as the plus branch, so both
            // directions give one width per offset.
            tabWidth = nextTextWidth + (currTextWidth1 - nextTextWidth)
                    * (1 - positionOffset);
        } else {
            // At rest or with an unchanged offset the previous width is kept; only a first call
            // falls back to the current label width.
            tabWidth = tabWidth == 0 ? currTextWidth : tabWidth;
        }
        tabXPadding = (single - tabWidth) / 2;
        // Example: slot 540, widths 72 and 108, position 0, offset 0.5 gives width 90, padding 225
        // and start 225 + 270 = 495.
        start = tabXPadding + single * positionOffset + position * single;
        tempOffset = positionOffset;
        invalidate();
    }
}
