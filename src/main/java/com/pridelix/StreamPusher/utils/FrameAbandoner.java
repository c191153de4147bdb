/*
 * Thins incoming frames to a target rate by reporting, for each frame, whether it arrives before
 * the next scheduled slot and should be dropped.
 */
package com.pridelix.StreamPusher.utils;

import android.os.SystemClock;

public class FrameAbandoner {
	enum DropLevel {
		DROP_NOTHING,
		DROP_LESS,
		DROP_MORE
	}
	
	private int maxFrameRate = 50;
	private long frameCount = 0;
	private long lastReset = 0;
	private int dropCount = 0;
	private int targetFrameRate = 15;
	private int skipCount = 0;
	private int keepCount = 0;
	private long nextFrameTime = 0;
	private long lastCheckTime = 1;
	/**
	 * Zero means "not yet computed". shouldDrop derives it lazily, and setTargetFrameRate resets
	 * it to zero.
	 */
	private long targetFrameInterval = 0;
	private DropLevel dropLevel = DropLevel.DROP_NOTHING;
	
	public FrameAbandoner(int frameRate)
	{
		targetFrameRate = frameRate;
		targetFrameInterval = 0;
	}

	public void setTargetFrameRate(int frameRate)
	{
		targetFrameRate = frameRate;
		frameCount = 0;
		dropCount = 0;
		lastReset = 0;
		targetFrameInterval = 0;
	}
	
	public boolean shouldDrop()
	{
		if (targetFrameInterval == 0)
		{
			// Milliseconds per frame, rounded up. For example, 15 fps gives ceil(66.67) = 67.
			targetFrameInterval = (long) Math.ceil(1000.0 / targetFrameRate);
			ALog.d("FrameAbandoner", "targetFrameInterval = " + targetFrameInterval + ", targetFrameRate = " + targetFrameRate);
		}

		long now = SystemClock.elapsedRealtime();
		//是否是系统时钟向后调整
		boolean systemClockBacked = now < lastCheckTime ? true : false;

		if (now < nextFrameTime && !systemClockBacked)
		{
			lastCheckTime = now;
			return true;
		}
		else
		{
			// frames arriving much slower than the target rate: resynchronize instead of dropping
			boolean tooLargeFrameInterval = now > (nextFrameTime + 2 * targetFrameInterval);

			if (tooLargeFrameInterval || systemClockBacked)
			{
				ALog.w("FrameAbandoner", "tooLargeFrameInterval = " + tooLargeFrameInterval + ", systemClockBacked = " + systemClockBacked
						+ ", nextFrameTime = " + nextFrameTime + ", interval = " + (now - nextFrameTime));
				// Restarting the schedule from now avoids a burst of frames passing while an old
				// schedule catches up.
				nextFrameTime = now + targetFrameInterval;
			}
			else
			{
				// Advancing from the previous slot keeps the average rate. With a 67 ms interval
				// and a slot at 1000, a frame at 1010 passes and sets the next slot to 1067, and a
				// frame at 1040 is then dropped.
				nextFrameTime = nextFrameTime + targetFrameInterval;
			}
			lastCheckTime = now;
			
			return false;
		}
	}
}
