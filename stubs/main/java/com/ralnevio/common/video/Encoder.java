// Stand-in for the document reader SDK's common Encoder: runs an encoder's start, frames and stop on one worker thread.
package com.ralnevio.common.video;

import android.content.Context;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class Encoder {
    public static final int STATE_IDLE = 0;
    public static final int STATE_RECORDING = 1;
    public static final int STATE_INTERRUPTED = 2;
    public static final int STATE_COMPLETED = 4;

    public interface EncoderCallback {
        void onFinish(int state, String filePath);
    }

    protected int colorFormat;
    protected int addedFrameCount;
    private final String outputFilePath;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private int videoWidth;
    private int videoHeight;
    private volatile int currentState = STATE_IDLE;
    private EncoderCallback callback;

    protected Encoder(Context context, boolean sdCard, String outputFolder) {
        File folder = outputFolder != null ? new File(outputFolder) : sdCard ? context.getExternalFilesDir(null) : context.getFilesDir();
        folder.mkdirs();
        outputFilePath = new File(folder, "video_" + System.currentTimeMillis() + ".mp4").getPath();
    }

    protected abstract void onStart();

    protected abstract void onStop();

    protected abstract void onAddFrame(VideoFrame videoFrame);

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    public int getVideoWidth() { return videoWidth; }
    public int getVideoHeight() { return videoHeight; }
    public String getOutputFilePath() { return outputFilePath; }
    public int getCurrentState() { return currentState; }

    public void startEncode(EncoderCallback callback) {
        this.callback = callback;
        currentState = STATE_RECORDING;
        worker.execute(this::onStart);
    }

    public void addFrame(VideoFrame frame) {
        if (currentState == STATE_RECORDING) worker.execute(() -> onAddFrame(frame));
    }

    public void stopEncode() {
        finish(STATE_COMPLETED);
    }

    public void interruptEncode() {
        finish(STATE_INTERRUPTED);
    }

    private void finish(int state) {
        if (currentState != STATE_RECORDING) return;
        currentState = state;
        worker.execute(() -> {
            onStop();
            if (callback != null) callback.onFinish(state, outputFilePath);
        });
        worker.shutdown();
    }
}
