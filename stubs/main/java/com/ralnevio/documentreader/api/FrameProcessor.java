// Stand-in for the document reader SDK's FrameProcessor: the capture screen's frame state and the UV/white/IR frame set.
package com.ralnevio.documentreader.api;

class FrameProcessor {
    volatile int currentProcessingStatus = 1;
    volatile int finishProcessingStatus;
    volatile int mSkippedFrames;
    volatile boolean recognitionTaskFinishedWithoutFrame = true;
    volatile boolean isSendFramesToCore = true;
    volatile boolean isFramesValidation = true;
    volatile boolean isSkipFrames;
    volatile boolean isSkipFocusingFrames;
    volatile boolean isImgCapture;
    volatile boolean isCapturingInFullAuth;
    volatile boolean isCheckingLiveness;
    volatile boolean isProcessingSerialImages;
    volatile boolean isReadyDetectUvL1Image;
    volatile boolean isReadyDetectUvL2Image;
    volatile boolean isReadyDetectWhiteL2Image;
    volatile ImageData mLastReceivedFrame;
    volatile ImageData mInProcessFrame;
    ImageData mUvL1Image;
    ImageData mUvL2Image;
    ImageData mWhiteL1Image;
    ImageData mWhiteL2Image;
    ImageData mIrLImage;
    ImageData mIrRImage;

    void clearAuthFrames() {
        mUvL1Image = mUvL2Image = mWhiteL1Image = mWhiteL2Image = mIrLImage = mIrRImage = null;
        resetDetectAuthFrames();
    }

    void resetDetectAuthFrames() {
        isReadyDetectUvL1Image = isReadyDetectUvL2Image = isReadyDetectWhiteL2Image = false;
    }

    boolean isDetectUvL1Frame() {
        return isReadyDetectUvL1Image && mUvL1Image == null;
    }

    boolean isDetectUvL2Frame() {
        return isReadyDetectUvL2Image && mUvL2Image == null;
    }

    boolean isDetectWhiteL2Frame() {
        return isReadyDetectWhiteL2Image && mWhiteL2Image == null;
    }

    boolean isAuthFramesReady() {
        return mUvL1Image != null && mUvL2Image != null && mWhiteL2Image != null;
    }
}
