/*
 * Works out how many degrees the camera image must be turned to match the current screen rotation,
 * from the camera's mount angle. The last result is kept in a static field. setOrientation
 * computes and stores it, and getOrientation reads it back, returning 90 until setOrientation is
 * first called.
 */
package com.pridelix.StreamPusher.camera;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.view.Surface;
import android.view.WindowManager;

import com.pridelix.StreamPusher.utils.ALog;

/**
 * 控制摄像头的方向
 */
public class CameraOrientation {

	public static int getOrientation() {
	    return orientation   ;
    }
	
    public static void setOrientation(Context context,int id) {
	    orientation = computeOrientation(context,id);
    }
    
    public static int computeOrientation(Context context,int id) {
        int degrees = 90;
        int result = 90;
        CameraInfo info = new CameraInfo();
        try {
             Camera.getCameraInfo(id, info);
        
        } catch (Exception e) {
            // If the lookup fails, the id itself is used as the facing value, and the mount angle
            // defaults to 270 for front-facing ids and 90 for any other.
            ALog.e(TAG, "getCameraInfo() failed on index " + id, e);
            info.facing = id;
            info.orientation = id == CameraInfo.CAMERA_FACING_FRONT ? 270 : 90;
        }
        
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
        }
        // A front camera adds the display rotation and a back camera subtracts it, with +360
        // keeping the result non-negative; e.g. back camera 90 at ROTATION_90 gives
        // (90-90+360)%360 = 0, front camera 270 at ROTATION_180 gives 450%360 = 90.
        if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        
		return result;
    }

	private static int orientation = 90;
	
	private static final String TAG = "CameraEngine";
}
