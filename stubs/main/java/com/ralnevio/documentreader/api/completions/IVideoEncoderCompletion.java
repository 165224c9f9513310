// Stand-in for the document reader SDK's IVideoEncoderCompletion: a callback interface.
package com.ralnevio.documentreader.api.completions;

import java.io.File;

public interface IVideoEncoderCompletion {
    void onVideoRecorded(String sessionId, File videoFile);
}
