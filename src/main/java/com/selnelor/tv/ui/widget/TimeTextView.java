/*
 * Countdown text view that ticks once per second. setTimes splits a millisecond duration into
 * hours, minutes and seconds, with days folded into hours. Each run() call removes one second,
 * shows HH:MM:SS and reposts itself a second later while any part is non-zero and run is true.
 * Counting starts when a caller posts or calls run(). destoryView cancels the pending tick and
 * clears ourRun, so later run() calls do nothing.
 */
package com.selnelor.tv.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.TextView;

import com.selnelor.tv.R;

public class TimeTextView extends TextView implements Runnable {
	private long mhour;
	Paint mPaint;
	private long mmin;
	private long msecond;
	private long mday;
	private long[] times;
	private boolean run = false;
	// 是否运行
	private boolean ourRun = true;

	public TimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.TimeTextView);

		typedArray.recycle();
	}

	public TimeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mPaint = new Paint();

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.TimeTextView);

		typedArray.recycle();
	}

	public TimeTextView(Context context) {
		super(context);
	}

	public long[] getTimes() {
		return times;
	}

	public void setTimes(long mss) {
		// For example, 90061000 ms gives days 1, hours 1, minutes 1 and seconds 1, so mhour
		// becomes 1 + 24 = 25.
		long days = mss / (1000 * 60 * 60 * 24);
		long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
		long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
		long second = (mss % (1000 * 60)) / 1000;
		times = new long[] { days, hours, minutes, second };
		mday = times[0];
		mhour = times[1] + mday * 24;
		mmin = times[2];
		msecond = times[3];
	}

	private void ComputeTime() {
		// Seconds borrow from minutes and minutes from hours. For example, 01:00:00 becomes
		// 00:59:59, and mday is recomputed as 0 / 24 = 0.
		msecond--;
		if (msecond < 0) {
			mmin--;
			msecond = 59;
			if (mmin < 0) {
				mmin = 59;
				mhour--;
				mday = mhour / 24;
				if (mhour < 0) {
					mhour = 59;
					mday--;
				}
			}
		}

	}

	public boolean isRun() {
		return run;
	}

	public void setRun(boolean run) {
		this.run = run;
	}

	@Override
	public void run() {
		// Once destoryView clears ourRun, a tick that is already queued or a direct call returns
		// at once.
		if (ourRun) {
			run = true;
			// The time is reduced before it is formatted, so after setTimes(5000) the first text
			// shown is 00:00:04.
			ComputeTime();
			StringBuffer strTime = new StringBuffer("");
			// 时分秒不足两位时补0，如 01:00:15
			String str1 = "";
			// Hours are padded but not limited to two digits: 25 hours shows as "25:01:01".
			if (mhour < 10) {
				str1 = "0" + mhour + ":";
			} else {
				str1 = mhour + ":";
			}
			if (mmin < 10) {
				str1 += "0" + mmin + ":";
			} else {
				str1 += mmin + ":";
			}
			if (msecond < 10) {
				str1 += "0" + msecond;
			} else {
				str1 += msecond;
			}
			strTime.append(str1);
			setColorText(this, strTime.toString());
			// Reposting stops once every part reaches zero, so the last text shown is 00:00:00;
			// setRun(false) also stops it after the current tick.
			if (mday != 0 || mhour != 0 || mmin != 0 || msecond != 0) {

				if (run)
					postDelayed(this, 1000);

			}
		}
	}

	private void setColorText(TextView textView, String time) {
		String timeStr = time;
		Spanned spanned = Html.fromHtml(timeStr);
		Editable editable = new SpannableStringBuilder(spanned);
		textView.setText(editable);
	}

	public void destoryView() {
		// Nothing happens unless run is true, which requires run() to have executed or
		// setRun(true) to have been called.
		if (run) {
			removeCallbacks(this);
			run = false;
			ourRun = false;
		}
	}
}
