/*
 * Lays out children 0 to 12 at fixed proportions anchored near the bottom-right corner and
 * animates nine of them toward the bottom-left corner. onMeasure lets each child take its own
 * preferred size and records this view's size. onLayout then places every child by fractions of
 * child 10's size, all raised by marginbottom. The show and hide methods toggle children 0 to 9 by
 * index, and startGetMoney slides children 0 to 8 from their laid-out spots, staggered, so every
 * method depends on the children's index order.
 */
package com.selnelor.tv.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * 获取返回巨款效果类
 */

public class MyGetMoneyView extends ViewGroup {

	/**
	 * Recorded in onMeasure; startGetMoney uses the height as the drop target.
	 */
	private int parentHeight, parentWidth; // 获取当前父类对象的长宽
	/**
	 * Child 12's measured size, or the fallback 68 x 41 px when reading it throws.
	 */
	private int r12; // 子视图12宽度
	private int b12; // 子视图12高度
	/**
	 * Added to every top and bottom in onLayout, so all children sit 50 px above their anchors.
	 */
	private int marginbottom = -50; // 负值上移
	private Context ctx;
	private TextView tvtime;

	public MyGetMoneyView(Context context) {
		super(context);
	}

	public MyGetMoneyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Turns the absolute right and bottom into this view's width and height, because children
		// are placed in this view's own coordinates.
		r = r - l;
		b = b - t;
		View child0 = this.getChildAt(0);
		View child1 = this.getChildAt(1);
		View child2 = this.getChildAt(2);
		View child3 = this.getChildAt(3);
		View child4 = this.getChildAt(4);
		View child5 = this.getChildAt(5);
		View child6 = this.getChildAt(6);
		View child7 = this.getChildAt(7);
		View child8 = this.getChildAt(8);
		View child9 = this.getChildAt(9);
		View child10 = this.getChildAt(10);
		View child11 = this.getChildAt(11);
		View child12 = this.getChildAt(12);

		// These sizes come from the unconstrained child.measure calls in onMeasure, so layout must
		// follow a measure pass.
		int child10Width = child10.getMeasuredWidth(); // 获取子视图10宽度
		int child10Height = child10.getMeasuredHeight(); // 获取子视图10高度
		int child11Width = child11.getMeasuredWidth(); // 获取子视图11宽度
		int child11Height = child11.getMeasuredHeight(); // 获取子视图11高度
		// If reading child 12's size throws, fixed pixel sizes stand in for it.
		try {
			r12 = child12.getMeasuredWidth(); // 获取子视图12宽度
			b12 = child12.getMeasuredHeight(); // 获取子视图12高度
		} catch (Exception e) {
			r12 = 68;
			b12 = 41;
		}
		int child0Width = child0.getMeasuredWidth(); // 获取子视图0宽度
		// Child 10 is pinned to the bottom-right corner and the rest are inset left and up by
		// fractions of its size: a 500 x 400 view with a 200 x 100 child 10 puts it at (300,
		// 250)-(500, 350).
		int child0Height = child0.getMeasuredHeight(); // 获取子视图0高度

		// child10的layout
		child10.layout(r - child10Width, b - child10Height + marginbottom, r,
				b + marginbottom);

		// child11的layout
		child11.layout(r - child11Width - this.DToI(0.25 * child10Width),
				b - child11Height - this.DToI(0.80 * child10Height)
						+ marginbottom,
				r - this.DToI(0.25 * child10Width),
				b - this.DToI(0.80 * child10Height) + marginbottom);

		// child12的layout
		child12.layout(r - r12 - this.DToI(0.315 * child10Width),
				b - b12 - this.DToI(0.230 * child10Height) + marginbottom,
				r - this.DToI(0.315 * child10Width),
				b - this.DToI(0.230 * child10Height) + marginbottom);

