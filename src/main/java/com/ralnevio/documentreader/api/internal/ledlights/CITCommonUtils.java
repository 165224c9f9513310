/*
 * Maps a camera type name ("back", "front" or "infrared") to a camera index for the legacy Camera
 * API. It scans every camera and records which kinds are present, classifying each by its facing
 * and orientation. It then derives the index by counting how many of the kinds that come before it
 * exist. It returns -1 when the requested kind is absent or the name is not one of the three.
 */
package com.ralnevio.documentreader.api.internal.ledlights;

import android.hardware.Camera;
import android.util.Log;

public class CITCommonUtils { private static final String TAG = "CITCommonUtils";
    /**
     * cameraType must not be null, because equals is called on it. The scan only sets presence
     * flags, so the returned index comes from those flags and not from the loop counter j.
     */
    public static int getCameraId(String cameraType){ int cameraId = -1; 
        
        
        
        //get number of cameras 
        int numberOfCameras = Camera.getNumberOfCameras();
        // A single CameraInfo instance is reused: getCameraInfo overwrites its fields for each
        // index in turn.
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Log.d("vlog", "numberOfCameras:" + numberOfCameras);
        boolean backExist = false;
        boolean frontExist = false;
        boolean infraredExist = false;
        for (int j = 0; j < numberOfCameras; j++) {
        	Log.d("vlog", "cameraInfo.orientation：" + cameraInfo.orientation);
        	
        	//get the info of specific camera id 
        	Camera.getCameraInfo(j, cameraInfo);
            /*
             * classify each camera by facing and orientation:
             * back 270, front (facing front) 90, infrared (facing back) 90, iris (facing back) 180
             */                        
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK && cameraInfo.orientation == 270) { 
            	Log.d("vlog", "backExist:" + j);
            	backExist = true;
            } else if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT && cameraInfo.orientation == 90) {
            	Log.d("vlog", "frontExist:" + j);
            	frontExist = true;
            } else if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK && cameraInfo.orientation == 90){
            	Log.d("vlog", "infraredExist:" + j);
            	infraredExist = true;
            } else if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK && cameraInfo.orientation == 180){
            	// An iris camera is only logged and sets no flag, so it never shifts the index
            	// computed for any other type.
            	Log.d("vlog", "irisExist:" + j);
            }
            Log.d("vlog", "facing:" + cameraInfo.facing);
            Log.d("vlog", "orientation:" + cameraInfo.orientation);
            Log.d(TAG, "cameraInfo.facing = " + cameraInfo.facing + " cameraInfo.orientation = " + cameraInfo.orientation);
        } 
        
        // ids are assigned in the order back, front, infrared
        if(cameraType.equals("back")) {
        	// For example, a back camera was found, so the result is 0; with no back camera the
        	// result is -1.
        	cameraId = backExist ? 0 : -1;
        } else if(cameraType.equals("front")) {
        	// For example, front and back both exist, so the result is 1; front exists without
        	// back, so the result is 0.
        	cameraId = frontExist ? ( backExist ? 1 : 0 ) : -1;
        } else if(cameraType.equals("infrared")&& infraredExist) {
        	// For example, all three exist, so the result is 2; only back or only front exists
        	// besides infrared, so the result is 1; infrared is alone, so the result is 0. Without
        	// infraredExist the branch is skipped and the final else gives -1.
        	cameraId = backExist ? ( frontExist ? 2 : 1 ) : ( frontExist ? 1 : 0 );
        } else 
        	cameraId = -1;
        Log.d(TAG, "getCameraId(), type = " + cameraType + "  cameraId = " + cameraId);
        return cameraId;
    }
}
