// Stand-in for the document reader SDK's RecognizeConfig: the input of one recognize call.
package com.ralnevio.documentreader.api.config;

import android.graphics.Bitmap;

import com.ralnevio.documentreader.api.params.ImageInputData;
import com.ralnevio.documentreader.api.params.OnlineProcessingConfig;

public class RecognizeConfig {
    public String scenario;
    public Bitmap bitmap;
    public Bitmap[] bitmaps;
    public byte[] data;
    public ImageInputData[] imageInputData;
    public byte[] dtc;
    public Bitmap livePortrait;
    public Bitmap extPortrait;
    public boolean oneShotIdentification;
    public OnlineProcessingConfig onlineProcessingConfig;

    public String getScenario() { return scenario; }
    public Bitmap getBitmap() { return bitmap; }
    public Bitmap[] getBitmaps() { return bitmaps; }
    public byte[] getData() { return data; }
    public ImageInputData[] getImageInputData() { return imageInputData; }
    public byte[] getDTC() { return dtc; }
    public Bitmap getLivePortrait() { return livePortrait; }
    public Bitmap getExtPortrait() { return extPortrait; }
    public boolean getOneShotIdentification() { return oneShotIdentification; }
    public OnlineProcessingConfig getOnlineProcessingConfig() { return onlineProcessingConfig; }
}
