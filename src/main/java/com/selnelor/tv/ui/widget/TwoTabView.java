/*
 * Draws one white 3 dp indicator bar for the tabs named in R.array.twoTabName. init measures each
 * name at 18 dp to get the bar width for each tab. onMeasure divides the width into equal cells
 * and centres the first bar. setScroll, given a page position and offset, blends the bar width
 * between neighbouring labels, moves start and redraws. single is set only in onMeasure, so
 * setScroll calls made before the first measure place the bar at x 0 or less.
 */
package com.selnelor.tv.ui.widget;

import android.content.Context;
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

public class TwoTabView extends View {


	/**
	 * 上次的偏移率
	 */
	private float tempOffset;

	/**
	 * tab线宽度
	 */
	private float tabWidth;

	/**
	 * tab线高度
	 */
	private float tabHeight;

	/**
	 * 记录偏移
	 */
	private float start;

	/**
	 * tab线画笔
	 */
	private Paint tabPaint;

	/**
	 * Width of one tab cell: the measured width divided by the tab count, using integer division.
	 */
	private float single;

	/**
	 * Left gap that centres the bar inside its cell.
	 */
	private float tabXPadding;

	private String[] names;

	/**
	 * Label text widths in px, indexed like names.
	 */
	private List<Float> tabWidths;

	/**
	 * The default width is the screen width; the default height is the bar height.
	 */
	private int default_width;

	private int default_height;

	public TwoTabView(Context context) {
		super(context);
		init(context);
	}

	public TwoTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TwoTabView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		tabHeight = Dp2PxUtils.dp2px(context, 3);

		names = context.getResources().getStringArray(R.array.twoTabName);

		tabWidths = new ArrayList<Float>();
		TextPaint paint = new TextPaint();
		paint.setTextSize(Dp2PxUtils.dp2px(context, 18));

		for (String name : names) {
			float wi = paint.measureText(name);
			tabWidths.add(wi);
		}

		tabPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		tabPaint.setColor(Color.WHITE);
		tabPaint.setStyle(Paint.Style.FILL);

		default_width = Dp2PxUtils.getScreenWidth(context);
		default_height = (int) tabHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int w = measureLength(widthMeasureSpec, default_width);
		int h = measureLength(heightMeasureSpec, default_height);

		setMeasuredDimension(w, h);

		// With a width of 1080, two names and a first label 72 px wide, the padding is (540 - 72)
		// / 2 = 234. tabWidth stays 0 until setScroll is called, so no bar appears before then.
		tabXPadding = ((float) getMeasuredWidth() / names.length - tabWidths
				.get(0)) / 2;
		this.start = tabXPadding;
		// Integer division: a width of 1081 with two tabs gives 540.
		single = getMeasuredWidth() / names.length;
	}

	private int measureLength(int measureSpec, int lenght) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		int measuredLength = 0;
		switch (specMode) {
		case MeasureSpec.EXACTLY:
			measuredLength = specSize;
			break;
		case MeasureSpec.AT_MOST:
			// AT_MOST uses the default length, clipped to the size the parent allows.
			measuredLength = Math.min(specSize, lenght);
			break;
		case MeasureSpec.UNSPECIFIED:
			measuredLength = lenght;
			break;
		}
		return measuredLength;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawTab(canvas);
	}

	private void drawTab(Canvas canvas) {
		canvas.drawRect(this.start, 0, this.start + tabWidth, tabHeight,
				tabPaint);
	}

	public void setScroll(int position, float positionOffset) {

		// 标记手势滑动方向
		boolean isNext = tempOffset < positionOffset && positionOffset != 0
				&& position != names.length - 1;
		boolean isPre = tempOffset > positionOffset && positionOffset != 0
				&& position != names.length - 1;

		float aWidth = tabWidths.get(position);
		if (isNext) {
			// With widths 72 and 108 at offset 0.5, the bar width is 72 + 36 * 0.5 = 90.
			aWidth = (tabWidths.get(position + 1) - aWidth) * (positionOffset)
					+ aWidth;
		} else if (isPre) {
			// With the same widths at offset 0.25, the bar width is (72 - 108) * 0.75 + 108 = 81.
			aWidth = (tabWidths.get(position) - tabWidths.get(position + 1))
					* (1 - positionOffset) + tabWidths.get(position + 1);
		} else {
			// When neither flag is set, the previous width is kept; only the first call, while
			// tabWidth is 0, takes the current label width.
			aWidth = tabWidth == 0 ? aWidth : tabWidth;
		}

		tabWidth = aWidth;
		tabXPadding = (single - tabWidth) / 2;
		// With single 540, bar width 90, position 0 and offset 0.5, the padding is 225 and start
		// is 225 + 270 = 495.
		this.start = tabXPadding + single * positionOffset + position * single;
		// 保存上次偏移率
		tempOffset = positionOffset;
		invalidate();
	}

}
