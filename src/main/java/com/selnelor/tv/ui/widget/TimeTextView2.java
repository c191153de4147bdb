/*
 * Countdown like TimeTextView, with "后可领取" appended to the shown time. The stop check ignores
 * days, because mhour already includes days times 24. There is no ourRun gate; instead,
 * onDetachedFromWindow cancels the pending tick when the view leaves the window. Counting starts
 * when setTimes is followed by posting or calling run().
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

public class TimeTextView2 extends TextView implements Runnable {
	private long mhour;
	Paint mPaint;
	private long mmin;
	private long msecond;
	private long mday;
	private long[] times;
	private boolean run = false;
	
	public TimeTextView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.TimeTextView);
		array.recycle();
	}

	public TimeTextView2(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mPaint = new Paint();

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.TimeTextView);

		typedArray.recycle();
	}

	public TimeTextView2(Context context) {
		super(context);
	}

	public long[] getTimes() {
		return times;
	}

	public void setTimes(long mss) {
		// For example, 3723000 ms gives 1 h 2 min 3 s; the first tick shows 01:02:02.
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
		
		// Unlike TimeTextView, mday is not recomputed when hours borrow; the display and the stop
		// check use only hours, minutes and seconds.
		msecond--;
		if (msecond < 0) {
			mmin--;
			msecond = 59;
			if (mmin < 0) {
				mmin = 59;
				mhour--;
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
		run = true;
		ComputeTime();
		StringBuffer strTime = new StringBuffer("");
		// 时分秒不足两位时补0，如 01:00:15
		String str1 = "";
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
		// Days need no check here, since setTimes added days * 24 to mhour.
		if (mhour != 0 || mmin != 0 || msecond != 0) {

			if (run)
				postDelayed(this, 1000);

		}
	}

	private void setColorText(TextView textView,String time) {
		// The suffix is added before Html.fromHtml, so it goes through the same span conversion as
		// the time.
		String timeStr = time+"后可领取";
		Spanned spanned = Html.fromHtml(timeStr);
		Editable editable = new SpannableStringBuilder(spanned);
		textView.setText(editable);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The queued tick is removed so it cannot fire after detachment; run is reset so a later
		// run() call marks the view as running again.
		if (run) {
			removeCallbacks(this);
			run = false;
		}
	}
}
