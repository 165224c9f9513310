// Stand-in for the document reader SDK's Common: file, bitmap and rectangle helpers.
package com.ralnevio.documentreader.api.internal.utils;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Base64;
import android.view.View;

import com.ralnevio.documentreader.api.params.OnlineProcessingConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class Common {
    public static byte[] convertBitmapToByteBuffer(Bitmap bitmap) {
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buffer);
        return buffer.array();
    }

    public static String toBase64(Bitmap bitmap, OnlineProcessingConfig config) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static boolean isFileHashEquals(File file, String hash) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) digest.update(buffer, 0, n);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) hex.append(String.format("%02x", b));
            return hex.toString().equalsIgnoreCase(hash);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        return !file.exists() || file.delete();
    }

    public static boolean moveFile(String fromDir, String name, String toDir) {
        new File(toDir).mkdirs();
        return new File(fromDir, name).renameTo(new File(toDir, name));
    }

    public static boolean deleteDirectory(String path) {
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) deleteDirectory(child.getPath());
                else child.delete();
            }
        }
        return new File(path).delete();
    }

    /**
     * Moves a rect from one view's coordinates to another's, swapping width and height on request.
     */
    public static Rect convertRect(Rect rect, View from, View to, boolean swap) {
        int[] fromLocation = new int[2];
        int[] toLocation = new int[2];
        from.getLocationOnScreen(fromLocation);
        to.getLocationOnScreen(toLocation);
        Rect result = new Rect(rect);
        result.offset(fromLocation[0] - toLocation[0], fromLocation[1] - toLocation[1]);
        return swap ? new Rect(result.top, result.left, result.bottom, result.right) : result;
    }
}
