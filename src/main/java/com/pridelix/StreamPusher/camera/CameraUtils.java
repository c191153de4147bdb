/*
 * Picks camera sizes and focus areas. getCorrectWidth maps a resolution level and aspect ratio to
 * a frame width. getFocusRect turns a touch point given as fractions of the view into a focus
 * square in camera area coordinates, rotated to suit the display. getSuitableResolution chooses,
 * from the camera's supported preview sizes, the one whose aspect ratio best matches the requested
 * one. All methods are static and share no state.
 */
package com.pridelix.StreamPusher.camera;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;

import com.pridelix.StreamPusher.StreamConfig.Resolution;
import com.pridelix.StreamPusher.sdk.SPManager.VideoRatio;
import com.pridelix.StreamPusher.sdk.SPManager.VideoResolution;
import com.pridelix.StreamPusher.utils.ALog;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.TreeMap;

public class CameraUtils {

	private static final String TAG = "CameraUtils";

	/**
	 * Returns 0 for a null context. The four listed levels use a fixed width per ratio; any other
	 * level falls back to scaling the level's getWidth value by the screen's long-side to
	 * short-side ratio.
	 */
	public static int getCorrectWidth(Context context, VideoResolution level, VideoRatio ratio) {
		if (context == null) {
			return 0;
		}

		int width =  -1;
		if(ratio == VideoRatio.RATIO_16_9){
			switch (level) {
				case VIDEO_RESOLUTION_360P:
					width = 640;
					break;
				case VIDEO_RESOLUTION_480P:
					width = 848;
					break;
				case VIDEO_RESOLUTION_540P:
					width = 960;
					break;
				case VIDEO_RESOLUTION_720P:
					width = 1280;
					break;
				default:
					break;
			}
		}else{
			switch (level) {
				case VIDEO_RESOLUTION_360P:
					width = 480;
					break;
				case VIDEO_RESOLUTION_480P:
					width = 640;
					break;
				case VIDEO_RESOLUTION_540P:
					width = 720;
					break;
				case VIDEO_RESOLUTION_720P:
					width = 960;
					break;
				default:
					break;
			}
		}

		if (width > 0) {
			ALog.i(TAG, "getCerrectWidth retquest is :" + level + " ,return :" + width);
		} else {

			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			int screenWidth = 0;
			if (dm.heightPixels > dm.widthPixels) {
				// e.g. a level width of 360 on a 1080x1920 screen gives 360*1920/1080 = 640.
				screenWidth = level.getWidth() * dm.heightPixels / dm.widthPixels;
			} else {
				screenWidth = level.getWidth() * dm.widthPixels / dm.heightPixels;
			}

			// Shifting right then left by 3 rounds down to a multiple of 8, e.g. 645 becomes 640.
			screenWidth = ((screenWidth) >> 3) << 3;
			width = screenWidth;
			ALog.i(TAG, "getCerrectWidth retquest is :" + level + " ,return :" + width);
		}
		return width;
	}

	private static int clamp(int x, int min, int max) {
		if (x > max)
			return max;
		if (x < min)
			return min;
		return x;
	}

	public static Rect getFocusRect(Context context, float x, float y, float focusAreaPercent) {

		// Side of the focus square in camera area units, e.g. a percent of 1.0 gives 200.
		int areaSize = Float.valueOf(200.0F * focusAreaPercent).intValue();

		// Maps a 0..1 touch fraction onto the -1000..1000 range of camera areas. Clamping keeps
		// the whole square inside that range; e.g. x = 1.0 with areaSize 200 gives 1000, clamped
		// to 900, so the square spans 800..1000.
		int left = (int) (2000.0F * x - 1000.0F);
		int top = (int) (2000.0F * y - 1000.0F);
		left = clamp(left, -1000 + areaSize / 2, 1000 - areaSize / 2);
		top = clamp(top, -1000 + areaSize / 2, 1000 - areaSize / 2);
		RectF rectF = new RectF(left - areaSize / 2, top - areaSize / 2, left + areaSize / 2, top + areaSize / 2);

		return toDisplayRect(context, rectF);
	}

