// Stand-in for the document reader SDK's ScannerConfig: the settings of one camera scanner start.
package com.ralnevio.documentreader.api.config;

import android.graphics.Bitmap;

import com.ralnevio.documentreader.api.params.OnlineProcessingConfig;

public class ScannerConfig {
    public String scenario;
    public int cameraId = -1;
    public Bitmap livePortrait;
    public Bitmap extPortrait;
    public OnlineProcessingConfig onlineProcessingConfig;

    public String getScenario() { return scenario; }
    public int getCameraId() { return cameraId; }
    public Bitmap getLivePortrait() { return livePortrait; }
    public Bitmap getExtPortrait() { return extPortrait; }
    public OnlineProcessingConfig getOnlineProcessingConfig() { return onlineProcessingConfig; }
}
