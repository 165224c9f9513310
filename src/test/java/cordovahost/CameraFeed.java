package cordovahost;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The camera of a card camera screen under Robolectric: the screen opens the camera itself; this
 * hands the camera's preview callback one NV21 frame made from an image file.
 */
public final class CameraFeed {

    private CameraFeed() {
    }

    /** Starts the screen of the intent, the user having allowed the camera. */
    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts the screen, feeds it the image (none: no frame comes) and runs it until it finishes. */
    public static <T extends Activity> T run(Class<T> screen, Intent intent, File image) throws IOException {
        T activity = start(screen, intent);
        if (image != null && !activity.isFinishing()) {
            feed(activity, image);
        }
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        return activity;
    }

    /** Delivers the image as a frame of the camera the activity (or its camera fragment) holds open. */
    public static void feed(Object activity, File image) throws IOException {
        Camera camera = cameraOf(activity);
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(nv21(image, size.width, size.height));
    }

    private static Camera cameraOf(Object activity) {
        for (Class<?> c = activity.getClass(); c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getType() == Camera.class) {
                    field.setAccessible(true);
                    try {
                        Camera camera = (Camera) field.get(activity);
                        if (camera != null) {
                            return camera;
                        }
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        throw new IllegalStateException(activity + " has no camera open");
    }

    /**
     * The image scaled to width x height as NV21: the Y plane, then V and U interleaved for each
     * 2x2 block. A file that is not an image comes through as its raw bytes, a frame the camera
     * got wrong.
     */
    static byte[] nv21(File image, int width, int height) throws IOException {
        BufferedImage source = ImageIO.read(image);
        if (source == null) {
            return Files.readAllBytes(image.toPath());
        }
        BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        scaled.createGraphics().drawImage(source, 0, 0, width, height, null);
        byte[] frame = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int rgb = scaled.getRGB(x, y);
                int r = rgb >> 16 & 0xff;
                int g = rgb >> 8 & 0xff;
                int b = rgb & 0xff;
                frame[y * width + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if (y % 2 == 0 && x % 2 == 0) {
                    int uv = width * height + (y / 2) * width + x;
                    frame[uv] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    frame[uv + 1] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
        return frame;
    }
}
