// Stand-in for the document reader SDK's ImageInputData: one input image with its light and page.
package com.ralnevio.documentreader.api.params;

import android.graphics.Bitmap;

public class ImageInputData {
    private final Bitmap bitmap;
    private final int light;
    private final int pageIndex;
    private byte[] imgBytes;
    private int width;
    private int height;
    private int type;

    public ImageInputData(Bitmap bitmap, int light, int pageIndex) {
        this.bitmap = bitmap;
        this.light = light;
        this.pageIndex = pageIndex;
    }

    public Bitmap getBitmap() { return bitmap; }
    public byte[] getImgBytes() { return imgBytes; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getType() { return type; }
    public int getLight() { return light; }
    public int getPageIndex() { return pageIndex; }
}
