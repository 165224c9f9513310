// Stand-in for the document reader SDK's common VideoRecordingActivity: camera screen base with broadcasts and frame recording.
package com.ralnevio.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.ralnevio.common.video.VideoEncoder;
import com.ralnevio.common.video.VideoFrame;

import java.util.HashSet;
import java.util.Set;

/**
 * Registers a receiver in onCreate and unregisters it in onDestroy, so every action from
 * getBroadcastActions reaches performBroadcast, which finishes the screen on "finishActivity";
 * subclasses can add actions by overriding both. Frames reach the encoder only while
 * isStartRecording is set, each stamped with the milliseconds since the previous one.
 */
public abstract class VideoRecordingActivity extends AppCompatActivity {
    protected RegCameraFragment cameraFragment;
    protected LocalizationCallbacks localizationCallback;
    protected VideoEncoder videoEncoder;
    protected int startVideoOrientation = -1;
    protected boolean isStartRecording;
    /** 1 when the user cancelled, so the recording is dropped rather than finished. */
    protected int videoStatus;
    private long lastFrameTime;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            performBroadcast(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        for (String action : getBroadcastActions()) filter.addAction(action);
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    protected Set<String> getBroadcastActions() {
        Set<String> actions = new HashSet<>();
        actions.add("finishActivity");
        return actions;
    }

    public void performBroadcast(Intent intent) {
        if (intent != null && "finishActivity".equals(intent.getAction())) finish();
    }

    protected void setupVideoEncoderSettings() {
        if (videoEncoder == null || cameraFragment == null) return;
        videoEncoder.setVideoSize(cameraFragment.getFrameWidth(), cameraFragment.getFrameHeight());
        videoEncoder.setPhoneHorizontal(startVideoOrientation != 0);
    }

    protected void addFrameToEncoder(byte[] frame) {
        if (videoEncoder == null || !isStartRecording) return;
        long now = System.currentTimeMillis();
        videoEncoder.addFrame(new VideoFrame(frame, lastFrameTime == 0 ? 0 : now - lastFrameTime));
        lastFrameTime = now;
    }

    protected void completeVideoEncoder() {
        if (videoEncoder == null) return;
        if (videoStatus == 1) videoEncoder.interruptEncode();
        else videoEncoder.stopEncode();
        isStartRecording = false;
    }

    protected boolean isDeviceRotationEnabled() {
        return Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    protected void hideNavBarAndStatusBar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
