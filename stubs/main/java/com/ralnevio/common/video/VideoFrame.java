// Stand-in for the document reader SDK's common VideoFrame: one frame's bytes and how long it lasts, in ms.
package com.ralnevio.common.video;

public class VideoFrame {
    private final byte[] videoData;
    private final long presentationTime;

    public VideoFrame(byte[] videoData, long presentationTime) {
        this.videoData = videoData;
        this.presentationTime = presentationTime;
    }

    public byte[] getVideoData() {
        return videoData;
    }

    public long getPresentationTime() {
        return presentationTime;
    }
}
