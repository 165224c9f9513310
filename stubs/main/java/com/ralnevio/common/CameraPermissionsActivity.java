// Stand-in for the document reader SDK's common CameraPermissionsActivity: checks camera permission, then starts the capture screen.
package com.ralnevio.common;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ralnevio.common.utils.PermissionUtil;

/**
 * Forwards its extras, camera permission and camera presence to the requested screen, then
 * finishes.
 */
public class CameraPermissionsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, (Class<?>) getIntent().getSerializableExtra("camActivityType"));
        intent.putExtras(getIntent());
        intent.putExtra("PermissionGranted", PermissionUtil.isPermissionGranted(this, Manifest.permission.CAMERA));
        intent.putExtra("AnyCameraAvailable", getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY));
        startActivity(intent);
        finish();
    }
}