	/**
	 * Rotation is about the origin, the centre of the -1000..1000 space, so a square that fits
	 * before rotating still fits after. ROTATION_0 and unknown rotations both turn by 270.
	 */
	private static Rect toDisplayRect(Context context, RectF rect) {
		Matrix matrix = new Matrix();

		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int degrees = 0;
		switch (windowManager.getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_0:
			degrees = 270;
			break;
		case Surface.ROTATION_90:
			degrees = 0;
			break;
		case Surface.ROTATION_180:
			degrees = 90;
			break;
		case Surface.ROTATION_270:
			degrees = 180;
			break;
		default:
			degrees = 270;
			break;
		}

		matrix.postRotate(degrees);
		RectF displayFocusRect = new RectF(rect);
		matrix.mapRect(displayFocusRect);

		return new Rect(Math.round(displayFocusRect.left), Math.round(displayFocusRect.top),
				Math.round(displayFocusRect.right), Math.round(displayFocusRect.bottom));
	}

	/**
	 * Returns null for a null context, or when the camera reports no preview sizes.
	 */
	public static Resolution getSuitableResolution(Context context, Camera.Parameters param, VideoResolution level,
			VideoRatio ratio) {

		if (context == null)
			return null;

		ALog.i(TAG, "getSuitableResolution request ratio is :" + ratio);
		float request_ratio = ratio == VideoRatio.RATIO_4_3 ? 4.0f / 3 : 16.0f / 9;
		List<Size> list = param.getSupportedPreviewSizes();
		Iterator<Size> itor = list.iterator();
		final HashMap<Resolution,Float>  sizeRatios = new HashMap<Resolution,Float>();
		while (itor.hasNext()) {
			Size s = (Size) itor.next();
			// Only sizes whose height is at least the level's getWidth value are considered at
			// first.
			if (s.height >= level.getWidth())
				sizeRatios.put(new Resolution(s.width, s.height), (float) s.width / s.height);
		}



		// Orders sizes by ratio, then width, then height, looking each ratio up in sizeRatios.
		// Every key must therefore be in that map, which is why the fallback below fills it before
		// putAll.
		TreeMap<Resolution,Float> treeMap = new TreeMap<Resolution, Float>(new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				return compareResolutions((Resolution) o1,(Resolution) o2);
			}
			public int compareResolutions(Resolution r1,Resolution r2){
				  int result = sizeRatios.get(r1).compareTo(sizeRatios.get(r2));
			      if (result == 0)
			       {
			           result = (new Integer(r1.width)).compareTo(r2.width);
				          if(result == 0){
					            result = (new Integer(r1.height)).compareTo(r2.height);
					         }
			       }
			      return result;
			}
		});
		treeMap.putAll(sizeRatios);

		Entry<Resolution,Float> ratioEntry = null;
		Iterator<Entry<Resolution,Float>> iterator = treeMap.entrySet().iterator();
		// Walks the sizes in ascending ratio order. A ratio at or below the request replaces the
		// choice unless it equals the current ratio, which keeps the smaller size. The first ratio
		// above the request wins only if it is closer; otherwise the walk stops. e.g. for 16:9
		// with 640x480, 1280x720, 1920x1080 and a 2.0 size, the result is 1280x720.
		while (iterator.hasNext()) {
			Entry<Resolution,Float> entryTemp = iterator.next();
			boolean bool = true;
			if (ratioEntry == null) {
				//只有第一个对象才走这里进来
				ratioEntry = entryTemp;
			}
			//剩下的对象都在这里进行比较
			//只有剩下的对象中才有此逻辑，
			else if ((entryTemp.getValue() - request_ratio) > 0) {
				bool =  (Math.abs(ratioEntry.getValue() - request_ratio) > (Math.abs(entryTemp.getValue() - request_ratio)));
			} else if (entryTemp.getValue().equals(ratioEntry.getValue())) {
				// 比例相同时保留先前的尺寸
				continue;
			}else{
				bool = true;
			}
			if(!bool){
				break;
			}
			ratioEntry = entryTemp;

		}

		// When no size passes the height filter, every supported size is added and the entry with
		// the largest ratio is taken; among equal ratios that is the widest, then the tallest.
		if(null == ratioEntry){
			for(Size s : list){
				sizeRatios.put(new Resolution(s.width, s.height), (float) s.width / s.height);
			}
			treeMap.putAll(sizeRatios);
			ratioEntry = treeMap.lastEntry();
		}
		if (ratioEntry == null) {
			ALog.e(TAG, " not found Suitable Resolution !");
			return null;
		} else {
			ALog.i(TAG, "Suitable Resolution : " + ratioEntry.getKey());
			return (Resolution) ratioEntry.getKey();
		}

	}

}
