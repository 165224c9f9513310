package com.solralix.sdk.idnowonboarding.steps.onboardingsteps.dni.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Static helpers that write a bitmap to a file and turn an NV21 camera frame into a bitmap.
 */
public class ImageUtils {


    /**
     * 保存图片
     *
     * @param src         源图片
     * @param filePath    要保存到的文件路径
     * @param format      格式
     * @return {@code true}: 成功<br>{@code false}: 失败
     */
    public static boolean save(final Bitmap src,
                               final String filePath,
                               final Bitmap.CompressFormat format) {
        return save(src, FileUtils.getFileByPath(filePath), format, false);
    }

    /**
     * 保存图片
     *
     * @param src     源图片
     * @param file    要保存到的文件
     * @param format  格式
     * @return {@code true}: 成功<br>{@code false}: 失败
     */
    public static boolean save(final Bitmap src,
                               final File file,
                               final Bitmap.CompressFormat format) {
        return save(src, file, format, false);
    }

    /**
     * 保存图片
     *
     * @param src         源图片
     * @param filePath    要保存到的文件路径
     * @param format      格式
     * @param recycle     是否回收
     * @return {@code true}: 成功<br>{@code false}: 失败
     */
    public static boolean save(final Bitmap src,
                                 final String filePath,
                                 final Bitmap.CompressFormat format,
                                 final boolean recycle) {
        return save(src, FileUtils.getFileByPath(filePath), format, recycle);
    }

    /**
     * 保存图片
     *
     * @param src     源图片
     * @param file    要保存到的文件
     * @param format  格式
     * @param recycle 是否回收
     * @return {@code true}: 成功<br>{@code false}: 失败
     */
    public static boolean save(final Bitmap src,
                                 final File file,
                                 final Bitmap.CompressFormat format,
                                 final boolean recycle) {

        boolean rtnVal = false;
        // A null or zero-sized bitmap, or a file that cannot be created, returns false before any
        // stream is opened.
        if (isEmptyBitmap(src) || !FileUtils.createOrExistsFile(file)) return false;

        System.out.println(src.getWidth() + ", " + src.getHeight());
        BufferedOutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file));
            // The result of compress becomes the return value. Quality 100 is ignored for the
            // lossless PNG format.
            rtnVal = src.compress(format, 100, os);
            // Recycling happens only after compress returns. If opening the stream throws, the
            // bitmap is left unrecycled. Callers passing recycle=true must not use src afterwards.
            if (recycle && !src.isRecycled()) src.recycle();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // This runs on every path. os is still null if the FileOutputStream constructor threw.
            FileUtils.closeIO(os);
        }
        return rtnVal;
    }

    /**
     * 判断bitmap对象是否为空
     *
     * @param src 源图片
     * @return {@code true}: 是<br>{@code false}: 否
     */
    private static boolean isEmptyBitmap(final Bitmap src) {
        // A zero width or height counts as empty, so nothing is written for it.
        return src == null || src.getWidth() == 0 || src.getHeight() == 0;
    }

     /**
      * bytes must hold an NV21 frame of width x height, which is 1.5 bytes per pixel (640x480
      * gives 460800 bytes). The frame is encoded to JPEG at quality 100 and decoded again. Returns
      * null if the JPEG encoding fails.
      */
     public static Bitmap getBitmapFromByte(byte[]  bytes,int width,int height){
        Bitmap bitmap=null;
        YuvImage image = new YuvImage(bytes, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream baos = new ByteArrayOutputStream(bytes.length);
        if(image.compressToJpeg(new Rect(0, 0, width, height), 100, baos)){
            byte[] rawImage = baos.toByteArray();
             bitmap = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length);
            return bitmap;
        }else {
            return bitmap;
        }
    }
}
