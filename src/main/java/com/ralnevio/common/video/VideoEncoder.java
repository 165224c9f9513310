/*
 * Encodes raw video frames to H.264 ("video/avc") with a MediaCodec encoder and writes the result
 * into an MP4 file through a MediaMuxer. onStart configures and starts the encoder and creates the
 * muxer. onAddFrame copies each frame's bytes into an input buffer, stamped with a running
 * presentation time, then drains output through encodeVideo. encodeVideo adds the track and starts
 * the muxer on the first output-format change, and writes samples only after that; onStop drains
 * what is left and releases both objects. isStarted gates every frame, and the gap between
 * addedFrameCount and encodedFrameCount decides how long each drain loop runs.
 */
package com.ralnevio.common.video;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.ralnevio.common.utils.RegCommonLog;

import java.nio.ByteBuffer;

public class VideoEncoder extends Encoder {

    private static final String VCODEC_MIME = "video/avc";
    /**
     * Bits per second, so about 3.6 Mbit/s of H.264 output.
     */
    private static final int BIT_RATE = 3600000;
    private static final int FRAME_RATE = 30;
    /**
     * Seconds between key frames, the unit MediaFormat.KEY_I_FRAME_INTERVAL takes.
     */
    private static final int I_FRAME_INTERVAL = 5;
    /**
     * Microseconds, so each dequeue call waits at most 10 ms.
     */
    private static final int TIMEOUT_US = 10000;
    /**
     * Set by encodeVideo on the first format change; writeSampleData is skipped while it is false.
     */
    private boolean isMuxerStarted = false;
    private boolean isStarted = false;
    /**
     * Counts addTrack calls, and only the first one starts the muxer.
     */
    private int trackCount = 0;
    private MediaCodec videoCodec;
    private MediaMuxer mediaMuxer;
    private int videoTrackIndex;
    private int encodedFrameCount;
    private boolean isPhoneHorizontal = false;
    /**
     * Microseconds; the time given to the next queued frame, growing by one frame duration per
     * queued frame.
     */
    private long totalPresentationTime = 0;
    private MediaCodec.BufferInfo bufferInfo;
    /**
     * Runs during field initialisation, after the base constructor returns and before the
     * constructor body, so the constructor can read it; null when no encoder lists the MIME type.
     */
    private MediaCodecInfo mediaCodecInfo = selectCodec(VCODEC_MIME);
    private static final long ONE_SEC = 1000000;

    public VideoEncoder(Context context, boolean sdCard, String outputFileName) {
        super(context, sdCard, outputFileName);
        // colorFormat is inherited and goes into KEY_COLOR_FORMAT in onStart; frame bytes are
        // copied into input buffers unchanged, so they must already be laid out in this format.
        colorFormat = getColorFormat(mediaCodecInfo);
    }

    public void setPhoneHorizontal(boolean isPhoneHorizontal) {
        this.isPhoneHorizontal = isPhoneHorizontal;
    }

