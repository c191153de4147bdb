/*
 * Paints a white sliding underline beneath a row of equal-width tabs labelled from the four-entry
 * tab name array. Label widths are measured once in init, and onMeasure splits the measured width
 * into one slot per label. setScroll turns a page index plus swipe fraction into a bar width and
 * left edge, then invalidates so onDraw repaints. The bar lives in start and tabWidth, and
 * tempOffset keeps the previous offset for the next call's direction test.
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

/**
 * 主页的tab控件
 */
public class FourTabView extends View {
	private int default_width, default_height;
	private float start;
	/**
	 * tabWidth is 0 until setScroll first runs, so the bar has no width until then.
	 */
	private float tabHeight, tabWidth, tabXPadding;
	/**
	 * Previous setScroll offset, 0 before the first call.
	 */
	private float tempOffset;
	private Paint tabPaint;
	private float single;
	private String[] names;
	private List<Float> tabWidths;

	public FourTabView(Context context) {
		super(context);
		init(context);
	}

	public FourTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FourTabView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/* 初始化数据 */
	private void init(Context context) {
		/* dp转为px */
		tabHeight = Dp2PxUtils.dp2px(context, 3);
		Resources resource = context.getResources();
		names = resource.getStringArray(R.array.fourTabName);
		tabWidths = new ArrayList<Float>();
		TextPaint textPaint = new TextPaint();
		textPaint.setTextSize(Dp2PxUtils.dp2px(context, 18));
		// 测量每个文字长度,存储在tabWidths
		for (String name : names) {
			float width = textPaint.measureText(name);
			tabWidths.add(width);
		}
		tabPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		tabPaint.setColor(Color.WHITE);
		tabPaint.setStyle(Paint.Style.FILL);
		// Width used when the parent sets no exact size; measureLength caps it by the parent's
		// limit for wrap_content.
		default_width = Dp2PxUtils.getScreenWidth(context);
		default_height = (int) tabHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = measureLength(widthMeasureSpec, default_width);
		int height = measureLength(heightMeasureSpec, default_height);
		setMeasuredDimension(width, height);
		// 初始化下划线位置
		tabXPadding = (getMeasuredWidth() / (float) names.length - tabWidths
				.get(0)) / 2;
		// Example: 1080 px over four labels gives 270 px slots; a 54 px first label puts the bar
		// at (270 - 54) / 2 = 108.
		start = tabXPadding;
		// Integer division: 1082 px over four labels gives 270, dropping the remainder.
		single = getMeasuredWidth() / names.length;
	}

	/**
	 * 每个view测量属性（width、height）的MeasureSpec隐式封装了layoutParam的信息，返回一个模式（mode）和尺寸（size）
	 * MeasureSpec.AT_MOST：子View可以是组件想要的任意尺寸，值为父View的大小，wrap_content
	 * MeasureSpec.UNSPECIFIED:未指定尺寸
	 * MeasureSpec.EXACTLY:精确尺寸
	 */
	private int measureLength(int measureSpec, int defaultLength) {
		int result = 0;
		int mode = MeasureSpec.getMode(measureSpec);// 获取模式
		int measure = MeasureSpec.getSize(measureSpec);// 获取尺寸
		switch (mode) {
		case MeasureSpec.AT_MOST:
			// MeasureSpec.AT_Most,view的尺寸依赖于它的parent view指定的大小
			result = Math.min(measure, defaultLength);
			break;
		case MeasureSpec.UNSPECIFIED:
			result = defaultLength;
			break;
		case MeasureSpec.EXACTLY:
			// MeasureSpec.EXACTLY:确定尺寸不需要关心parent view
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

	/**
	 * 设置偏移量 其中 position为当前位置(使用滑动时从0开始),positionOffset为偏移的百分比(0~1)
	 */
	public void setScroll(int position, float positionOffset) {
		boolean plus = false; // 正在向后滑动
		// Both flags need a nonzero offset and a position before the last, which keeps the
		// position + 1 lookups in range.
		if (tempOffset < positionOffset && positionOffset != 0
				&& position != names.length - 1) {
			plus = true;
		}
		boolean reduce = false; // 正在向前滑动
		if (tempOffset > positionOffset && positionOffset != 0
				&& position != names.length - 1) {
			reduce = true;
		}
		/* 计算tab下面的长度 */
		float currTextWidth = tabWidths.get(position);
		if (plus) {
			// 向后滑动时,按偏移量在当前与下一item的文字长度之间过渡
			float nextTextWidth = tabWidths.get(position + 1);
			tabWidth = currTextWidth
					+ (nextTextWidth - currTextWidth) * positionOffset;
		} else if (reduce) {
			// 向前滑动时,按偏移量在下一item与当前item的文字长度之间过渡
			float currTextWidth1 = tabWidths.get(position);
			float nextTextWidth = tabWidths.get(position + 1);
			// Once expanded this equals the plus branch, so the width depends only on position and
			// offset, not direction.
			tabWidth = nextTextWidth + (currTextWidth1 - nextTextWidth)
					* (1 - positionOffset);
		} else {
			// 未滑动时保持当前长度
			tabWidth = tabWidth == 0 ? currTextWidth : tabWidth;
		}
		tabXPadding = (single - tabWidth) / 2;
		// Example: slot 270, width 54 at position 1 and 72 at position 2, offset 0.25 forward:
		// width 58.5, padding 105.75, start 105.75 + 67.5 + 270 = 443.25.
		start = tabXPadding + single * positionOffset + position * single;
		// Kept only for the next call's direction test.
		tempOffset = positionOffset;
		invalidate();
	}
}
