// Stand-in for the document reader SDK's PrepareProgress: bytes done out of a total, with the percentage.
package com.ralnevio.documentreader.api.completions.model;

public class PrepareProgress {
    private final int downloadedBytes;
    private final int totalBytes;

    public PrepareProgress(int downloadedBytes, int totalBytes) {
        this.downloadedBytes = downloadedBytes;
        this.totalBytes = totalBytes;
    }

    public int getProgress() {
        return totalBytes > 0 ? (int) (downloadedBytes * 100L / totalBytes) : 0;
    }
}