    @Override
    protected void onStart() {
        isStarted = true;
        addedFrameCount = 0;
        encodedFrameCount = 0;
        try {
            bufferInfo = new MediaCodec.BufferInfo();
            videoCodec = mediaCodecInfo != null ? MediaCodec.createByCodecName(mediaCodecInfo.getName()) : MediaCodec.createEncoderByType(VCODEC_MIME);
            // Landscape swaps the dimensions: with width 720 and height 1280 the encoder is
            // configured for 1280x720.
            MediaFormat mediaFormat = isPhoneHorizontal ? MediaFormat.createVideoFormat(VCODEC_MIME, getVideoHeight(), getVideoWidth()) : MediaFormat.createVideoFormat(VCODEC_MIME, getVideoWidth(), getVideoHeight());
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
            mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);
            mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
            // No Surface and no crypto: input arrives through byte buffers.
            videoCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            videoCodec.start();
            // Created last; if it throws, the catch releases the codec that was already started.
            mediaMuxer = new MediaMuxer(getOutputFilePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (Exception e) {
            RegCommonLog.E(new RuntimeException("MediaMuxer creation failed", e));
            // Without a codec and a muxer frames are dropped and onStop does nothing.
            isStarted = false;
            if (videoCodec != null) {
                videoCodec.release();
                videoCodec = null;
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onStop() {
        if (!isStarted) {
            return;
        }
        try {
            // Drains the output still waiting in the encoder before the codec is stopped.
            while (addedFrameCount > encodedFrameCount) {
                if (!encodeVideo()) {
                    break;
                }
            }
            if (addedFrameCount > 0) {
                RegCommonLog.D(String.format("Total frame count = %s", addedFrameCount));
            } else {
                RegCommonLog.D("ot added any frame");
            }
            // The codec is stopped before the muxer, so every sample drained above is written
            // before the muxer finishes the file.
            if (videoCodec != null) {
                videoCodec.stop();
                videoCodec.release();
                videoCodec = null;

                RegCommonLog.D("Release video codec");
            }
            if (mediaMuxer != null) {
                // A muxer that never got its track cannot be stopped, only released.
                if (isMuxerStarted) {
                    mediaMuxer.stop();
                }
                mediaMuxer.release();
                mediaMuxer = null;

                RegCommonLog.D("Release media muxer");
            }
            isStarted = false;
            // Lets the next session's first format change start that session's new muxer.
            trackCount = 0;
        } catch (Exception e) {
            RegCommonLog.E(e);
        }
    }

    @Override
    protected void onAddFrame(VideoFrame videoFrame) throws OutOfMemoryError {
        if (!isStarted) {
            RegCommonLog.D("already finished. can't add Frame");
            return;
        }
        if (videoFrame == null) {
            RegCommonLog.D("frame is null");
            return;
        }
        byte[] bytes = videoFrame.getVideoData();
        // Returns before an input buffer is taken, so a frame without data is neither queued nor
        // counted.
        if (bytes == null) {
            return;
        }
        // Waits up to TIMEOUT_US (10 ms) for a free input buffer. A negative index means none was
        // free: the frame is dropped and not counted.
        int videoEncoderInBufferIndex = videoCodec.dequeueInputBuffer(TIMEOUT_US);
        if (videoEncoderInBufferIndex >= 0) {
            ByteBuffer videoEncoderInputBuffer = null;
            try {
                videoEncoderInputBuffer = getInputBuffer(videoEncoderInBufferIndex);
            } catch (IllegalStateException e) {
                RegCommonLog.E(e);
            }
            if (videoEncoderInputBuffer != null) {
                videoEncoderInputBuffer.clear();
                // The frame must fit the buffer; a larger one makes put throw
                // BufferOverflowException, which is not caught here.
                videoEncoderInputBuffer.put(bytes);
                // The frame is stamped with the time before the increment, so the first frame ever
                // queued gets 0.
                videoCodec.queueInputBuffer(videoEncoderInBufferIndex, 0, bytes.length, totalPresentationTime, 0);
                // Advances by this frame's duration: a getPresentationTime of 40 adds 40,000 µs,
                // so frames go 0, 40,000, 80,000; a value of 0 adds 33,333 µs.
                totalPresentationTime += getPresentationCurrentFrame(videoFrame.getPresentationTime());
                addedFrameCount++;
            }
        }
        // Takes the encoder's output until there is one output buffer per counted frame, or until
        // the encoder has none ready (an encoder may hold frames back until later ones come).
        // Format-change and try-again results do not raise encodedFrameCount.
        while (addedFrameCount > encodedFrameCount) {
            if (!encodeVideo()) {
                break;
            }
        }
    }

    /**
     * Takes one result from the encoder; false when it had no output ready within TIMEOUT_US.
     */
    private boolean encodeVideo() {
        // Fills bufferInfo with the offset, size, flags and time of the output buffer it returns.
        int videoEncoderOutBufferIndex = videoCodec.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
        RegCommonLog.D("Video encoderStatus = " + videoEncoderOutBufferIndex + ", presentationTimeUs = " + bufferInfo.presentationTimeUs);
        if (videoEncoderOutBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            MediaFormat newFormat = videoCodec.getOutputFormat();
            RegCommonLog.D(String.format("output format changed. video format: %s", newFormat.toString()));
            // addTrack has to come before start; the returned index is used for every later write.
            videoTrackIndex = mediaMuxer.addTrack(newFormat);
            trackCount++;
            if (trackCount == 1) {
                RegCommonLog.D("started media muxer.");
                mediaMuxer.start();
                isMuxerStarted = true;
            }
        } else if (videoEncoderOutBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
            RegCommonLog.D("no output from video encoder available");
            return false;
        } else {
            ByteBuffer encoderOutputBuffer = getOutputBuffer(videoEncoderOutBufferIndex);
            if (encoderOutputBuffer != null) {
                // Narrows the buffer to the valid bytes the encoder reported.
                encoderOutputBuffer.position(bufferInfo.offset);
                encoderOutputBuffer.limit(bufferInfo.offset + bufferInfo.size);
                // Output that arrives before the muxer has started is dropped, yet still released
                // and counted.
                if (isMuxerStarted) {
                    mediaMuxer.writeSampleData(videoTrackIndex, encoderOutputBuffer, bufferInfo);
                }
                // false because there is no output Surface to render to.
                videoCodec.releaseOutputBuffer(videoEncoderOutBufferIndex, false);
                encodedFrameCount++;
            }
            RegCommonLog.D("encoderOutputBuffer " + videoEncoderOutBufferIndex + " was null");
        }
        // Format changes also return true, so the callers' loops dequeue again right away.
        return true;
    }

    private static long getPresentationTimeUsec(int frameIndex) {
        // ONE_SEC widens frameIndex to long, so the product cannot overflow int; frame 1 gives
        // 33,333 µs and frame 30 gives 1,000,000.
        return frameIndex * ONE_SEC / FRAME_RATE;
    }

    private ByteBuffer getInputBuffer(int videoEncoderInBufferIndex) {
        return videoCodec.getInputBuffer(videoEncoderInBufferIndex);
    }

    private ByteBuffer getOutputBuffer(int videoEncoderOutBufferIndex) {
        return videoCodec.getOutputBuffer(videoEncoderOutBufferIndex);
    }

    /**
     * Returns the first encoder in MediaCodecList order whose supported types match mimeType,
     * ignoring case, or null when none does.
     */
    private static MediaCodecInfo selectCodec(String mimeType) {
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (!codecInfo.isEncoder()) {
                continue;
            }
            String[] types = codecInfo.getSupportedTypes();
            for (String type : types) {
                if (type.equalsIgnoreCase(mimeType)) {
                    return codecInfo;
                }
            }
        }
        return null;
    }

    private int getColorFormat(MediaCodecInfo mediaCodecInfo) {
        if (mediaCodecInfo == null) {
            // Without a chosen codec, onStart creates the encoder by type, and semi-planar YUV420
            // is assumed.
            return MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
        }
        int matchedFormat = 0;
        MediaCodecInfo.CodecCapabilities codecCapabilities = mediaCodecInfo.getCapabilitiesForType(VCODEC_MIME);
        for (int i = 0; i < codecCapabilities.colorFormats.length; i++) {
            int format = codecCapabilities.colorFormats[i];
            // Takes the first advertised format between the YUV420Planar and
            // YUV420PackedSemiPlanar constants, inclusive. COLOR_FormatYUV420Flexible lies above
            // this range and is never picked here.
            if (format >= MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar && format <= MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar) {
                // matchedFormat is still 0 whenever this is reached, so any in-range format
                // passes.
                if (matchedFormat < format && format >= 0) {
                    matchedFormat = format;
                    logColorFormatName(matchedFormat);
                    return matchedFormat;
                }
            }
        }
        // No fixed YUV420 format is listed: the flexible one, which every video encoder takes.
        matchedFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible;
        logColorFormatName(matchedFormat);
        return matchedFormat;
    }

    private void logColorFormatName(int colorFormat) {
        // Logs only the five YUV420 formats; any other value logs nothing.
        switch (colorFormat) {
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
                RegCommonLog.D("COLOR_FormatYUV420Planar");
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
                RegCommonLog.D("COLOR_FormatYUV420PackedPlanar");
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
                RegCommonLog.D("COLOR_FormatYUV420SemiPlanar");
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
                RegCommonLog.D("COLOR_FormatYUV420PackedSemiPlanar");
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible:
                RegCommonLog.D("COLOR_FormatYUV420Flexible");
                break;
            default:
                break;
        }
    }

    /**
     * Treats frameDuration as milliseconds and returns microseconds: 40 gives 40,000; 0 falls back
     * to 33,333, which is 1,000,000 / 30.
     */
    private static long getPresentationCurrentFrame(long frameDuration) {
        if (frameDuration == 0) {
            return 33333;
        } else {
            return frameDuration * 1000;
        }
    }
}
