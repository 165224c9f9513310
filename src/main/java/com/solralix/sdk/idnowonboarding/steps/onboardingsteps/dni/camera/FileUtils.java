package com.solralix.sdk.idnowonboarding.steps.onboardingsteps.dni.camera;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * File helpers for ImageUtils.
 */
public class FileUtils {

    /** The file at filePath, or null for a blank path. */
    public static File getFileByPath(final String filePath) {
        return filePath == null || filePath.trim().isEmpty() ? null : new File(filePath);
    }

    /** true when file is a plain file now: it existed as one, or it was created with its folders. */
    public static boolean createOrExistsFile(final File file) {
        if (file == null) return false;
        if (file.exists()) return file.isFile();
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) return false;
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /** Closes each stream that is not null, ignoring failures. */
    public static void closeIO(final Closeable... closeables) {
        for (Closeable c : closeables) {
            if (c == null) continue;
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
