// Stand-in for the document reader SDK's common Camera2Image: a camera2 YUV image copied out as YV12 planes.
package com.ralnevio.common.utils;

import android.media.Image;

import java.nio.ByteBuffer;

public class Camera2Image {
    final byte[][] planes;

    private Camera2Image(byte[][] planes) {
        this.planes = planes;
    }

    /** Y, then V, then U, as YV12 orders them. */
    public static Camera2Image createFrameYV(Image image) {
        Image.Plane[] source = image.getPlanes();
        int[] order = {0, 2, 1};
        byte[][] planes = new byte[3][];
        for (int i = 0; i < 3; i++) {
            ByteBuffer buffer = source[order[i]].getBuffer();
            planes[i] = new byte[buffer.remaining()];
            buffer.get(planes[i]);
        }
        return new Camera2Image(planes);
    }
}