		// child0的layout
		// child0-8 各种各样的豆豆
		child0.layout(r - child0Width - this.DToI(0.427 * child10Width),
				b - child0Height + marginbottom,
				r - this.DToI(0.427 * child10Width), b + marginbottom);
		// With child 0 at 30 x 30 in that example the inset is 0.152 * 200 = 30.4, rounded to 30,
		// so child 1 spans x 440-470 and y 320-350.
		child1.layout(r - child0Width - this.DToI(0.152 * child10Width),
				b - child0Height + marginbottom,
				r - this.DToI(0.152 * child10Width), b + marginbottom);
		// Children 2 to 8 also take child 0's size; only their insets differ.
		child2.layout(r - child0Width - this.DToI(0.518 * child10Width),
				b - child0Height
						- this.DToI(0.112 * child10Height) + marginbottom,
				r - this.DToI(0.518 * child10Width), b
						- this.DToI(0.112 * child10Height) + marginbottom);
		child3.layout(r - child0Width - this.DToI(0.060 * child10Width),
				b - child0Height
						- this.DToI(0.149 * child10Height) + marginbottom,
				r - this.DToI(0.060 * child10Width), b
						- this.DToI(0.149 * child10Height) + marginbottom);
		child4.layout(r - child0Width - this.DToI(0.579 * child10Width),
				b - child0Height
						- this.DToI(0.224 * child10Height) + marginbottom,
				r - this.DToI(0.579 * child10Width), b
						- this.DToI(0.224 * child10Height) + marginbottom);
		child5.layout(r - child0Width - this.DToI(0.335 * child10Width),
				b - child0Height
						- this.DToI(0.187 * child10Height) + marginbottom,
				r - this.DToI(0.335 * child10Width), b
						- this.DToI(0.187 * child10Height) + marginbottom);
		child6.layout(r - child0Width - this.DToI(0.549 * child10Width),
				b - child0Height
						- this.DToI(0.336 * child10Height) + marginbottom,
				r - this.DToI(0.549 * child10Width), b
						- this.DToI(0.336 * child10Height) + marginbottom);
		child7.layout(r - child0Width - this.DToI(0.305 * child10Width),
				b - child0Height
						- this.DToI(0.299 * child10Height) + marginbottom,
				r - this.DToI(0.305 * child10Width), b
						- this.DToI(0.299 * child10Height) + marginbottom);
		// Children 3 and 8 share the 0.060 inset with child 9 below, which is laid out at 70% of
		// child 0's width and height.
		child8.layout(r - child0Width - this.DToI(0.060 * child10Width),
				b - child0Height
						- this.DToI(0.336 * child10Height) + marginbottom,
				r - this.DToI(0.060 * child10Width), b
						- this.DToI(0.336 * child10Height) + marginbottom);

		// child9 最顶上的那一颗豆豆
		child9.layout(r - this.DToI(0.700 * child0Width)
				- this.DToI(0.060 * child10Width), b
				- this.DToI(0.700 * child0Height)
				- this.DToI(0.821 * child10Height) + marginbottom, r
				- this.DToI(0.060 * child10Width),
				b - this.DToI(0.821 * child10Height) + marginbottom);
	}

	/**
	 * 将数值类型特转换为整型
	 */
	public int DToI(double d) {
		// The pattern has no grouping or decimals, so the value is rounded with DecimalFormat's
		// default half-even rule: 30.4 gives 30, 2.5 gives 2 and 3.5 gives 4.
		DecimalFormat df = new DecimalFormat("######0");
		return Integer.parseInt(df.format(d));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// 设置子视图的宽与高
		for (int i = 0; i < this.getChildCount(); i++) {
			View v = getChildAt(i);
			// measure(0, 0) passes UNSPECIFIED specs of size 0, so each child takes its preferred
			// size regardless of this view's bounds.
			v.measure(0, 0);
		}
		// 配置界面尺寸
		parentWidth = this.getMeasuredWidth();
		// Read after super.onMeasure, so these hold this view's own measured size.
		parentHeight = this.getMeasuredHeight();

	}

	public void hideAllBeans() {
		// Children 0 to 8 are the small beans and 9 the top one; children 10 to 12 stay visible.
		for (int i = 0; i <= 8; i++) {
			this.getChildAt(i).setVisibility(View.INVISIBLE);
		}
		this.getChildAt(9).setVisibility(View.INVISIBLE);

	}

	public void showLittleBean(long number) {
		// The long is narrowed to int before the range check; anything outside 0 to 8 is ignored.
		int index = (int) number;
		if (index >= 0 && index <= 8) {
			Log.i("indextest", index + "");
			this.getChildAt(index).setVisibility(View.VISIBLE);
		}

	}

	public void showTopBean() {
		this.getChildAt(9).setVisibility(View.VISIBLE);
	}

	public void hideTopBean() {
		this.getChildAt(9).setVisibility(View.INVISIBLE);
	}

	public void startGetMoney() {

		for (int i = 0; i <= 8; i++) {
			AnimationSet animSet = new AnimationSet(false);
			final View child = this.getChildAt(i);
			// Offsets from the last layout pass, so this must run after the view has been laid
			// out.
			int moveXUnit = child.getLeft();
			int moveYUnit = child.getTop();

			// The end point moves the child's top-left to x 0, y parentHeight: a child at (440,
			// 320) in a 400 px tall view travels by (-440, 80).
			TranslateAnimation transAnimation = new TranslateAnimation(
					Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -moveXUnit,
					Animation.ABSOLUTE, 0, Animation.ABSOLUTE, parentHeight
							- moveYUnit);
			transAnimation.setDuration(1000);
			transAnimation.setFillAfter(true);
			// Staggers the starts by 100 ms per child: child 0 starts at once and child 8 after
			// 800 ms, so all finish by 1800 ms.
			long startTime = 100 * i;
			transAnimation.setStartOffset(startTime);
			animSet.addAnimation(transAnimation);

			child.startAnimation(animSet);
			animSet.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Hides the bean once its slide ends; its layout position itself never
					// changed.
					child.setVisibility(View.INVISIBLE);
				}

			});

		}

	}

}
