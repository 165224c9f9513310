// Stand-in for the face SDK's (com.jalvolia.sdk) session screen. Without a successful initialization the
// session ends unsuccessful; otherwise the camera is an image file (the run's input) that becomes the scan.
package com.jalvolia.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.Base64;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.UUID;

/**
 * Builds a plain screen from the overlay's background and branding image plus a cancel button,
 * then ends the session during onCreate. end passes a single result to the handler that
 * startSession stored, and the screen finishes only when that handler calls proceed (RESULT_OK) or
 * stop (RESULT_CANCELED).
 */
public class JalvoLiaSessionActivity extends Activity {

    private static File faceImage;
    private boolean ended;

    /** The image file the camera of the next sessions sees. */
    public static void setFaceImage(File file) {
        faceImage = file;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JalvoLiaCustomization look = JalvoLiaSDK.customization;
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(look.getOverlayCustomization().backgroundColor);
        if (look.getOverlayCustomization().showBrandingImage && look.getOverlayCustomization().brandingImage != 0) {
            ImageView branding = new ImageView(this);
            branding.setImageResource(look.getOverlayCustomization().brandingImage);
            layout.addView(branding);
        }
        TextView message = new TextView(this);
        message.setText(JalvoLiaSDK.getText(this, R.string.JalvoLia_result_facescan_upload_message));
        layout.addView(message);
        ImageButton cancel = new ImageButton(this);
        cancel.setContentDescription(JalvoLiaSDK.getText(this, R.string.JalvoLia_accessibility_cancel_button));
        if (look.getCancelButtonCustomization().customImage != 0) {
            cancel.setImageResource(look.getCancelButtonCustomization().customImage);
        }
        cancel.setOnClickListener(v -> end(JalvoLiaSessionStatus.USER_CANCELLED, null));
        layout.addView(cancel);
        setContentView(layout);

        if (!JalvoLiaSDK.isInitialized()) {
            end(JalvoLiaSessionStatus.SESSION_UNSUCCESSFUL, null);
        } else if (faceImage == null) {
            // no face came before the session gave up
            end(JalvoLiaSessionStatus.TIMEOUT, null);
        } else {
            try {
                end(JalvoLiaSessionStatus.SESSION_COMPLETED_SUCCESSFULLY,
                        Base64.encodeToString(Files.readAllBytes(faceImage.toPath()), Base64.NO_WRAP));
            } catch (IOException e) {
                end(JalvoLiaSessionStatus.SESSION_UNSUCCESSFUL, null);
            }
        }
    }

    @Override
    public void onBackPressed() {
        end(JalvoLiaSessionStatus.USER_CANCELLED_VIA_HARDWARE_BUTTON, null);
    }

    private void end(JalvoLiaSessionStatus status, String image) {
        if (ended) {
            return;
        }
        ended = true;
        JalvoLiaSessionResult result = new JalvoLiaSessionResult(status, image,
                image == null ? new String[0] : new String[]{image}, UUID.randomUUID().toString());
        JalvoLiaSDK.sessionHandler.onSessionResult(result, new JalvoLiaSDK.SessionDecision() {
            @Override
            public void proceed() {
                close(RESULT_OK);
            }

            @Override
            public void stop() {
                close(RESULT_CANCELED);
            }
        });
    }

    private void close(int resultCode) {
        runOnUiThread(() -> {
            setResult(resultCode);
            finish();
        });
    }
}
