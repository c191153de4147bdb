/*
 * Maps a lag value to a drop threshold, then removes buffers from a queue according to that
 * threshold. A single shared instance is used.
 */
package com.pridelix.StreamPusher.utils;

import com.pridelix.StreamPusher.buffer.AudioBuffer;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

public class NetworkEstimator {
	private static NetworkEstimator instance = null;

	private List<AudioBuffer> buffers = new ArrayList<>();
	private long reservedMemory = 50;
	private long maxMemory = reservedMemory;

	private int dropThreshold = 0;
	private boolean keyFrameSeen = false;

	private NetworkEstimator()
	{
		// Maximum heap in MB minus the 50MB reserve, floored at 0. The value is only logged.
		maxMemory = Runtime.getRuntime().maxMemory()/1024/1024;
		maxMemory = Math.max(maxMemory - reservedMemory, 0);
		ALog.d("NetworkEstimator", "mMaxMemory: " + maxMemory);
	}

	public static synchronized NetworkEstimator getInstance()
	{
		if (instance == null)
		{
			instance = new NetworkEstimator();
		}

		return instance;
	}

	/**
	 * After any type 1 buffer has been seen, each later type 0 buffer is removed. keyFrameSeen
	 * keeps its value across calls. Matches are collected first and removed afterwards, so the
	 * queue is not changed while it is being iterated. A null element ends the scan.
	 */
	private int dropVideoAfterKeyFrame(Queue<AudioBuffer> data)
	{
		buffers.clear();
		for (AudioBuffer buffer : data)
		{
			if (buffer == null)
			{
				break;
			}

			if (buffer.type == 1) {
				keyFrameSeen = true;
			}
			else if (buffer.type == 0 && keyFrameSeen){
				buffers.add(buffer);
			}
		}
		
		for (int i=0;i<buffers.size();i++)
		{
			data.remove(buffers.get(i));
		}

		return buffers.size();
	}

	private int dropAllVideo(Queue<AudioBuffer> data)
	{
		buffers.clear();

		for (AudioBuffer buffer : data)
		{
			if (buffer.type == 1 || buffer.type == 0){
				buffers.add(buffer);
			}
		}

		for (int i =0; i < buffers.size();i++)
		{
			data.remove(buffers.get(i));
		}

		return buffers.size();

	}

	/**
	 * Above 20000 gives 128, above 2000 gives 32, and 1000 or less gives 0. Values from 1001 to
	 * 2000 keep the previous threshold.
	 */
	public int estimate(long lastPts)
	{
		if (lastPts > 20 * 1000)
		{
			dropThreshold = 128;
		}
		else if (lastPts > 2 * 1000)
		{
			dropThreshold = 32;
		}
		else if (lastPts <= 1 * 1000)
		{
			dropThreshold = 0;
		}

		return dropThreshold;
	}

	/**
	 * 128 or more clears the queue. 64 or more removes every type 0 and type 1 buffer. 32 or more
	 * removes type 0 buffers after a type 1. Below 32, nothing is dropped.
	 */
	public void applyDrop(int dropThreshold, Queue<AudioBuffer> data)
	{
		if (dropThreshold >= 128)
		{
			ALog.e("NetworkEstimator", "DROP_ALL");
			data.clear();
		}
		else if (dropThreshold >= 64)
		{
			ALog.e("NetworkEstimator", "DROP_ALL_VIDEO");

			dropAllVideo(data);
		}
		else if (dropThreshold >= 32)
		{
			ALog.e("NetworkEstimator", "DROP_VIDEO");

			dropVideoAfterKeyFrame(data);
		}
	}
}
